/*
 * Callback pair reporting whether a url answered, with a status code on failure.
 */
package dorrovio.android.libgdx.core.net.listeners;

public interface ListenerAvailable {

	public void	onAvailable(String url);
	public void	onNotAvailable(String url, int status_code);
	
}
