/*
 * Reports in-app purchases and item consumption to a single server endpoint through GET requests.
 * Each method starts from the common parameters given by infosToAddAtRequest, adds the item name
 * and a type value of BUY:MONEY, BUY:COINS or CONSUME, and only logs the server's reply. Errors
 * are ignored and nothing is returned, so callers get no sign of whether a report reached the
 * server.
 */
package dorrovio.android.net;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

public class InAppToolsSQL
{

	final static boolean LOG = Url.LOG_DEBUG;
	final static boolean LOG_ERROR = Url.LOG_ERROR;

	// IN_APP
	public static final String BUY_MONEY = "BUY:MONEY";
	public static final String BUY_COINS = "BUY:COINS";
	public static final String CONSUME = "CONSUME";
	
	/**
	 * isMoney chooses the buy type: true sends BUY:MONEY, false sends BUY:COINS.
	 */
	public static void buy(Context context, String item, boolean isMoney)
	{
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(context, null);
		params.put("item", item);
		params.put("type", isMoney ? BUY_MONEY : BUY_COINS);
		
		HttpRequestHelper.GETAndGetResponseToString(Url.IN_APP_BUY_OR_USE(), params, new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(String result)
			{
				MyLog.debug("========= InAppToolsSQL.java - buy result :" + result);
			}
			
			@Override
			public void onError(String err, int statusCode)
			{
				// The error is dropped, so a failed report is neither retried nor signalled.
				return;
			}
		});
	}
	
	/**
	 * Sends the CONSUME type with only the item name.
	 */
	public static void consume(Context context, String item)
	{
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(context, null);
		params.put("item", item);
		params.put("type", CONSUME);
		
		HttpRequestHelper.GETAndGetResponseToString(Url.IN_APP_BUY_OR_USE(), params, new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(String result)
			{
				MyLog.debug("========= InAppToolsSQL.java - consume result :" + result);
			}
			
			@Override
			public void onError(String err, int statusCode)
			{
				return;
			}
		});
	}
	
	/**
	 * Same request as consume with an extra description parameter.
	 */
	public static void consumeWithDetail(Context context, String item, String description)
	{
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(context, null);
		params.put("item", item);
		params.put("type", CONSUME);
		params.put("description", description);
		
		HttpRequestHelper.GETAndGetResponseToString(Url.IN_APP_BUY_OR_USE(), params, new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(String result)
			{
				MyLog.debug("========= InAppToolsSQL.java - consumeWithDetail result :" + result);
			}
			
			@Override
			public void onError(String err, int statusCode)
			{
				return;
			}
		});
	}
}
