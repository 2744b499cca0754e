/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. An entity showing a line of text in a
 * font, as wide and high as the font makes it. As on a device it holds at most as many characters as
 * the text it was made with.
 */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final IFont mFont;
    private final int mCharactersMaximum;
    private CharSequence mText;

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
                final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        mCharactersMaximum = pText.length();
        setText(pText);
    }

    public void setText(final CharSequence pText) {
        if (pText.length() > mCharactersMaximum) {
            // Throws IllegalArgumentException in this stub; AndEngine throws its
            // OutOfCharactersException here.
            throw new IllegalArgumentException("Text '" + pText + "' is longer than the " + mCharactersMaximum
                    + " characters this Text was made for.");
        }
        mText = pText;
        mWidth = mFont.getTextWidth(pText);
        mHeight = mFont.getLineHeight();
    }
}
