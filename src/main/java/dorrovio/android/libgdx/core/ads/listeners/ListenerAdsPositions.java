package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Callback receiving the banner position and the interstitial frequency read by AdsTools.
 */
public interface ListenerAdsPositions {

	void onSucces(int adViewPosition, int interstitialFrequence);
	
}
