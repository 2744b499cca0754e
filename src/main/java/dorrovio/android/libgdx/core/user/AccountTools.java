/*
 * Reads device and locale details from Android system services and the default Locale, with each
 * lookup wrapped so that an exception gives a fallback string. It also keeps account-level flags,
 * timestamps and counters in one SecurePreferences file, which every accessor opens through
 * getAccountPrefs. send builds the request parameters and calls the create-or-update endpoint.
 * Depending on the first JSON row, it then sets or clears ACCOUNT_SENT, which
 * isNeededToSendAccount later checks together with a ten-minute gap. The video-bonus methods form
 * a counter with a time window: each increment that starts a window stamps its start, and the
 * check resets the count once that window has passed.
 */
package dorrovio.android.libgdx.core.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.listeners.ListenerCreateOrUpdateUser;
import dorrovio.android.libgdx.core.utils.CountryCodes;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class AccountTools {

	/**
	 * Names the single preferences file shared by all account-level accessors. User reuses the
	 * protected keys below inside its per-user files.
	 */
	private final static String ACCOUNT_PREF = "accountPref";
	private final static String REVIEW = "review";
	private final static String HAS_LIKED_ALL_SOCIAL_WEBSITES = "hasLikedAllSocialWebsites";
	protected final static String ACCOUNT_SENT = "accountSent";
	protected final static String LAST_SEEN = "lastSeen";
	protected final static String VIDEOS_MAX = "videosMax";
	protected final static String VIDEOS_WATCHED = "videosWatched";
	protected final static String VIDEOS_FIRST_TIME_WATCHED = "videosFirstTimeWatched";
	protected final static String VIDEOS_TIME_BY_VIDEOS = "videosByTime";

	/**
	 * Minimum gap, ten minutes in milliseconds, between account sends, enforced by
	 * canUpdateProfile.
	 */
	private static final long UPDATE_ACCOUNT_ON_SERVER_TIME_LIMIT = MyTime.getMsFromMinutes(10);
	
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model already begins with it. For example, maker
		// "Foo" with model "Foo 5" gives "Foo 5", while model "5" gives "Foo 5".
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * Asks WifiManager for the MAC of the current connection. The interface lookups by name run
	 * only when that call throws.
	 */
	public static String getMacAddress(Context context) {
		String macAddress =  "";
		try{
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
			WifiInfo wifiInf = wifiMan.getConnectionInfo(); 
			macAddress = wifiInf.getMacAddress(); 
		}catch(Exception e){
			// Get MAC address of WiFi
			if(macAddress.isEmpty()) macAddress = getMACAddress("wlan0");
			// eth0 is tried only when the wlan0 lookup returned an empty string.
			if(macAddress.isEmpty()) macAddress = getMACAddress("eth0");
		}
		return macAddress;
	}

	/**
	 * Scans all network interfaces, and a null name matches every one of them, so the last match
	 * wins. Each address byte becomes two uppercase hex digits plus a colon; for example, bytes
	 * 0x0A,0x1B give "0A:1B". A matching interface with no hardware address returns an empty
	 * string at once. An exception keeps whatever result was built so far.
	 */
	public static String getMACAddress(String interfaceName) {
		String result = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac==null) return "";
				StringBuilder buf = new StringBuilder();
				for (int idx=0; idx<mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));       
				// Drops the trailing colon left by the loop, and is skipped for a zero-length
				// address.
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				result = buf.toString(); 
			}
		} catch (Exception ex) { } // exceptions are ignored
		return result;
	}

	/**
	 * Returns the language name as displayed in the default locale, or an empty string if the
	 * lookup throws.
	 */
	public static String getCurrentLanguageName()
	{
		String language = "";
		try{
			// getISO3Language() - eng
			// getLanguage() - en
			// getDisplayLanguage() - English
			language = Locale.getDefault().getDisplayLanguage();
		}catch(Exception e){
			MyLog.error("Error getCurrentLanguage : " + e.toString());
		}
		return language;
	}
	public static String getCurrentISO3LanguageCode()
	{
		// "eng" is kept when getISO3Language throws, which Locale does when no three-letter code
		// exists for the language.
		String language = "eng";
		try{
			// getISO3Language() - eng
			// getLanguage() - en
			// getDisplayLanguage() - English
			language = Locale.getDefault().getISO3Language();
		}catch(Exception e){
			MyLog.error("Error getLanguage : " + e.toString());
		}
		return language;
	}
	public static String getCurrentLanguageCode()
	{
		String language = "en";
		try{
			// getISO3Language() - eng
			// getLanguage() - en
			// getDisplayLanguage() - English
			language = Locale.getDefault().getLanguage();
		}catch(Exception e){
			MyLog.error("Error getLanguage : " + e.toString());
		}
		return language;
	}
	public static String getCurrentCountry()
	{
		String country = "";
		try{
			// getISO3Country() - USA
			// getCountry() - US
			// getDisplayCountry() - United States
			country = Locale.getDefault().getDisplayCountry();
		}catch(Exception e){
			MyLog.error("Error : " + e.toString());
		}
		return country;
	}
	public static String getCurrentCountryCode()
	{
		// "000" is kept when getISO3Country throws because no three-letter code is available.
		String countryCode = "000";
		try{
			// getISO3Country() - USA
			// getCountry() - US
			// getDisplayCountry() - United States
			countryCode = Locale.getDefault().getISO3Country();
		}catch(Exception e){
			MyLog.error("Error : " + e.toString());
		}
		return countryCode;
	}
	public static String getCurrentContryCodeISO_3166_2()
	{
		// "00" is kept only on an exception. A locale without a region makes getCountry return an
		// empty string, which is passed on as is.
		String countryCode = "00";
		try{
			// getISO3Country() - USA
			// getCountry() - US
			// getDisplayCountry() - United States
			
			countryCode = Locale.getDefault().getCountry();
		}catch(Exception e){
			MyLog.error("Error : " + e.toString());
		}
		return countryCode;
	}
	public static int getCurrentCountryFlag(Context context)
	{
		// CountryCodes maps the two-letter region to a flag resource id.
		return CountryCodes.getCountryFlag(context, getCurrentContryCodeISO_3166_2());
	}
	public static String getCurrentCountryAndCode()
	{
		// For example, "United States" and "USA" give "United States (USA)".
		return getCurrentCountry() + " (" + getCurrentCountryCode() + ")";
	}
	
	/**
	 * Returns "" when the TelephonyManager call throws; otherwise it returns whatever the manager
	 * reports.
	 */
	public static String getPhoneNumber(Context context)
	{
		String phoneNumber = "";
		try{
			TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tMgr.getLine1Number(); 
		}catch(Exception e){
			MyLog.error("Error : " + e.toString());
		}
		
		return phoneNumber;
	}
	
	/**
	 * Walks the device accounts and keeps the last name matching the email pattern. It stops early
	 * at the first match whose type contains "com.google". Returns "" when the Patterns check
	 * fails, nothing matches, or an exception is raised.
	 */
	public static String getEmailAccount(Context context)
	{
		String email = "";
		try{
			if(ApiTools.isPatternsCompatible()){
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = AccountManager.get(context).getAccounts(); 
				for (Account account: accounts) 
				{
					if (emailPattern.matcher(account.name).matches()) 
					{ 
						email = account.name;
						if(account.type != null && account.type.contains("com.google")){
							break;
						}
					} 
				} 
			}	
		}catch(Exception e){
			MyLog.error("Error : " + e.toString());
		}
		
		return email;
	}
	
	 public static String getAndroidId(Context context) {
	        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	 }
	
	// ===============================================================================
	// Account
	
	public static void send (final Context ctx, HashMap<String, String> infosToAdd, final ListenerCreateOrUpdateUser listener)
	{		
		// Starts from the shared request parameters built from infosToAdd, then adds the last-seen
		// time and a "1" or "0" newsletter flag.
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(ctx, infosToAdd);
		
		// getLastSeen falls back to the current time when nothing is stored.
		params.put(User.LAST_SEEN, getLastSeen(ctx) + "");
		
		params.put("newsletter", isNewsletterActive(ctx) ? "1" : "0");
		
		MyLog.error("======== AccountTools - send");
		
		HttpRequestHelper.GETAndGetResponseToString(Url.CREATE_OR_UPDATE_USER(), params, new ListenerHttpStringResult()
		{
			@Override
			public void onSuccess(final String resultToString) 
			{
				// Only the first row of the parsed JSON list is inspected, and "userCreated" is
				// checked before "userUpdated".
				ArrayList<HashMap<String,String>> listResults = JsonHelper.jsonToHashMapList(resultToString);
				
				if(listResults.size() > 0){
					String userId = listResults.get(0).get("id");
					// Creation and update both report through onUserCreated with the returned id
					// and set ACCOUNT_SENT to true.
					if ("1".equals(listResults.get(0).get("userCreated"))) { 
						if(listener != null){
							listener.onUserCreated(userId);
						}
						setAccountSentSuccess(ctx);
					} 
					else if ("1".equals(listResults.get(0).get("userUpdated"))) { 
						if(listener != null){
							listener.onUserCreated(userId); // the user id is the same for the update
						}
						setAccountSentSuccess(ctx);
					} 
					else{
						// Neither flag is "1", so the raw response goes to the listener and
						// ACCOUNT_SENT is cleared, which lets isNeededToSendAccount ask for
						// another send.
						if(listener != null){
							listener.onError(resultToString);
						}
						scheduleSendAccount(ctx);
					}
					MyLog.debug("======= AccountTools.java - send(): created=" + listResults.get(0).get("userCreated")
							+ " updated="+listResults.get(0).get("userUpdated"));
				}else{
					// An empty result list is handled the same way as an unrecognised response.
					if(listener != null){
						listener.onError(resultToString);
					}
					scheduleSendAccount(ctx);
					MyLog.debug("======= AccountTools.java - send(): onSuccess listResults.size() = 0");
				}
			}

			@Override
			public void onError(String msg, int httpCode) {
				// Transport or HTTP failures pass only the message to the listener, and httpCode
				// is not forwarded.
				if(listener != null){
					listener.onError(msg);
				}
				scheduleSendAccount(ctx);
			}
		});		
	}

	
	// ===============================================================================
	
	public static void scheduleSendAccount(Context context){
		// mark the account as not yet sent to the server
		getAccountPrefs(context).putBoolean(ACCOUNT_SENT, false); 
	}
	public static void setAccountSentSuccess(Context context){
		getAccountPrefs(context).putBoolean(ACCOUNT_SENT, true);
	}
	/**
	 * True only when no successful send is recorded (the flag defaults to false) and
	 * canUpdateProfile allows it.
	 */
	public static boolean isNeededToSendAccount(Context context){
		return getAccountPrefs(context).getBoolean(ACCOUNT_SENT, false) == false 
				&& canUpdateProfile(context);
	}
	// ===============================================================================
	// Date
	public static void setDateAccountSent(Context ctx){
		// Stores the time that canUpdateProfile compares against. send does not write it.
		getAccountPrefs(ctx).putLong("resultDate", MyTime.getCurrentMs());
	}
	public static long getDateLastAccountSent(Context ctx){
		return getAccountPrefs(ctx).getLong("resultDate", 0);
	}
	/**
	 * With a stored date of 1,000,000 ms, a current time of 1,500,000 gives 1,500,000 - 600,000 =
	 * 900,000, which is below 1,000,000, so the result is false. From 1,600,000 on it is true.
	 * With nothing stored the date is 0, so the result is true.
	 */
	public static boolean canUpdateProfile(Context ctx){
		// limit the number of account update during short the second sessions
		boolean canUpdateProfile = MyTime.getCurrentMs() - UPDATE_ACCOUNT_ON_SERVER_TIME_LIMIT >= getDateLastAccountSent(ctx);
		MyLog.debug("============ AccountTools.java -  canUpdateProfile : " + canUpdateProfile);
		return canUpdateProfile;
	}
	
	public static boolean isFirstLaunch(Context ctx){
		return isFirstTime(ctx, "firstLaunch");
	}
	
	/**
	 * Read-then-clear: the first call for a given propName returns true and stores false, so every
	 * later call returns false. The flag lives in the shared account file, not per user.
	 */
	public static boolean isFirstTime(Context ctx, String propName){
		// un seul utilisateur
		boolean isFirstTime = getAccountPrefs(ctx).getBoolean(propName, true);
		getAccountPrefs(ctx).putBoolean(propName, false);
		return isFirstTime;
	}

	// ===============================================================================
	// Newsletter
	// ===============================================================================
	
	public static void setNewsletterActive(Context context, boolean active){
		SettingsActivity.setNewsletterActive(context, active);
	}
	public static boolean isNewsletterActive(Context context){
		return SettingsActivity.isNewsletterActive(context);
	}
	public static boolean isNeededToDisplayAlertNewsletter(Context context){
		// The alert stays due until setNeedToDisplayAlertNewsletter(false) is called, and is never
		// due while the newsletter is active.
		return getAccountPrefs(context).getBoolean("newsletterAlert", true) 
				&& !isNewsletterActive(context);
	}
	public static void setNeedToDisplayAlertNewsletter(Context context, boolean active){
		getAccountPrefs(context).putBoolean("newsletterAlert", active);
	}
	
	// ===============================================================================
	// LastSeen
	// ===============================================================================
	public static void setLastSeen(Context context, long lastSeen){
		getAccountPrefs(context).putLong(LAST_SEEN, lastSeen);
	}
	public static long getLastSeen(Context context){
		// With no stored value this returns the current time, so the first send reports "now".
		return getAccountPrefs(context).getLong(LAST_SEEN, 
				MyTime.getCurrentMs());
	}
	// ===============================================================================
	public static boolean hasLikedAllSocialWebsites(Context context){
		return getAccountPrefs(context).getBoolean(HAS_LIKED_ALL_SOCIAL_WEBSITES, false);
	}
	
	public static void setHasLikedAllSocialWebsites(Context context, boolean like){
		getAccountPrefs(context).putBoolean(HAS_LIKED_ALL_SOCIAL_WEBSITES, like);
	}
	
	public static boolean hasReviewed(Context context){
		return getAccountPrefs(context).getBoolean(REVIEW, false);
	}
	public static void setHasReviewed(Context context, boolean review){
		getAccountPrefs(context).putBoolean(REVIEW, review);
	}
	
	/**
	 * Generic flags under caller-chosen keys share this file with the named keys, so a key such as
	 * "review" reads and writes the same value as REVIEW.
	 */
	public static boolean isDone(Context context, String key){
		return getAccountPrefs(context).getBoolean(key, false);
	}
	public static void done(Context context, String key, boolean done){ 
		getAccountPrefs(context).putBoolean(key, done);
	}

	// ===============================================================================
	
	public static boolean isNewAccount(Context mContext){
		// Defaults to true until setNewAccount stores a value. User uses the same key in each
		// per-user file.
		return getAccountPrefs(mContext).getBoolean(User.NEWUSER, true);
	}

	public static void setNewAccount(Context mContext, boolean isNewAccount){
		getAccountPrefs(mContext).putBoolean(User.NEWUSER, isNewAccount);
	}
	
	public static void setMaxVideosByTimeByAccount(Context mContext, int maxVideos, float hours){
		getAccountPrefs(mContext).putInt(VIDEOS_MAX, maxVideos);
		// Hours become milliseconds; for example, 1.5 h gives 5,400,000. The cast truncates any
		// fraction of a millisecond.
		getAccountPrefs(mContext).putLong(VIDEOS_TIME_BY_VIDEOS, (long) (hours * 60 * 60 * 1000));
	}
	
	public static void incrementWatchedVideosAccount(Context mContext){
		int number = getAccountPrefs(mContext).getInt(VIDEOS_WATCHED, 0) + 1;
		// Only the increment that brings the count to 1 stamps the window start; later increments
		// leave it unchanged.
		if(number == 1){
			getAccountPrefs(mContext).putLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs());
		}
		getAccountPrefs(mContext).putInt(VIDEOS_WATCHED, number);
	}
	
	public static boolean canWatchVideoToGetBonusAccount(Context mContext){
		// With the default maximum of 10, counts 0 through 10 pass, so eleven increments fit
		// before the window check applies.
		if(getAccountPrefs(mContext).getInt(VIDEOS_WATCHED, 0) <= getAccountPrefs(mContext).getInt(VIDEOS_MAX, 10)){
			return true;
		}
		else if(MyTime.getCurrentMs() - getAccountPrefs(mContext).getLong(VIDEOS_TIME_BY_VIDEOS, MyTime.getMsFromHours(12)) >= getAccountPrefs(mContext).getLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs())){
			// Once the window (12 h by default) since the first watch has passed, the count resets
			// to 0. The stamp is replaced by the next increment, which brings the count back to 1.
			getAccountPrefs(mContext).putInt(VIDEOS_WATCHED, 0);
			return true;
		}
		return false;
	}
	
	public static long getDateWhenAccountCanWatchNextVideoIfLimitReached(Context mContext){
		// Window length plus first-watch time. With no stamp stored, the first-watch time defaults
		// to now, so the result is now plus the window.
		return getAccountPrefs(mContext).getLong(VIDEOS_TIME_BY_VIDEOS, MyTime.getMsFromHours(12)) + getAccountPrefs(mContext).getLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs());
	}
	
	public static SecurePreferences getAccountPrefs(Context mContext){
		return SecurePreferences.getBasicPrefs(mContext, AccountTools.ACCOUNT_PREF);
	}
	
}
