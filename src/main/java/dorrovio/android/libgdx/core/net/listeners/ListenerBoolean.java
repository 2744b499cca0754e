/*
 * Single callback that delivers one boolean result.
 */
package dorrovio.android.libgdx.core.net.listeners;

public interface ListenerBoolean {

	
	public void	onSucces(boolean bool);
	
}
