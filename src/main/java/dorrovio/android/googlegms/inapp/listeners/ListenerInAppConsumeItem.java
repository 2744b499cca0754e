/*
 * Callbacks for a consume request: success with consumed and requested types, an error, or the
 * item not purchased.
 */
package dorrovio.android.googlegms.inapp.listeners;

public interface ListenerInAppConsumeItem 
{

	// on a consommé
	public void onConsumed(String consumedType,String requestedType);
	
	public void onError(String type,String error);
	
	public void onItemNotPurchased(String type);
	
}
