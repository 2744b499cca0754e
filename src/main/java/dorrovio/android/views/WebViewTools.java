/*
 * Creates a new WebView on the UI thread, loads the given URL in it and reports the outcome to the
 * listener. JavaScript is on, and a bridge object named "HTMLOUT" is registered before loading.
 * When a page finishes, a title with "not found", "not available" or "forbidden" goes to onError.
 * Any other title makes a javascript: URL send the page's markup back through the bridge to
 * onLoaded, along with the requested URL. Load, HTTP and SSL errors also go to onError, so one
 * load can produce several listener calls.
 */
package dorrovio.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;
import dorrovio.android.utils.listeners.ListenerWebViewTools;

public class WebViewTools {


    static public void loadWebView(final Context ctx, final String urlToLoad, final ListenerWebViewTools listener) {


        MyLog.debug("webview loadWebView urlToLoad=" + urlToLoad);
        // All WebView creation, setup and loading happens inside this callback, since Android
        // requires WebView calls on the UI thread.
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                final WebView webView = new WebView(ctx);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // The name "HTMLOUT" must match window.HTMLOUT in the script run from
                // onPageFinished, or processHTML is never reached.
                webView.addJavascriptInterface(new MyJavaScriptInterface(webView, urlToLoad, listener), "HTMLOUT");

                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }


                    // Redirects and link clicks are loaded in this same WebView; returning true
                    // cancels the original navigation in favour of this loadUrl.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    public void onPageFinished(WebView view, String url) {

                        // The check ignores case, so a title such as "404 Not Found" matches and
                        // no HTML is extracted for that page.
                        if (view.getTitle() != null && (view.getTitle().toLowerCase().contains("not found") || view.getTitle().toLowerCase().contains("not available") || view.getTitle().toLowerCase().contains("forbidden"))) {
                            MyLog.error("====== onPageFinished onPageFinished not found" + url);
                            if (listener != null)
                                listener.onError("webview title=" + view.getTitle());
                        } else {
                            // The script wraps the first html element's innerHTML in html tags and
                            // passes it to processHTML, which runs on a JavaScript bridge thread
                            // rather than the UI thread.
                            webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'" +
                                "+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                            MyLog.debug("====== onPageFinished(url=" + url + ") view title=" + view.getTitle() + " - viewDescription=" + view.getContentDescription());
                            super.onPageFinished(view, url);
                        }

                    }


                    // This request-based variant covers failures of any resource, so a failing
                    // sub-resource also reaches onError.
                    @TargetApi(23)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        MyLog.error("webview error onReceivedError");
                        if (listener != null)
                            listener.onError("onReceivedError, errorCode=" + error.getErrorCode() + ", description=" + error.getDescription() + ", failingUrl=" + request.getUrl());
                    }

                    // An error status for any resource is reported, and the page may still finish
                    // and reach onLoaded as well.
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        MyLog.error("webview error onReceivedHttpError");
                        if (listener != null)
                            listener.onError("onReceivedHttpError, errorCode=" + errorResponse.getStatusCode());
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MyLog.error("webview error onReceivedError");
                        if (listener != null)
                            listener.onError("onReceivedError, errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
                    }

                    // The default super behaviour cancels the load, so an SSL error ends the page
                    // after onError.
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        MyLog.error("webview error onReceivedSslError");
                        super.onReceivedSslError(view, handler, error);
                        if (listener != null)
                            listener.onError("webview ssl error=" + error.toString());

                    }
                });

                // Loading comes last so that the client and the bridge are in place for the first
                // page.
                webView.loadUrl(urlToLoad);
            }
        });


    }

    /**
     * Holds the WebView and the requested URL so onLoaded can tell which load the HTML belongs to.
     */
    public static class MyJavaScriptInterface {

            private ListenerWebViewTools mListener;
            WebView mWebview;
            /**
             * Stays the URL first requested, even when redirects load another one.
             */
            String  mUrl;


        public MyJavaScriptInterface(WebView webView, String url, ListenerWebViewTools listener){
            this.mWebview = webView;
            this.mUrl = url;
            this.mListener = listener;
        }

        /**
         * Only methods with this annotation can be called from page scripts on API 17 and later.
         */
        @JavascriptInterface
        public void processHTML(final String html)
        {
            MyLog.debug("webview processHTML");
            // Without a listener the extracted HTML is dropped.
            if (mListener != null)
            {
                mListener.onLoaded(mWebview, mUrl, html);
            }

        }
    }

}
