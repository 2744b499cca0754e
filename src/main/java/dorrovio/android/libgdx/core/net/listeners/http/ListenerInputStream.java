package dorrovio.android.libgdx.core.net.listeners.http;

import java.io.InputStream;

/**
 * Result of an http request as the response stream, or its error with the http status code.
 */
public interface ListenerInputStream {

	public void onSuccess(InputStream inputStream);

	/**
	 * Same error contract as ListenerHttpStringResult: a message and the http status code.
	 */
	public void onError(String message, int httpStatusCode);

}
