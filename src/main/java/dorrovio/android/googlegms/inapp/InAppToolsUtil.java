/*
 * Persists string lists, which are JSON purchase records in practice, in Android
 * SharedPreferences. Each list is stored as a count under "Status_size" plus one entry per index
 * ("Status_0", "Status_1" and so on). Purchased items go to a preferences file named after the key
 * string passed in, so each key has its own list. Items awaiting automatic consumption go to one
 * fixed file. The add and remove methods load the whole list, change it in memory and save it
 * back, rewriting every index each time.
 */
package dorrovio.android.googlegms.inapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import dorrovio.android.libgdx.core.utils.MyLog;

public class InAppToolsUtil {

	// sauver la liste des items achetés sous une forme
	// simple ( string )
	public static void savePurchasedItemsList(final Context ctx, final String base64EncodedPublicKey,
			ArrayList<String> list) {

		// Mode 0 is Context.MODE_PRIVATE. The file name includes the key, so a list saved under
		// one key is not seen when loading under another.
		SharedPreferences settings = ctx.getSharedPreferences(
				("ORDERS_INAPP_BILLING_LIST_" + base64EncodedPublicKey), 0);

		SharedPreferences.Editor editor = settings.edit();
		// The loader trusts only this count. After saving a shorter list, the higher indices stay
		// in the file but are never read: saving 2 items over 3 leaves "Status_2" unread.
		editor.putInt("Status_size", list.size());
		MyLog.debug("savePurchasedItemsList size="+ list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, list.get(i));
		}
		// commit writes synchronously before returning, so a load that follows sees the new list.
		editor.commit();
	}

	// recupere la liste des items en string
	public static ArrayList<String> loadPurchasedItemsList(
			final Context ctx, final String base64EncodedPublicKey) {
		ArrayList<String> list = new ArrayList<String>();

		SharedPreferences settings = ctx.getSharedPreferences(
				("ORDERS_INAPP_BILLING_LIST_" + base64EncodedPublicKey), 0);

		// A missing file or count gives size 0 and an empty list, never null.
		int size = settings.getInt("Status_size", 0);
		
		MyLog.debug("loadPurchasedItemsList size="+size);
		for (int i = 0; i < size; i++) {
			// If an index below the count is missing, null is added to the list rather than
			// skipped.
			list.add(settings.getString("Status_" +i, null));
		}
		return list;
	}
	


	// efface le produit de la liste sauvegardée
	public static void removeItemInSavedPurchasedItemsList(final Context ctx , final String base64EncodedPublicKey, final String item)
	{
		ArrayList<String> arraysList = new ArrayList<String>();
		MyLog.debug("removeItemInSavedPurchasedItemsList type="+base64EncodedPublicKey+" - productId" +item );
		
		// Records are matched on their parsed productId, not on the raw string. Every saved record
		// with that productId is dropped, and the rest keep their order.
		for (String purchasedStr : loadPurchasedItemsList(ctx, base64EncodedPublicKey))
		{
			ItemPurchased purchased = ItemPurchased.extractJsonItem(purchasedStr);
			if (purchased != null)
			{
				if (!purchased.productId.equals(item))  
				{
					arraysList.add(purchasedStr);
				}
			}
		}

		//save new array list
		savePurchasedItemsList(ctx, base64EncodedPublicKey, arraysList);
	}
	
	
	
	
	// ajoute l'item acheté a la liste sauvegardée
	public static void addItemInSavedPurchasedItemsList(final Context ctx, final String base64EncodedPublicKey,final String purchasedItemJsonData) {
		MyLog.debug("addItemInSavedPurchasedItemsList purchasedItemJsonData="+ purchasedItemJsonData);
		ArrayList<String> list = new ArrayList<String>();
		
		// Nothing checks for duplicates, so adding the same JSON twice stores it twice.
		for (String item : loadPurchasedItemsList(ctx, base64EncodedPublicKey)) {
			list.add(item);
		}
		
		//add le nouvel item
		list.add(purchasedItemJsonData);
		savePurchasedItemsList(ctx, base64EncodedPublicKey,list);
	}

	
	
	
	
	// sauvegarde les items a consommer automatiquement qui n'ont pas pu etre consommés
	public static void saveAutoConsumeItemsNotConsumedBecauseError(final Context ctx,final ArrayList<String> list) {

		// Uses the same count-plus-index layout as the purchased list, but in one fixed file
		// shared by all callers. The saved list replaces the previous one rather than appending to
		// it.
		SharedPreferences settings = ctx.getSharedPreferences(
				("AUTO_CONSUME_ITEMS"), 0);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Status_size", list.size());
		MyLog.debug("saveAutoConsumeItemsNotConsumedBecauseError size="+ list.size());
		
		for (int i = 0; i < list.size(); i++) {
			editor.remove("Status_" + i);
			editor.putString("Status_" + i, list.get(i));
		}
		editor.commit();
	}

	// recupere la liste des items a consommer qui n'ont pas pu etre consommés
	public static ArrayList<String> loadAutoConsumeItemsNotConsumedBecauseError(final Context ctx) {
		ArrayList<String> list = new ArrayList<String>();

		SharedPreferences settings = ctx.getSharedPreferences(
				("AUTO_CONSUME_ITEMS"), 0);

		int size = settings.getInt("Status_size", 0);
		
		MyLog.debug("loadAutoConsumeItemsNotConsumedBecauseError size="+size);
		for (int i = 0; i < size; i++) {
			list.add(settings.getString("Status_" + i, null));
		}
		return list;
	}

}
