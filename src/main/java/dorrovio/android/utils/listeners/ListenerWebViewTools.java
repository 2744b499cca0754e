package dorrovio.android.utils.listeners;

import android.webkit.WebView;

/** 
 * Listen for: Webpages Loaded, Errors, ... ** 
 */
public interface ListenerWebViewTools {

	/** Webpage Loaded **/
	void onLoaded(WebView webView, String page_title, String current_url);

	/** Error Loading webpage **/
	void onError(String error);

}
