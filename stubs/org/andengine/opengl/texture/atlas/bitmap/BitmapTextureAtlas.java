/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A texture of a given size that regions
 * are cut from; nothing goes to a GPU, so loading and unloading do nothing.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BitmapTextureAtlas {
    private final int mWidth;
    private final int mHeight;

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                              final TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
                              final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
        this(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void load() {
    }

    public void unload() {
    }
}
