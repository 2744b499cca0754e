package dorrovio.android.libgdx.core.crypt;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsIds;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;

/**
 * Resolves ad ids by ad type id, then by package name, and fetches the ad type id from the server.
 * Stored ids are base64 and returned decoded.
 */
public class BaseId
{
	/**
	 * This key is looked up when the package name has no entry of its own in the chosen map.
	 */
	static final String	PACKAGE_TO_USE_BY_DEFAULT_WHEN_NO_ID_FOUND	= "apps";

	/**
	 * The interstitial ids (in base 64), by ad type id, then by package name.
	 */
	private static final HashMap<Integer, HashMap<String, String>>	INTERSTITIAL_IDS	= new HashMap<Integer, HashMap<String, String>>()
																			{
																				{
																					put(1, Base2.ID01);
																					put(2, Base2.ID02);
																					put(3, Base2.ID03);
																				}
																			};
	/**
	 * The banner ids (in base 64), by ad type id, then by package name.
	 */
	private static final HashMap<Integer, HashMap<String, String>>	BANNER_IDS	= new HashMap<Integer, HashMap<String, String>>()
																			{
																				{
																					put(1, Base4.ID01);
																					put(2, Base4.ID02);
																					put(3, Base4.ID03);
																				}
																			};
	/**
	 * Not used.
	 */
	private static final HashMap<Integer, HashMap<String, String>>	NOTUSED	= new HashMap<Integer, HashMap<String, String>>()
																			{
																				{
																					put(1, Base3.ID01);
																					put(2, Base3.ID02);
																					put(3, Base3.ID03);
																				}
																			};

	/**
	 * Get the ad type from Url.CHECK_ADS_POSITION() and give it to the listener (0 if the value is not a number).
	 * 
	 * @param ctx
	 * @param listener
	 *            called with the ad type id
	 */
	public static void getAdTypeId(final Context ctx, final ListenerAdsIds listener)
	{
		// The listener is not called on an HTTP error or when the JSON list is empty. Only the
		// first element of the list is read.
		final ListenerHttpStringResult resultListener = new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(String result)
			{
				int status = 0;
				ArrayList<HashMap<String, String>> res = JsonHelper.jsonToHashMapList(result);
				if (res.size() > 0)
				{
					// A missing or non-numeric "adType" leaves 0. No map in INTERSTITIAL_IDS or
					// BANNER_IDS has key 0, so getters given 0 fall back to the first type.
					if (TypesVar.isInt(res.get(0).get("adType"))) status = TypesVar.intValue(res.get(0).get("adType"));
					
					if (listener != null) listener.onSucces(status);
				}
			}

			@Override
			public void onError(String message, int code)
			{
			}
		};

		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), HttpRequestHelper.infosToAddAtRequest(ctx, null), resultListener);
	}

	/**
	 * Get the status from Url.CHECK_STATUS(), save it as the ad type id and give it to the listener (0 if the value
	 * is not a number).
	 * 
	 * @param ctx
	 * @param listener
	 *            called with the status
	 */
	public static void getStatus(final Context ctx, final ListenerAdsIds listener)
	{
		final ListenerHttpStringResult resultListener = new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(String result)
			{
				int status = 0;
				ArrayList<HashMap<String, String>> res = JsonHelper.jsonToHashMapList(result);
				if (res.size() > 0)
				{
					if (TypesVar.isInt(res.get(0).get("status"))) status = TypesVar.intValue(res.get(0).get("status"));
					// Saving failures are ignored so the listener still gets the status. The saved
					// value is the type used by getInterstitialId(String) and getBannerId(String).
					try{ AdsToolsValues.getInstance(ctx).setAdTypeId(status); }catch (Exception e){}
					if (listener != null) listener.onSucces(status);
				}
			}

			@Override
			public void onError(String message, int code)
			{
			}
		};

		HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_STATUS(), HttpRequestHelper.infosToAddAtRequest(ctx, null), resultListener);
	}

	/**
	 * Return the interstitial id to use if you call the function as following : getInterstitialId(ctx.getPackageName());<br>
	 * The ad type id saved in AdsToolsValues is used (0 if there is no app context).
	 * 
	 * @param packageName
	 *            the package name of the app, or null to use the current one.
	 * @return the ad id to use for interstitials
	 */
	public static String getInterstitialId(String packageName)
	{
		// Without an app context the type is 0, which has no map, so the first-type default id is
		// returned.
		return getInterstitialId(packageName, MApplication.getAppContext() == null ? 0
				: AdsToolsValues.getInstance(MApplication.getAppContext()).getAdTypeId());
	}
	/**
	 * Return the interstitial id to use if you call the function as following : getInterstitialId(ctx.getPackageName());<br>
	 * 
	 * @param packageName
	 *            the package name of the app, or null to use the current one.
	 * @param type
	 *            the ad type id, used to pick the base of ids.
	 * @return the ad id to use for interstitials
	 */
	public static String getInterstitialId(String packageName, int type)
	{
		String packageToUse = packageName;
		
		// A null package name falls back to the context's package, then to Url.PACKAGE_NAME when
		// there is no context.
		if (packageName == null)
		{
			if (MApplication.getAppContext() != null) packageToUse = MApplication.getAppContext().getPackageName();
			else packageToUse = Url.PACKAGE_NAME;
		}

		// Lookup order is the package in the type's map, then "apps" in that map, then "apps" in
		// Base2.ID01. Example: type 5 has no map and goes straight to Base2.ID01.
		HashMap<String, String> baseToUse = INTERSTITIAL_IDS.get(type);
		String id = null;
		if (baseToUse != null)
		{
			id = baseToUse.get(packageToUse); // First we try to get the ad id for the current package, and for the current type of ad

			if (id == null) id = baseToUse.get(PACKAGE_TO_USE_BY_DEFAULT_WHEN_NO_ID_FOUND); // If no id is found, we use the default ad id (for the type chosen) for all other packages
		}
		
		if (id == null) id = Base2.ID01.get(PACKAGE_TO_USE_BY_DEFAULT_WHEN_NO_ID_FOUND); // If no id is found, we use the default ad id of the first type

		// This is null only when every lookup missed, including Base2.ID01.
		return (id!=null) ? Hash.base64decode(id) : id;
	}

	/**
	 * Return the banner id to use if you call the function as following : getBannerId(ctx.getPackageName());<br>
	 * The ad type id saved in AdsToolsValues is used (0 if there is no app context).
	 * 
	 * @param packageName
	 *            the package name of the app, or null to use the current one.
	 * @return the ad id to use for banners
	 */
	public static String getBannerId(String packageName)
	{
		return getBannerId(packageName, MApplication.getAppContext() == null ? 0
				: AdsToolsValues.getInstance(MApplication.getAppContext()).getAdTypeId());
	}

	/**
	 * Return the banner id to use if you call the function as following : getBannerId(ctx.getPackageName());<br>
	 * 
	 * @param packageName
	 *            the package name of the app, or null to use the current one.
	 * @param type
	 *            the ad type id, used to pick the base of ids.
	 * @return the ad id to use for banners
	 */
	public static String getBannerId(String packageName, int type)
	{
		String packageToUse = packageName;
		if (packageName == null)
		{
			if (MApplication.getAppContext() != null) packageToUse = MApplication.getAppContext().getPackageName();
			else packageToUse = Url.PACKAGE_NAME;
		}
		
		// This uses the same lookup order as getInterstitialId, with Base4.ID01 as the last
		// fallback.
		HashMap<String, String> baseToUse = BANNER_IDS.get(type);
		
		String id = null;
		if (baseToUse != null)
		{
			id = baseToUse.get(packageToUse); // First we try to get the ad id for the current package, and for the current type of ad

			if (id == null) id = baseToUse.get(PACKAGE_TO_USE_BY_DEFAULT_WHEN_NO_ID_FOUND); // If no id is found, we use the default ad id (for the type chosen) for all other packages
		}
		
		if (id == null) id = Base4.ID01.get(PACKAGE_TO_USE_BY_DEFAULT_WHEN_NO_ID_FOUND); // If no id is found, we use the default ad id of the first type

		// This is null only when Base4.ID01 has no "apps" entry either.
		return (id!=null) ? Hash.base64decode(id) : id;
	}
}
