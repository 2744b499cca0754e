/*
 * Callback with one no-argument method per social destination, so the caller can react to
 * whichever one is chosen.
 */
package dorrovio.android.libgdx.core.user.listeners;

public interface ListenerSocialWebsites {
	
	public void onFacebook();
	
	public void onTwitter();

	public void onGooglePlus();

	public void onTaltaFen();
	
	public void onYoutube();

}
