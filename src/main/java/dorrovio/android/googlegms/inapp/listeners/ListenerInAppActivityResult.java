package dorrovio.android.googlegms.inapp.listeners;

/**
 * Reports the billing connection state and when in-app billing is unavailable.
 */
public interface ListenerInAppActivityResult 
{
	public void onConnected();
	
	public void onDisconnected();
	
	public void onInAppNotAvailable();
	
}
