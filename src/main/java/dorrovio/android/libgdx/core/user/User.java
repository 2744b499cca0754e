/*
 * Layers per-user settings on AccountTools, with each user id mapped to its own SecurePreferences
 * file. The file for id 0 also holds the current user id and the video limits used for every user.
 * An instance captures an id and a context when built, and its getters read that user's file,
 * falling back to the current-locale values inherited from AccountTools. The bonus-video check
 * first requires the account-level check to pass, then applies the same counter-and-window rule to
 * this user's count. send and createUser delegate to the static account send using the stored
 * context.
 */
package dorrovio.android.libgdx.core.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.HashMap;

import dorrovio.android.R;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.user.listeners.ListenerCreateOrUpdateUser;
import dorrovio.android.libgdx.core.utils.CountryCodes;
import dorrovio.android.libgdx.core.utils.MyLog;

public class User extends AccountTools{

	public static SecurePreferences getUserPrefs(Context mContext, int userID){
		// The file name is "UserPreferences" plus the id; for example, id 42 gives
		// "UserPreferences42".
		return SecurePreferences.getBasicPrefs(mContext, "UserPreferences" + String.valueOf(userID));
	}
	
	public static SecurePreferences getDefaultUserPrefs(Context mContext){
		return getUserPrefs(mContext, DEFAULT_USER_ID);
	}
	
	/**
	 * Id 0 names the default file and is also returned when no current id is stored.
	 */
	final static int DEFAULT_USER_ID = 0;
	final static String CODE_SUCCESS = "1";
	final static String NEWUSER = "newUser";
	
	/**
	 * getUserPrefs() follows this public field on every call, while mPrefs keeps the file chosen
	 * at construction.
	 */
	public int id;
	public SecurePreferences mPrefs;
	protected Context mContext;
	
	public static int MAX_CHARACTERS_NICKNAME = SettingsActivity.MAX_CHARACTERS_NICKNAME;
	public static int MIN_CHARACTERS_NICKNAME = SettingsActivity.MIN_CHARACTERS_NICKNAME;
		
	public SecurePreferences getUserPrefs(){
		return User.getUserPrefs(mContext, id);
	}
	
	public User(Context mContext) {
		// Reads the current id from file 0, so instances built before and after setCurrentUserId
		// can point to different files.
		this.id = getCurrentUserId(mContext);
		this.mContext = mContext;
		mPrefs = getUserPrefs(mContext, id);
		MyLog.debug("constructor - id=" + id);
	}
	
	public User(Context mContext, int id) {
		this.id = id;
		this.mContext = mContext;
		mPrefs = getUserPrefs(mContext, id);
		MyLog.debug("constructor with given id - id=" + this.id);
	}
	
	/** Get the global userId (of the account). If there is no account, it's 0  */
	public static int getCurrentUserId(Context mContext){
		return getDefaultUserPrefs(mContext).getInt("id", DEFAULT_USER_ID);
	}
	
	public static void setCurrentUserId(Context mContext, int id){
		getDefaultUserPrefs(mContext).putInt("id", id);
	}
	
	public void setValue(String key, Object value){
		// setValue and getValue go through mPrefs, the file fixed at construction.
		mPrefs.putEasy(key, value);
	}
	public Object getValue(String key, Object value){
		return mPrefs.getEasy(key, value);
	}
	
	// ===============================================================================
	
	public boolean canWatchVideoToGetBonus(){
		// When the account-level limit blocks, this user's count is not consulted.
		if(!canWatchVideoToGetBonusAccount(mContext)){
			return false;
		}
		// The maximum and the window come from file 0, while the count and the first-watch stamp
		// come from this user's file.
		if(getUserPrefs().getInt(VIDEOS_WATCHED, 0) <= getDefaultUserPrefs(mContext).getInt(VIDEOS_MAX, 10)){
			return true;
		}
		else if(MyTime.getCurrentMs() - getDefaultUserPrefs(mContext).getLong(VIDEOS_TIME_BY_VIDEOS, MyTime.getMsFromHours(12)) >= getUserPrefs().getLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs())){
			getUserPrefs().putInt(VIDEOS_WATCHED, 0);
			return true;
		}
		return false;
	}
	
	public long getDateWhenuUserCanWatchNextVideoIfLimitReached(){
		long accountDate = getDateWhenAccountCanWatchNextVideoIfLimitReached(mContext);
		// The window length is read from the default user's file, where setMaxVideosByTimeByUser
		// writes it for every user id.
		long userDate = getDefaultUserPrefs(mContext).getLong(VIDEOS_TIME_BY_VIDEOS, MyTime.getMsFromHours(12)) + getUserPrefs().getLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs());
		// Returns the later deadline; for example, account 5,000 and user 7,000 give 7,000.
		return accountDate > userDate ? accountDate : userDate;
	}
	
	public void incrementWatchedVideoToGetBonus(){
		int number = getUserPrefs().getInt(VIDEOS_WATCHED, 0) + 1;
		if(number == 1){
			getUserPrefs().putLong(VIDEOS_FIRST_TIME_WATCHED, MyTime.getCurrentMs());
		}
		getUserPrefs().putInt(VIDEOS_WATCHED, number);
	}
	
	public static void setMaxVideosByTimeByUser(Context mContext, int maxVideos, float hours){
		// Stored only in file 0, which canWatchVideoToGetBonus reads for every user.
		getDefaultUserPrefs(mContext).putInt(VIDEOS_MAX, maxVideos);
		getDefaultUserPrefs(mContext).putLong(VIDEOS_TIME_BY_VIDEOS, (long) (hours * 60 * 60 * 1000));
	}
	
	// ===============================================================================
	
	public synchronized String getNickname() {
		MyLog.debug("getNickname nickname="+getUserPrefs().getString(mContext.getString(R.string.nickname_key), ""));
		// The key comes from a string resource, and only the user file is read, not the default
		// SharedPreferences.
		return getUserPrefs().getString(mContext.getString(R.string.nickname_key), "");
	}

	public synchronized void setNickname(String nickname) {
		MyLog.debug("setNickname nickname="+nickname);
		// Written synchronously with commit to the app's default SharedPreferences, then to this
		// user's file.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.nickname_key), nickname).commit();
		getUserPrefs().putString(mContext.getString(R.string.nickname_key), nickname);
	}
	
	// ===============================================================================
	// Country
	
	public String getUserCountry(){
		// Falls back to the three-letter locale code, as getUserCountryCode does, though the two
		// store under different keys.
		return getUserPrefs().getString("country", getCurrentCountryCode());
	}
	public void setUserCountry(String country){
		getUserPrefs().putString("country", country);
	}
	public String getUserCountryCode() {
		return getUserPrefs().getString("countryCode", getCurrentCountryCode());
	}
	public void setUserCountryCode(String countryCode) {
		getUserPrefs().putString("countryCode", countryCode );
	}
	public String getUserCountryCodeISO_3166_2() {
		return getUserPrefs().getString("countryCodeISO_3166_2", getCurrentContryCodeISO_3166_2());
	}
	public void setUserCountryCodeISO_3166_2(String countryCode) {
		getUserPrefs().putString("countryCodeISO_3166_2", countryCode);
	}
	public int getUserCountryFlag(){
		// Uses the stored two-letter code, or the locale region when none is stored.
		return CountryCodes.getCountryFlag(mContext, getUserCountryCodeISO_3166_2());
	}
	public String getUserCountryAndCode() {
		return getUserPrefs().getString("countryAndCode", getCurrentCountryAndCode());
	}
	public void setUserCountryAndCode(String countryCode) {
		getUserPrefs().putString("countryAndCode", countryCode);
	}	
	
	// ===============================================================================
	// Code 2 or 3 char
	
	public void setUserLanguageCode2Or3Char(String languageCode) {
		getUserPrefs().putString("languageCode", languageCode);
	}
	public String getUserLanguageCode2Or3Char() {
		return getUserPrefs().getString("languageCode", getCurrentLanguageCode());
	}
	
	// ===============================================================================
	// App Language
	
	public String getAppLanguage(){
		return getUserPrefs().getString("keyAppLanguage", getCurrentLanguageCode());
	}
	public void setAppLanguage(String language){
		getUserPrefs().putString("keyAppLanguage", language);
	}
	
	// ===============================================================================
	
	public boolean isNewUser(){
		return getUserPrefs().getBoolean(NEWUSER, true);
	}
	
	public void setNewUser(boolean isNewUser){
		getUserPrefs().putBoolean(NEWUSER, isNewUser);
	}
	
	// ===============================================================================
	
	public void setAdsRemoved(boolean removeAds){
		MyLog.info("setAdsRemoved=" + removeAds);
		// Writes the flag to both the user file and the shared account file, then sets the update
		// flag too, so passing false clears all three.
		getUserPrefs().putBoolean("removeAdsForFree", removeAds);
		getAccountPrefs(mContext).putBoolean("removeAdsForFree", removeAds);
		setAdsRemovedForUpdate(removeAds);
	}
	
	public void setAdsRemovedForUpdate(boolean removeAds){
		MyLog.info("setAdsRemovedForUpdate=" + removeAds);
		getUserPrefs().putBoolean("removeAdsForUpdate", removeAds);
	}
	
	public boolean isAdsRemoved(){
		// True when any of the three stored flags is set or Build.DEVICE equals one fixed name.
		// The account-file flag applies to every user on the device.
		boolean removeAds = getAccountPrefs(mContext).getBoolean("removeAdsForFree", false)
				|| getUserPrefs().getBoolean("removeAdsForFree", false)
				|| getUserPrefs().getBoolean("removeAdsForUpdate", false)
				|| "appZentor".equals(Build.DEVICE);
		
		MyLog.info("getAccountPrefs(mContext).getBoolean(Url.SQL_REMOVEADSFORFREE, false)" + getAccountPrefs(mContext).getBoolean("removeAdsForFree", false));
		MyLog.info("getUserPrefs().getBoolean(Url.SQL_REMOVEADSFORFREE, false)=" + getUserPrefs().getBoolean("removeAdsForFree", false));
		MyLog.info("getUserPrefs().getBoolean(Url.SQL_REMOVE_ADS_FOR_UPDATE, false)" + getUserPrefs().getBoolean("removeAdsForUpdate", false));
		MyLog.info("isAdsRemoved=" + removeAds);
		
		return removeAds;
	}
	
	// ===============================================================================
	
	public void createUser(Activity ctx){
		// Marks the user as not new before sending. With no listener, the result only changes
		// ACCOUNT_SENT.
		setNewUser(false);
		send(ctx, null, null);
	}
	
	public void send(HashMap<String, String> infosToAdd, ListenerCreateOrUpdateUser listener){
		send(mContext, infosToAdd, listener);
	}
	public void send()
	{
		send(mContext, null, null);
	}
}
