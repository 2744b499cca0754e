/*
 * Builds GradientStrokeFont instances from typeface files in the app's assets. Each asset path is
 * resolved against one static base path shared by every call, so callers pass only the part below
 * it.
 */
package com.taltafen.puissance4.andengine.custom;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Makes gradient fonts from the typeface files under assets/, below the base path.
 */
public class GradientFontFactory {

    /**
     * Empty until setAssetBasePath is called, so paths are used as given. The base is joined by
     * plain concatenation, so it must carry its own trailing separator, e.g. "fonts/" +
     * "title.ttf".
     */
    private static String sAssetBasePath = "";

    /**
     * Static and process-wide: a new base affects only fonts created after this call.
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static GradientStrokeFont createStrokeFromAsset(final FontManager pFontManager, final BitmapTextureAtlas pTexture,
                                                           final AssetManager pAssetManager, final String pAssetPath,
                                                           final float pSize, final boolean pAntiAlias,
                                                           final int pTopColor, final int pBottomColor,
                                                           final float pStrokeWidth, final int pStrokeColor) {
        final Typeface typeface = Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath);
        return new GradientStrokeFont(pFontManager, pTexture, typeface, pSize, pAntiAlias, pTopColor, pBottomColor,
                pStrokeWidth, pStrokeColor);
    }
}
