package dorrovio.android.libgdx.core.ads.listeners;

/**
 * Callback receiving the ad position values for AdMob and FAN.
 */
public interface ListenerAdsPositions {

	void onSucces(int positionAdmob, int positionFAN);
	
}
