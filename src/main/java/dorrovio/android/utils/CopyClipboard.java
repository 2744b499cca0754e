/*
 * Copies text to and reads text from the system clipboard. Below API 11 it uses the android.text
 * ClipboardManager; from 11 on it uses android.content.ClipboardManager with ClipData. The Context
 * given to the constructor is kept for every service lookup.
 */
package dorrovio.android.utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

public class CopyClipboard {


//	android.content.ClipboardManager android.text.ClipboardManager version>=11

	private Context mContext;

    public CopyClipboard(Context mContext) {
        this.mContext = mContext;
	}

	public void copy(String text) {
		// Delegates with a null label; below API 11 the label is not used at all.
		copy(null, text);
	}

	@SuppressWarnings("deprecation")
	public void copy(String label, String text){
		if(Build.VERSION.SDK_INT < 11) { 
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(label, text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Null when the clipboard is empty or holds no text.
	 */
	@SuppressWarnings("deprecation")
	public String past(){
		CharSequence text;
		if(Build.VERSION.SDK_INT < 11 ) {
			text = ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		}else {
			text = ((android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		}	
		// getText can return null on either path, and this check keeps toString from being called
		// on null.
		return text == null ? null : text.toString();
	}

}
