/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. Handed to every font as on a device; no
 * glyph texture is made.
 */
package org.andengine.opengl.font;

public class FontManager {
}
