/*
 * Button that draws its text bold in a typeface loaded from the bundled font/cartwheel.otf asset.
 * Every constructor runs init, except in the layout editor preview, where isInEditMode is true and
 * asset loading is skipped.
 */
package com.taltafen.puissance4.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CartwheeButton extends Button {

    public CartwheeButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public CartwheeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public CartwheeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public void init() {
        // Each call reads the font asset again and builds a new Typeface.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/cartwheel.otf");
        this.setTypeface(tf, Typeface.BOLD);
    }
}
