/*
 * Stand-in for AndEngine (GLES2): no OpenGL and no drawing. A typeface at a size and colour,
 * measuring text with an Android Paint. It makes no glyph texture, so loading and unloading do
 * nothing.
 */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font implements IFont {
    protected final Paint mPaint = new Paint();

    public Font(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final Typeface pTypeface,
                final float pSize, final boolean pAntiAlias, final int pColor) {
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
        mPaint.setColor(pColor);
    }

    @Override
    public float getLineHeight() {
        return mPaint.getFontSpacing();
    }

    @Override
    public float getTextWidth(final CharSequence pText) {
        return mPaint.measureText(pText, 0, pText.length());
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }
}
