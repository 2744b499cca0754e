/*
 * Reads an EditText's text with surrounding whitespace trimmed, and reports whether that trimmed
 * text is empty.
 */
package com.taltafen.puissance4.util;

import android.widget.EditText;

public class FormUtils {

	public static String getContent(final EditText editText) {
		return editText.getText().toString().trim();
	}
	
	public static boolean isContentEmpty(final EditText editText) {
		return getContent(editText).isEmpty();
	}
}
