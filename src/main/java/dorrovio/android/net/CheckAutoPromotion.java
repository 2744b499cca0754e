/*
 * Fetches a JSON list of apps to promote from a server at most once per update period, and in
 * between rebuilds the list from the copy stored in shared preferences. The flag given to the
 * constructor picks the preferences file, the server URL and the update period, so the two modes
 * keep separate cached lists and timestamps. Each raw result is turned into AutoPromotionAppInfos
 * entries, filtered, sorted and handed to a ListenerCheckAutoPromotion. After a successful fetch
 * the raw string and the current time are saved, and that saved time decides whether the next call
 * fetches again.
 */
package dorrovio.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckAutoPromotion;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

/** 
 * @desc : fetches the apps list at most once per update period, then stores it in the preferences and serves the stored copy in between
 */

public class CheckAutoPromotion
{
	final static boolean LOG = Url.LOG_DEBUG;
	final static boolean LOG_ERROR = Url.LOG_ERROR;
	
	/**
	 * Keys inside the chosen preferences file: the raw JSON string as received, and the time in ms
	 * it was fetched.
	 */
	private static final String APPS_LIST = "APPS_LIST";
	private static final String RESULT_DATE = "RESULT_DATE";
	/**
	 * Preference file names, one per mode, so each mode has its own APPS_LIST and RESULT_DATE
	 * values.
	 */
	private static final String PREFS_SIMILAR_APPS = "prefsSimilarApps";
	private static final String  PREFS_AUTO_PROMOTION = "AUTO_PROMOTION_PREF";
	
	protected Context mContext;
	protected boolean mIsSimilarAppMode = false;
	
	
	public CheckAutoPromotion(Context context, boolean isSimilarAppMode )
	{
		mContext = context;
		mIsSimilarAppMode = isSimilarAppMode;
		
	}
	/**
	 * Called on every read and write, so the mode flag alone decides which file is used; both
	 * files are opened in private mode.
	 */
	public SharedPreferences getPrefs()
	{
		if (mIsSimilarAppMode)
		{
			MyLog.debug("PREFS_SIMILAR_APPS");
			return mContext.getSharedPreferences(PREFS_SIMILAR_APPS, Context.MODE_PRIVATE);
		}
		else
		{
			MyLog.debug("PREFS_AUTO_PROMOTION");
			return mContext.getSharedPreferences(PREFS_AUTO_PROMOTION, Context.MODE_PRIVATE);
		}
	}
	
	public void getAutoPromotionAppsList(ListenerCheckAutoPromotion listener)
	{
		if (mIsSimilarAppMode)
		{
			getAutoPromotionObjectList(Url.CHECK_SIMILAR_APPS(), listener);
		}
		else
		{
			getAutoPromotionObjectList(Url.CHECK_AUTO_PROMOTION(), listener);
		}
	}
	
	
    @SuppressLint("UseSparseArrays") 
	public void getAutoPromotionObjectList(String url, final ListenerCheckAutoPromotion listener)
    {
    	// When the update period has passed a request is sent; otherwise the stored copy is served
    	// without any network call.
    	if (canUpdateAutoPromotionObjectList())
    	{
    		try
    		{
    			// Request parameters come only from infosToAddAtRequest with no extra map; the
    			// outcome arrives through the callback below.
    			HttpRequestHelper.GETAndGetResponseToString(url, HttpRequestHelper.infosToAddAtRequest(mContext, null), new ListenerHttpStringResult()
    			{
					@Override
					public void onSuccess(final String result)
					{
						MyLog.debug("getAutoPromotionObjectList onSuccess result " + result);
						
						ArrayList<AutoPromotionAppInfos> list = convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(result);
						if (listener != null && list.size() > 0)
						{
							listener.onSucces(list);
						}
						else if (listener != null)
						{
							listener.noAppFound("No similar/autopromo app found or similarApp/autopromo not active");
						}
        				
						// The raw result is saved even when the filtered list is empty, so an
						// empty answer still starts a new update period; on error nothing is saved
						// and the next call fetches again.
						saveAutoPromotionObjectList(result);
						setLastResultDate();
					}

					@Override
					public void onError(String err, int statusCode)
					{
						MyLog.error("getAutoPromotionObjectList onError=" + err + " - statusCode=" + statusCode);
						
						if (listener != null)
						{
							// Only the error is reported in this branch; the stored list is not
							// read here.
							listener.onError("Error so display the last stored similar app !");
						}
					}
				});
    			
    		}
    		catch (Exception e) 
    		{
    			// Exceptions thrown while issuing the request reach the listener as their toString
    			// text.
    			MyLog.error("getAutoPromotionObjectList exception error : " + e.toString());

    			if (listener != null)
    			{
    				listener.onError(e.toString());
    			}
    		}
    	}
    	else
		{
			// Before any successful fetch the stored value is the default "empty", which is passed
			// to the parser like any saved result.
			ArrayList<AutoPromotionAppInfos> list = convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(getSavedAutoPromotionObjectList());
			if (listener != null  && list.size() > 0)
			{
				listener.onSucces(list);
			}
			else if (listener != null)
			{
				listener.noAppFound(" No similar app found or similarApp not active");
			}
		}    	
    }
	
	
	/**
	 * Parses the JSON into one map per app and builds an entry from each, keeping it only when its
	 * package is not installed, its "priority" field is above zero and mAssociatedPackage is not
	 * null.
	 */
	public ArrayList<AutoPromotionAppInfos> convertJsonResultToAutoPromotionListAndRemoveInstalledPackagesFromList(String jsonString)
	{
		ArrayList<HashMap<String, String>> hashMap = JsonHelper.jsonToHashMapList(jsonString);
		ArrayList<AutoPromotionAppInfos> list = new ArrayList<AutoPromotionAppInfos>();
		if (hashMap.size() > 0)
		{
			
			for (final HashMap<String, String> hashMapAutoPromotionObject : hashMap)
			{
				AutoPromotionAppInfos entry = new AutoPromotionAppInfos(mContext, hashMapAutoPromotionObject);
				MyLog.debug("hashMapAutoPromotionObject loop X - mAssociatedPackage=" + entry.mAssociatedPackage);
				
				boolean packageInstalled = PackagesInstalledAndIntentTools.isPackageInstalled(mContext, entry.mAssociatedPackage);
				
				// For example an entry with priority "0", or one whose package is already on the
				// device, is dropped; priority "2" for a package that is not installed is kept.
				if (!packageInstalled && TypesVar.integerValue(hashMapAutoPromotionObject.get("priority")) > 0 && entry.mAssociatedPackage != null)
				{
					list.add(entry);
				}
			}
		
			// display-only entries first, then by ascending priority
			sortByDisplayOnlyThenByPriority(list);
		}
			
		return list;
	}
	
	
	/**
	 * Entries with mDisplayOnly set come before all others, and within each group mPriority
	 * decides in ascending order, so display-only priorities 3 and 1 end up as 1 then 3. Ties keep
	 * their input order because Collections.sort is stable.
	 */
	public static void sortByDisplayOnlyThenByPriority(ArrayList<AutoPromotionAppInfos> list)
	{
		MyLog.debug("");
		Collections.sort(list, new Comparator<AutoPromotionAppInfos>()
		{
		        @Override
		        public int compare(AutoPromotionAppInfos a, AutoPromotionAppInfos b)
		        {
		        	if (a.mDisplayOnly && !b.mDisplayOnly)
		        	{
		        		return -1;
		        	}
		        	else if (!a.mDisplayOnly && b.mDisplayOnly)
		        	{
		        		return 1;
		        	}
		        	else if (a.mDisplayOnly && b.mDisplayOnly)
		        	{
		        		return a.mPriority.compareTo(b.mPriority);
		            }
		        	else
		        	{
		                 return a.mPriority.compareTo(b.mPriority);
		            }
		        }
		});
	}
	
	public void saveAutoPromotionObjectList(String autoPromotionResult)
	{
		getPrefs().edit().putString(APPS_LIST, autoPromotionResult).commit();
	}
	
	public String getSavedAutoPromotionObjectList()
	{
		// Returns "empty" when nothing has been saved yet in the current mode.
		return getPrefs().getString(APPS_LIST, "empty");
	}
	
	
	/** get/set last result time
	 **/
	public void setLastResultDate()
	{
		getPrefs().edit().putLong(RESULT_DATE, MyTime.getCurrentMs()).commit();
	}
	public long getLastResultDate()
	{
		MyLog.debug("=== CheckAutoPromotion.java - getAllAdsPositionsLastResultDate()=" +  getPrefs().getLong(RESULT_DATE, 0));
		// Returns 0 when no fetch has succeeded, which makes the update check true on the first
		// call.
		return getPrefs().getLong(RESULT_DATE, 0);	
	}
	
	
	/**
	 * Allows a fetch once now minus the mode's update period reaches the last saved time. For
	 * example, with a period of 1000 ms and a last result at 5000, a call at 5999 serves the
	 * stored copy and a call at 6000 fetches.
	 */
	public boolean canUpdateAutoPromotionObjectList()
	{
		boolean canUpdate = false;
		if (mIsSimilarAppMode)
		{
			canUpdate = MyTime.getCurrentMs() - UpdateTimes.UPDATE_SIMILAR_APPS_LIST_TIME >= getLastResultDate();
		}
		else
		{
			canUpdate = MyTime.getCurrentMs() - UpdateTimes.UPDATE_AUTO_PROMOTION_LIST_TIME >= getLastResultDate();
		}
		
		MyLog.debug("canUpdateAutoPromotionList : " + canUpdate + " - lastResultDate: " + getLastResultDate());
		return canUpdate;
	}
}
