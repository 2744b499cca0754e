/*
 * Callback reporting, as one boolean, whether something is active.
 */
package dorrovio.android.libgdx.core.ads.listeners;

public interface ListenerActive {

	void isActive(boolean isActive);
	
}
