/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A part of a texture atlas, of the size of
 * the image it holds.
 */
package org.andengine.opengl.texture.region;

public class TextureRegion {
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
