/*
 * Callback reporting whether something is active, together with an integer frequency.
 */
package dorrovio.android.libgdx.core.ads.listeners;

public interface ListenerActiveAndFrequence {

	void isActive(boolean isActive, int frequence);
	
}
