/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. The pixel format a texture would have.
 */
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
    RGB_565
}
