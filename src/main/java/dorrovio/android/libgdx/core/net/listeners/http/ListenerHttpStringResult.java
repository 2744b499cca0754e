package dorrovio.android.libgdx.core.net.listeners.http;

/**
 * Result of an http request read as a String, or its error with the http status code.
 */
public interface ListenerHttpStringResult {

	public void onSuccess(String result);

	/**
	 * The status code comes with the message so callers can branch on it.
	 */
	public void onError(String message, int httpStatusCode);

}
