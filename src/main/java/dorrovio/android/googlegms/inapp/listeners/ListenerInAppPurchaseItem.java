package dorrovio.android.googlegms.inapp.listeners;

/**
 * Outcome of buying one item: bought (with its order id), already owned, or not bought.
 */
public interface ListenerInAppPurchaseItem 
{
	/**
	 * id is the bought item's id; orderID is the order id that comes with that purchase.
	 */
	public void onPurchased(String id, String orderID);
	
	public void onError(String error);
	
	public void onAlreadyPurchased(String id);
	
}
