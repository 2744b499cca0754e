package dorrovio.android.utils.listeners;

import android.webkit.WebView;

/** 
 * Listen for: Webpages Loaded, Errors, ... ** 
 */
public interface ListenerWebViewTools {

	/** Webpage Loaded: the url asked for and the page's HTML **/
	void onLoaded(WebView webView, String url, String html);

	/** Error Loading webpage **/
	void onError(String error);

}
