/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. How a texture would be filtered: kept
 * by name only.
 */
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions NEAREST = new TextureOptions();
    public static final TextureOptions BILINEAR = new TextureOptions();
    public static final TextureOptions DEFAULT = NEAREST;

    private TextureOptions() {
    }
}
