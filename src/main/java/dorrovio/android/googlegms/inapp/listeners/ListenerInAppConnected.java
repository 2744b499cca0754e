/*
 * Callbacks reporting that in-app billing connected, disconnected or is not available.
 */
package dorrovio.android.googlegms.inapp.listeners;

public interface ListenerInAppConnected 
{
	public void onConnected();
	
	public void onDisconnected();
	
	public void onInAppNotAvailable();
	
}
