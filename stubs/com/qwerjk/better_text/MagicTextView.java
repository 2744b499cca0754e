/*
 * Stand-in for MagicTextView (com.qwerjk.better_text), a TextView that can add strokes and
 * shadows to its text. Nothing in the game sets those, so this is a plain TextView.
 */
package com.qwerjk.better_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
