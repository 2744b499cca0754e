/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A font as Text needs it: the size its
 * characters take.
 */
package org.andengine.opengl.font;

public interface IFont {
    float getLineHeight();

    float getTextWidth(CharSequence pText);

    void load();

    void unload();
}
