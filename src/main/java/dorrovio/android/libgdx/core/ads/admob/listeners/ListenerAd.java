package dorrovio.android.libgdx.core.ads.admob.listeners;

/**
 * Callback of a banner or interstitial ad: loaded, clicked by the user, closed.
 */
public interface ListenerAd {

	/**
	 * There is no error callback, so a failed load reaches no method here.
	 */
	void onLoaded();

	void onClicked();

	void onClosed();

}
