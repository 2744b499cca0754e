/*
 * Holds one purchase record parsed from the JSON form that InAppToolsUtil stores, and derives a
 * type tag from the developer payload.
 */
package dorrovio.android.googlegms.inapp;

import dorrovio.android.libgdx.core.utils.MyLog;

import org.json.JSONObject;

public class ItemPurchased
{
	
	public  String orderId;
	public  String type;
	public  String productId;  
	/**
	 * Read with optLong, so it defaults to 0 when the key is missing.
	 */
	public  long  purchaseTime; 
	public  String  purchaseState;
	public  String  developerPayload;
	public  String purchaseToken; 
	public  String autoRenewing;
	public  String packageName;
	
	public ItemPurchased()
	{
		super();
	}

	// le type est la partie du developerPayload avant le premier ';'
	public static ItemPurchased extractJsonItem( String json )
	{
	
		MyLog.debug("json="+json);	
		
		// This object is returned even when parsing fails, so callers get a partly filled or empty
		// object rather than null.
		ItemPurchased purchase = new ItemPurchased();
		try
		{
			JSONObject obj = new JSONObject(json);
			
			purchase.orderId = obj.optString("orderId");
			purchase.autoRenewing  = obj.optString("autoRenewing");
			purchase.packageName = obj.optString("packageName");
			purchase.productId = obj.optString("productId");
			purchase.purchaseTime = obj.optLong("purchaseTime" , 0);
			purchase.purchaseState = obj.optString("purchaseState");
			purchase.developerPayload = obj.optString("developerPayload");
			purchase.purchaseToken = obj.optString("purchaseToken");
			
			// A payload of "gold;abc" gives the type "gold". A payload with no ';' makes indexOf
			// return -1 and substring throw; the catch logs it, type stays null, and the fields
			// read above are kept.
			purchase.type = purchase.developerPayload.substring(0, purchase.developerPayload.indexOf(";"));
			
			MyLog.debug("type="+ purchase.type +" - orderId="+ purchase.orderId+ " - productId"+purchase.productId+" - purchaseToken="+purchase.purchaseToken);

		}
		catch(Exception e)
		{
			MyLog.error(  "========================= InAppTools extractJsonItem error : " +e.toString());
		}
		
		return purchase;
	}


}
