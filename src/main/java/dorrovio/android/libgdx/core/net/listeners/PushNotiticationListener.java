package dorrovio.android.libgdx.core.net.listeners;

import dorrovio.android.objects.Notif;

/**
 * Receives the push notification built from the server's answer, or the error.
 */
public interface PushNotiticationListener {

	public void onReady(Notif data);

	/**
	 * Only a message, with no http status code, unlike the http listeners.
	 */
	public void onError(String message);

}
