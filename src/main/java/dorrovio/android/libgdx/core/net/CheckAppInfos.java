/*
 * Reads the installed app's package name and version code from the package manager, then asks a
 * server for that package's published info: online version code, a mandatory flag, a rescue
 * package, a message and extra data. checkUpdate is the main path. Within 15 minutes of the last
 * successful fetch it reuses the JSON saved for the package. Otherwise getAppInfos fetches and
 * saves the info, each field is stored, and actionWhenGetAppInfosResult compares the installed and
 * online version codes to choose the listener callback. All results live in one private
 * SharedPreferences file, so separate instances, such as those built by
 * HttpRequestHelper.infosToAddAtRequest, read the same stored values. After a fetch, callbacks run
 * on the HTTP helper's worker thread.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.net.listeners.ListenerGetAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerMessages;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

public class CheckAppInfos
{
	/**
	 * Preference key for the version code recorded by updateLastInstalledVersionCode;
	 * isNewVersionCodeInstalled compares the running version against it.
	 */
	private static final String KEY_ACTUAL_VERSION_CODE	= "actualVersionCode";

	protected Context	mContext	= null;
	/**
	 * Loaded lazily by getPrefs, so building an instance does not touch storage.
	 */
	private SharedPreferences mPreferences;

	private String packageName = null;
	/**
	 * Stays 0 when the package lookup fails, which makes every positive online version code count
	 * as newer.
	 */
	private int versionCode;

    /**
     * Shared instance returned by getInstance; the constructor is public too, so other code can
     * hold separate instances that share only the preferences.
     */
    private static CheckAppInfos INSTANCE;

    public CheckAppInfos(Context context)
	{
		mContext	= context;
		try
		{
			// Flags 0 request no extra package details; only packageName and versionCode are read.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			packageName	= packageInfo.packageName;
			versionCode = packageInfo.versionCode;
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			// On lookup failure the package name falls back to the context's own, and versionCode
			// keeps its default of 0.
			if (mContext != null)
			{
				packageName	= mContext.getPackageName();
			}
			MyLog.error("================ CheckAppInfos.java - packageName=" + packageName + " error : " + e.toString());
		}

		MyLog.debug("================ CheckAppInfos.java -  created - packageName=" + packageName);
	}

	/**
	 * The context passed on the first call is the one kept; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized CheckAppInfos getInstance(Context context)
	{
		if (INSTANCE == null)
		{
			synchronized(CheckAppInfos.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new CheckAppInfos(context);
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * The file name is Url.PACKAGE_NAME followed by a fixed suffix, opened in MODE_PRIVATE.
	 */
	private SharedPreferences getPrefs()
	{
		if (mPreferences == null)
			mPreferences = mContext.getSharedPreferences(Url.PACKAGE_NAME+ "checkAppInfosPreferences", Context.MODE_PRIVATE);

		return mPreferences;
	}

	/**
	 * True when either this process or the calling process holds the permission.
	 */
	public static boolean isPermissionGranted(Context context, String permName)
	{
		return (context.checkCallingOrSelfPermission(permName) == PackageManager.PERMISSION_GRANTED);
	}

	// Minimum delay between two online checks
	private final long CHECK_UPDATE_TIME = MyTime.getMsFromMinutes(15);
	
	/**
	 * Both paths end in actionWhenGetAppInfosResult. The throttled path passes the map saved under
	 * "appInfos" plus the package name and does no network work.
	 */
	public void checkUpdate(final ListenerCheckUpdate listener)
	{
		// Example: last success at 10:00 and a call at 10:10 gives 10 minutes, under 15, so the
		// cached map is used.
		if(canCheckUpdate() == false)
		{
			actionWhenGetAppInfosResult(listener, getSavedAppInfos(packageName));
			return;
		}

		getAppInfos(packageName, new ListenerGetAppInfos()
		{
			@Override
			public void onSucces(final HashMap<String, String> infos)
			{
				setOnlineVersionCode(TypesVar.intValue(infos.get("versionCode")));
				// Only the exact string "1" marks the update as mandatory; a missing key or any
				// other value stores false.
				setUpdateMandatory("1".equals(infos.get("mandatory")));
				String rescuePackageName = infos.get("rescuePackage");
				// An absent, empty or own-package rescue value ends up removed: an absent key
				// takes the else branch with null, which also removes it. Only a different package
				// name is stored.
				if(rescuePackageName != null && (rescuePackageName.isEmpty() || getPackageName().equals(rescuePackageName)))
				{
					setRescuePackage(null);
				}
				else setRescuePackage(infos.get("rescuePackage"));
				setMessage(infos.get("message"));
				setSpecialData(infos.get("data"));

				MyLog.info("CheckAppInfos.java - checkUpdate onSucces");
				MyLog.info("- onlineVersionCode : " + getOnlineVersionCode());
				MyLog.info("- actualVersionCode: " + versionCode);
				MyLog.info("- mandatory : " + isUpdateMandatory());
				MyLog.info("- rescuePackage : " + getRescuePackage());
				MyLog.info("- Message : " + getMessage());

				// The ads flag is reset before the comparison, which turns it back on only when
				// the installed version is newer than the online one.
				MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);

				actionWhenGetAppInfosResult(listener, infos);

				// The date is written only after a successful fetch, so after onError the next
				// checkUpdate goes online again at once.
				setCheckAppInfosLastResultDate(); // Update check date
			}

			@Override
			public void onError(String error)
			{
				MyLog.error("== error checkUpdate == error=" + error);
				if (listener != null) listener.onError(error);
				MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);
			}
		});
	}

	/**
	 * Online code comes from preferences, so both paths compare the same way. Example: installed
	 * 12, online 10 applies removeAdsForUpdate; installed 10, online 12 calls onNeedToUpdate;
	 * equal codes call onNoUpdateNeeded without touching the ads flag.
	 */
	private void actionWhenGetAppInfosResult(final ListenerCheckUpdate listener, HashMap<String, String> infos)
	{
		if (getVersionCode() > getOnlineVersionCode()) // No update needed
		{
			boolean removeAdsForUpdate = "1".equals(infos.get("removeAdsForUpdate"));
			MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(removeAdsForUpdate);
			if (listener != null) listener.onNoUpdateNeeded(infos);
		}
		else if (getVersionCode() < getOnlineVersionCode())
		{
			if (listener != null) listener.onNeedToUpdate(getOnlineVersionCode(), getMessage(), isUpdateMandatory(), getRescuePackage(), infos);
		}
		else
		{
			if (listener != null) listener.onNoUpdateNeeded(infos);
		}
	}

	/**
	 * Only the first object of the returned JSON array is used. It is saved under the package's
	 * key before the listener sees it, and nothing is saved when the listener is null.
	 */
	public void getAppInfos(final String packageName, final ListenerGetAppInfos listener)
	{
		try
		{
			HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);
			// Overwrites the "package" value that infosToAddAtRequest put in, so the argument is
			// the package asked about.
			params.put("package", packageName);

			HttpRequestHelper.GETAndGetResponseToString(Url.GET_APP_INFOS(), params, new ListenerHttpStringResult()
			{
				@Override
				public void onSuccess(String result)
				{
					MyLog.info("========== CheckAppInfos.java - getAppInfos - result=" + result);
					ArrayList<HashMap<String, String>> jsonToHashMapList = JsonHelper.jsonToHashMapList(result);
					if (jsonToHashMapList.size() > 0)
					{
						if (listener != null) {
							saveAppInfos(packageName, jsonToHashMapList.get(0));
							listener.onSucces(jsonToHashMapList.get(0));
						}
					}
					else
					{
						if (listener != null) listener.onError("No result...");
					}
				}

				@Override
				public void onError(String error, int statusCode)
				{
					if (listener != null) listener.onError(error);
				}
			});
		}
		catch (Exception e)
		{
			MyLog.error("========== CheckAppInfos.java - getAppInfos error : " + e.toString());
			if (listener != null) listener.onError(e.toString());
		}
	}

	/**
	 * The requested count travels as a string parameter. The whole parsed list goes to the
	 * listener and nothing is cached.
	 */
	public void getMessages(String nbMessages, final ListenerMessages listener)
	{
		try
		{
			HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);
			params.put("nbMessages", nbMessages);

			HttpRequestHelper.GETAndGetResponseToString(Url.GET_APP_MESSAGES(), params, new ListenerHttpStringResult()
			{
				@Override
				public void onSuccess(String result)
				{
					MyLog.info("========== CheckAppInfos.java  getMessages - result=" + result);
					ArrayList<HashMap<String, String>> jsonToHashMapList = JsonHelper.jsonToHashMapList(result);
					if (jsonToHashMapList.size() > 0)
					{
						if (listener != null) listener.onSucces(jsonToHashMapList);
					}
					else
					{
						if (listener != null) listener.onError("No result...");
					}
				}

				@Override
				public void onError(String error, int statusCode)
				{
					if (listener != null) listener.onError(error);
				}
			});
		}
		catch (Exception e)
		{
			MyLog.error("========== CheckAppInfos.java - getMessages error : " + e.toString());
			if (listener != null) listener.onError(e.toString());
		}
	}

	public void setCheckAppInfosLastResultDate()
	{
		// This stored time is what canCheckUpdate measures the 15-minute delay from.
		getPrefs().edit().putLong("resultDateAllAdsPositions", MyTime.getCurrentMs()).commit();
	}

	private void setOnlineVersionCode(int value)
	{
		// commit writes synchronously, so the following getters in the same callback read the new
		// value.
		getPrefs().edit().putInt("onlineVersionCode", value).commit();
	}

	private void setUpdateMandatory(boolean value)
	{
		getPrefs().edit().putBoolean("mandatory", value).commit();
	}

	private void setRescuePackage(String value)
	{
		// Removing the key makes getRescuePackage return its null default again.
		if (value == null)
			getPrefs().edit().remove("rescuePackage").apply();
		else
			getPrefs().edit().putString("rescuePackage", value).commit();
	}

	private void setMessage(String value)
	{
		if (value == null)
			getPrefs().edit().remove("message").apply();
		else
			getPrefs().edit().putString("message", value).commit();
	}

	private void setSpecialData(String value)
	{
		if (value == null)
			getPrefs().edit().remove("data").apply();
		else
			getPrefs().edit().putString("data", value).commit();
	}

	/**
	 * Serializes the map to JSON and stores it through the String overload, so a null JSON result
	 * removes the key.
	 */
	private void setSpecialData(HashMap<String, String> value)
	{
		setSpecialData(JsonHelper.hashMapToJson(value));
	}

	public void updateLastInstalledVersionCode()
	{
		// Records the shared instance's version code rather than this instance's field.
		getPrefs().edit().putInt(KEY_ACTUAL_VERSION_CODE, getInstance(mContext).getVersionCode()).commit();
	}

	public void saveAppInfos(HashMap<String, String> value)
	{
		// Key without a package suffix, read only by the no-argument getSavedAppInfos.
		getPrefs().edit().putString("appInfos", JsonHelper.hashMapToJson(value)).commit();
	}

	public void saveAppInfos(String packageName, HashMap<String, String> value)
	{
		// Per-package key; checkUpdate reads it back for the throttled path.
		getPrefs().edit().putString("appInfos"+packageName, JsonHelper.hashMapToJson(value)).commit();
	}

	public String getRescuePackage()
	{
		return getPrefs().getString("rescuePackage", null);
	}

	public String getMessage()
	{
		return getPrefs().getString("message", null);
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public long getCheckAppInfosLastResultDate()
	{
		// 0 when no check has succeeded yet, which lets canCheckUpdate pass on the first run.
		return getPrefs().getLong("resultDateAllAdsPositions", 0);
	}

	public int getOnlineVersionCode()
	{
		// 0 until a fetch has stored a value.
		return getPrefs().getInt("onlineVersionCode", 0);
	}

	public String getPackageName()
	{
		return packageName;
	}

	public int getLastInstalledVersionCode()
	{
		return getPrefs().getInt(KEY_ACTUAL_VERSION_CODE, 0);
	}

	public boolean isUpdateMandatory()
	{
		return getPrefs().getBoolean("mandatory", false);
	}

	public HashMap<String, String> getSpecialData()
	{
		return JsonHelper.jsonToHashMap(getPrefs().getString("data", null));
	}

	public HashMap<String, String> getSavedAppInfos()
	{
		return JsonHelper.jsonToHashMap(getPrefs().getString("appInfos", null));
	}

	public HashMap<String, String> getSavedAppInfos(String packageName)
	{
		return JsonHelper.jsonToHashMap(getPrefs().getString("appInfos"+packageName, null));
	}
	
	/**
	 * Uses only stored values and makes no request, so it reflects the last successful fetch.
	 */
	public boolean isUpdateNeeded()
	{
		boolean isUpdateNeeded = getVersionCode() < getOnlineVersionCode();
		MyLog.debug("isUpdateNeeded()=" + isUpdateNeeded);
		return isUpdateNeeded;
	}
	
	/**
	 * Example: now = 1,000,000 ms and the delay = 900,000 ms, so this is true only if the last
	 * result was at or before 100,000 ms.
	 */
	public boolean canCheckUpdate()
	{
		return (MyTime.getCurrentMs() - CHECK_UPDATE_TIME) >= getCheckAppInfosLastResultDate();
	}
	
	/**
	 * True after an upgrade until updateLastInstalledVersionCode runs. On a first run the stored 0
	 * makes it true for any positive version code.
	 */
	public boolean isNewVersionCodeInstalled()
	{
		return getLastInstalledVersionCode() < getInstance(mContext).getVersionCode();
	}
}
