/*
 * Holds one product's store details, which the static factory parses from a JSON string into
 * public fields.
 */
package dorrovio.android.googlegms.inapp;

import dorrovio.android.libgdx.core.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAvailable 
{
	public  String productId ;
	public  String price ;
	/**
	 * Price in millionths of the currency unit, so a price of 1.99 is 1990000. Set to 0 when the
	 * key is absent.
	 */
	public  long priceAmountMicros ;
	public  String priceCurrencyCodeISO4217 ;
	public  String title ;
	public  String type ;
	public  String description ;
	
	public ItemAvailable()
	{
		super();
	}
	
	
	/**
	 * Always returns an object, never null. On malformed JSON the error is logged and every field
	 * keeps its default: null strings and a price of 0.
	 */
	public static ItemAvailable extractJsonItemDetails( String json )
    {
		MyLog.debug("json="+json);	
		
		ItemAvailable product = new ItemAvailable();
        try
        {
            JSONObject obj = new JSONObject(json);
            
            // optString returns an empty string for a missing key, so a successful parse leaves no
            // null string fields.
            product.productId = obj.optString("productId"); 
            product.price = obj.optString("price");
            product.priceAmountMicros = obj.optLong("price_amount_micros" , 0);
            product.priceCurrencyCodeISO4217 = obj.optString("price_currency_code");
            product.title = obj.optString("title");
            product.type = obj.optString("type");
            product.description = obj.optString("description");
            
            MyLog.debug("type="+ product.type +" - title="+ product.title+ " - productId"+product.productId+" - description="+product.description);

        }
        catch(JSONException e)
        {
        	MyLog.error(  "========================= InAppTools extractJsonItemDetails error : " +e.toString());
        }
        
    return product;
    }
	
	 
	
}
