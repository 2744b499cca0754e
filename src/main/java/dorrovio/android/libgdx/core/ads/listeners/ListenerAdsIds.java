package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Callback receiving the value read online by BaseId (ad type id or status).
 */
public interface ListenerAdsIds {

	/**
	 * Implementers must override onSucces as spelled; the value is a plain int.
	 */
	void onSucces(int value);

}
