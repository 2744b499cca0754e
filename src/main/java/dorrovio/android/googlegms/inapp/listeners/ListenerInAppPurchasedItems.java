package dorrovio.android.googlegms.inapp.listeners;

import java.util.ArrayList;

import dorrovio.android.googlegms.inapp.ItemPurchased;

/**
 * The items the user owns, none, or an error of the billing service.
 */
public interface ListenerInAppPurchasedItems 
{
	public void onSuccess(ArrayList<ItemPurchased> items);
	
	public void onNoItem();
	
	/**
	 * Carries no detail, unlike ListenerInAppPurchaseItem.onError, which passes a String.
	 */
	public void onError();
	
}
