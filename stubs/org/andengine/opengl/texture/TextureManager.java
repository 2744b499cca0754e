/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Handed to every texture as on a device;
 * no texture goes to a GPU.
 */
package org.andengine.opengl.texture;

public class TextureManager {
}
