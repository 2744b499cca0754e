/*
 * Editable text field that renders bold in a typeface loaded from the bundled font/cartwheel.otf
 * asset. All three constructors run init, except in the layout editor preview, where isInEditMode
 * is true and no asset is read.
 */
package com.taltafen.puissance4.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CartwheelEditText extends EditText {

    public CartwheelEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public CartwheelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public CartwheelEditText(Context context, AttributeSet attrs, int defStyle) {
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
