package com.taltafen.puissance4.andengine.custom;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Font whose letters fade from a top colour to a bottom colour, with an outline of another colour
 * around them; the outline makes each text wider and higher by its width.
 */
public class GradientStrokeFont extends Font {

    private final Paint mStrokePaint = new Paint();

    public GradientStrokeFont(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final Typeface pTypeface,
                              final float pSize, final boolean pAntiAlias, final int pTopColor, final int pBottomColor,
                              final float pStrokeWidth, final int pStrokeColor) {
        super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pTopColor);
        // The shader spans 0 to pSize vertically and clamps past both ends. It replaces the single
        // fill colour given to super.
        mPaint.setShader(new LinearGradient(0, 0, 0, pSize, pTopColor, pBottomColor, Shader.TileMode.CLAMP));

        // The copy carries the fill's typeface, size and anti-alias, but also its shader. The
        // shader is dropped next so that the outline is one flat colour.
        mStrokePaint.set(mPaint);
        mStrokePaint.setShader(null);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(pStrokeWidth);
        mStrokePaint.setColor(pStrokeColor);
    }

    @Override
    public float getLineHeight() {
        // The stroke lies half outside each edge of the glyph, so a width of 4 adds 4 to each line
        // height and each text width.
        return super.getLineHeight() + mStrokePaint.getStrokeWidth();
    }

    @Override
    public float getTextWidth(final CharSequence pText) {
        return super.getTextWidth(pText) + mStrokePaint.getStrokeWidth();
    }
}
