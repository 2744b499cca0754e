/*
 * Reports live text edits and text confirmed with the OK button.
 */
package dorrovio.android.objects.listeners;

import android.widget.EditText;

public interface ListenerEditText {
	void onTextChanged(String newText, EditText editText);
	void onTextValidatedByOKButton(String newText, EditText editText);
}
