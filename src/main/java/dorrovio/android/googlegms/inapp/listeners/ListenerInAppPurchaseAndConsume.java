/*
 * Callbacks ending a purchase-then-consume flow: success, or an error flagged as user cancellation
 * or not.
 */
package dorrovio.android.googlegms.inapp.listeners;

public interface ListenerInAppPurchaseAndConsume 
{
	public void onPurchasedAndConsumed(String itemConsumed);
	
	public void onError(String itemPurchased ,  boolean user_cancelled);
}
