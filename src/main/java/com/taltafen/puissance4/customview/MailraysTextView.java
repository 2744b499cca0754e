/*
 * Text view built on MagicTextView that shows its text bold in the typeface from the
 * font/mailrays.ttf asset. All three constructors call init outside the layout editor preview, and
 * the onLayout override only passes its arguments through to the parent.
 */
package com.taltafen.puissance4.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.qwerjk.better_text.MagicTextView;

public class MailraysTextView extends MagicTextView {
    public MailraysTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public MailraysTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public MailraysTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public void init() {
        // A new Typeface is created from assets on every call, so each view instance loads its
        // own.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/mailrays.ttf");
        this.setTypeface(tf, Typeface.BOLD);
    }

}
