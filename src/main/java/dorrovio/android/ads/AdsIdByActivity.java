package dorrovio.android.ads;

import android.app.Activity;

import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * This class enable to get data defined by any developer
 * to create a new banner/interstitial id for a new activity,
 * the advantage is that the developer can get a new id only when
 * the activity is enable and so only when he calls any method
 * anywhere from his code.
 */
public class AdsIdByActivity {

	/**
	 * Keys are simple class names, so two activities with the same simple name in different
	 * packages share one entry. The map is static and global to the process.
	 */
	private static HashMap<String, String> 
	ADS_BANNER_ID = new HashMap<String, String>() {
	};
	private static HashMap<String, String> 
	ADS_INTERSTITIAL_ID = new HashMap<String, String>() {
	};

	/**
	 * Get a banner id from a specific activity class
	 * @param activityClassName
	 * @return admob banner id, the general banner id if none
	 * has been defined for this activity.
	 */
	public static String getBannerId(String activityClassName){
		// A null class name is accepted by HashMap and simply finds nothing unless a null key was
		// added.
		String bannerId = ADS_BANNER_ID.get(activityClassName);
		/*
		 * No banner id has been defined for this activity,
		 * get the general banner id which can depend on
		 *  app package name of from a 'non code obfuscate file'
		 */		
		if (bannerId==null && MApplication.getAppContext()!=null)
			bannerId = BaseId.getBannerId(MApplication.getAppContext().getPackageName());
		// Last fallback with no package name. The returned id can still be null if BaseId gives
		// none.
		if (bannerId==null) bannerId = BaseId.getBannerId(null);
		MyLog.debug("getBannerId(className="+activityClassName+") -> getBannerId="+bannerId);
		return bannerId;
	}

	/**
	 * Get a banner id from a specific activity class
	 * @param activity
	 * @return admob banner id, the general banner id if none
	 * has been defined for this activity.
	 */
	public static String getBannerId(Activity activity){
		// A null activity goes down the fallback path and yields the general banner id.
		return getBannerId(activity!=null?activity.getClass().getSimpleName():null);
	}

	/**
	 * Get a banner id from a specific activity class
	 * @param clazz
	 * @return admob banner id, the general banner id if none
	 * has been defined for this activity.
	 */
	public static String getBannerId(Class<?> clazz){
		return getBannerId(clazz!=null?clazz.getSimpleName():null);
	}

	/**
	 * Get an interstitial id from a specific activity class
	 * @param activityClassName
	 * @return admob interstitial id, the general interstitial id
	 * if none has been defined for this activity.
	 */
	public static String getInterstitialId(String activityClassName){
		// Same lookup order as getBannerId: the per-activity id, then the id for the package name,
		// then the id for a null package.
		String interstitialId = ADS_INTERSTITIAL_ID.get(activityClassName);
		/*
		 * No interstitial id has been defined for this activity,
		 * get the general interstitial id which can depend on
		 * app package name or from a 'non code obfuscate file'
		 */
		if (interstitialId==null && MApplication.getAppContext()!=null)
			interstitialId = BaseId.getInterstitialId(MApplication.getAppContext().getPackageName());
		if (interstitialId==null) interstitialId = BaseId.getInterstitialId(null);
		MyLog.debug("getInterstitialId(className="+activityClassName+") -> interstitialId="+interstitialId);
		return interstitialId;
	}

	/**
	 * Get an interstitial id from a specific activity class
	 * @param activity
	 * @return admob interstitial id, the general interstitial id
	 * if none has been defined for this activity.
	 */
	public static String getInterstitialId(Activity activity){
		return getInterstitialId((activity!=null?activity.getClass().getSimpleName():null));
	}

	/**
	 * Get an interstitial id from a specific activity class
	 * @param clazz
	 * @return admob interstitial id, the general interstitial id
	 * if none has been defined for this activity.
	 */
	public static String getInterstitialId(Class<?> clazz){
		return getInterstitialId((clazz!=null?clazz.getSimpleName():null));
	}


	/**
	 * Add a new banner id to an activity class
	 * @param activityClassName : simple name of the activity class
	 * to add the banner id
	 * @param bannerId
	 */
	public static void addBannerId(String activityClassName, String bannerId){
		// Replaces any id already stored for this name. Later lookups return it instead of the
		// general id.
		ADS_BANNER_ID.put(activityClassName, bannerId);
	}


	/**
	 * Add a new banner id to an activity class
	 * @param clazz : class to add the banner id
	 * @param bannerId
	 */
	public static void addBannerId(Class<?> clazz, String bannerId){
		// clazz must not be null here, unlike in the getters.
		addBannerId(clazz.getSimpleName(), bannerId);
	}

	/**
	 * Add a new banner id to an activity class
	 * @param activity : instance from where to get the class
	 * to add the associated banner id
	 * @param bannerId
	 */
	public static void addBannerId(Activity activity, String bannerId){
		// activity must not be null here, unlike in the getters.
		addBannerId(activity.getClass().getSimpleName(), bannerId);
	}

	/**
	 * Add a new interstitial id to an activity class
	 * @param activityClassName : simple name of the activity class
	 * to add the interstitial id
	 * @param interstitialId
	 */
	public static void addInterstitialId(String activityClassName, String interstitialId){
		// Replaces any id already stored for this name.
		ADS_INTERSTITIAL_ID.put(activityClassName, interstitialId);
	}

	/**
	 * Add a new interstitial id to an activity class
	 * @param clazz : class to add the interstitial id
	 * @param interstitialId
	 */
	public static void addInterstitialId(Class<?> clazz, String interstitialId){
		addInterstitialId(clazz.getSimpleName(), interstitialId);
	}

	/**
	 * Add a new interstitial id to an activity class
	 * @param activity : instance from where to get the class
	 * to add the associated interstitial id
	 * @param interstitialId
	 */
	public static void addInterstitialId(Activity activity, String interstitialId){
		addInterstitialId(activity.getClass().getSimpleName(), interstitialId);
	}
}
