package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Outcomes of a request to remove ads at no cost; exactly one is expected.
 */
public interface ListenerRemoveAdForFree {

	void onAdsAlreadyRemoved();
	
	void onAdsNotRemovedYet();
	
	//Ads was removed by this action.
	void onAdsRemoved();
	
	void onNetworkError();
	
}
