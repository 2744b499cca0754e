/*
 * Keeps the app's ad and notification settings in one process-wide instance backed by an encrypted
 * preferences file named ads_preferences. Most getters read their saved value and fall back to the
 * matching public static field when the key is absent. The setters for these settings write the
 * static field and the saved value together, so the two agree after each call. Setters for
 * frequencies, the banner position and the ad timer also derive and save an on/off flag by
 * comparing the value with the disable code from Url. A JSON map of ad positions is stored with a
 * timestamp, and canUpdateAdsPositions allows refreshing it at most once per ten-minute window.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * This class contains all values for displaying ads
 *
 */
public class AdsToolsValues {

    /**
     * Singleton
     */
    private static AdsToolsValues adsToolsValue;

    /**
     * Storage values locally
     */
    private SecurePreferences mPreferences;

    /**
     * Time after which we can update the ads positions
     */
    private final long UPDATE_ADS_POSITIONS_TIME = MyTime.getMsFromMinutes(10);

    /**
     * Map Keys
     */
    public static final String ACTIVE = "active";

    /**
     * Default values used when nothing is saved locally
     */
    public static boolean removeAdsForFreeActive = false;
    /**
     * These statics start as built-in defaults and are overwritten by the setters, so within one
     * process they hold the last value set, not what an earlier run saved; getters use them only
     * when the preferences lack the key.
     */
    public static boolean localNotificationActive = false;
    public static boolean pushNotificationsActive = false;
    public static boolean interstitialActive = true;
    public static boolean adViewActive = true;
    public static boolean similarAppActive = true;
    public static boolean autoPromotionActive = false;
    public static boolean adTimerActive = false;
    public static boolean interstitialExit = false;
    /**
     * The setters of interstitialFrequence, notificationDaysFrequence, adPosition and
     * adTimerTimeBetweenAds also switch the matching active flag, so each of those pairs stays
     * consistent.
     */
    public static int interstitialFrequence = 3;
    public static int notificationDaysFrequence = 0;
    public static int adPosition = 1;
    /**
     * getAdTypeId does not use this field as its fallback; it defaults to 0 on its own, and this
     * field only mirrors the last value passed to setAdTypeId.
     */
    public static int adType = 0;
    public static int adTimerTimeBetweenAds = 10;
    public static int scoreMinToDisplayAds = 0;
    public static int maxDisplaysSimilarApp = 3;
    public static int maxClosedSimilarApp = 5;
    public static int maxDisplaysAutoPromotion = 3;
    public static int maxClosedAutoPromotion = 5;

    /**
     * Constructor
     */
    private AdsToolsValues(Context context) {
        // Every read and write in this class goes through this one preferences file, opened with
        // the context from the first getInstance call and the default key from Encrypt.
        mPreferences = new SecurePreferences(context, "ads_preferences", Encrypt.getDefaultBasicKey(context), true);
    }

    /**
     * Get ad tools value
     */
    public static synchronized AdsToolsValues getInstance(Context context) {
        // Being synchronized, creation happens once even with concurrent callers; after that, the
        // context passed by later callers is ignored.
        if (adsToolsValue == null) {
            adsToolsValue = new AdsToolsValues(context);
            MyLog.error("========= AdsToolsValue ======== created");
        }
        return adsToolsValue;
    }

    /**
     * True if remove Ads activated statically
     */
    public boolean isRemoveAdsForFreeActive() {
        MyLog.debug("======= AdsToolsValue - getRemoveAdsForFreeActive " + mPreferences.getBoolean("removeAdsForFreeactive", removeAdsForFreeActive));
        return mPreferences.getBoolean("removeAdsForFreeactive", removeAdsForFreeActive);
    }

    /**
     * True if local notification activated statically
     */
    public boolean isLocalNotificationActive() {
        return mPreferences.getBoolean("notificationFrequenceactive", localNotificationActive);
    }

    /**
     * True if push notifications activated statically
     */
    public boolean isPushNotificationsActive() {
        return mPreferences.getBoolean("pushNotificationsactive", pushNotificationsActive);
    }

    /**
     * True if interstitial ad activated statically
     */
    public boolean isInterstitialActive() {
        // The flag key is the numeric key interstitialFrequence plus active, because
        // setInterstitialFrequence writes both; a getter and its setter must spell the key
        // identically or reads keep falling back to the default.
        return mPreferences.getBoolean("interstitialFrequenceactive", interstitialActive);
    }

    /**
     * True if adView activated statically
     */
    public boolean isAdViewActive() {
        // adPositionactive is also written by setAdViewPosition through setAdViewActive, so a
        // position at or below the disable code makes this return false.
        return mPreferences.getBoolean("adPositionactive", adViewActive);
    }

    /**
     * True if similar app activated statically
     */
    public boolean isSimilarAppActive() {
        return mPreferences.getBoolean("similarAppactive", similarAppActive);
    }

    /**
     * True if auto promotion activated statically
     */
    public boolean isAutoPromotionActive() {
        return mPreferences.getBoolean("autoPromotionactive", autoPromotionActive);
    }

    /**
     * True if adTimer activated statically
     */
    public boolean isAdTimerActive() {
        return mPreferences.getBoolean("adTimeractive", adTimerActive);
    }

    /**
     * True if interstitial on exit activated statically
     */
    public boolean isInterstitialOnExitActive() {
        return mPreferences.getBoolean("interstitialExitactive", interstitialExit);
    }

    /**
     * Get interstitial frequence statically
     */
    public int getInterstitialFrequence() {
        // The active flag is not consulted here, so a disabled interstitial still reports its
        // stored frequency.
        return mPreferences.getInt("interstitialFrequence", interstitialFrequence);
    }

    public int getLocalNotificationDaysFrequence() {
        return mPreferences.getInt("notificationFrequence", notificationDaysFrequence);
    }

    /**
     * Get the position of the adViews
     */
    public int getAdViewPosition() {
        return mPreferences.getInt("adPosition", adPosition);
    }

    /**
     * Get the type id of the adViews
     */
    public int getAdTypeId() {
        // Falls back to 0 when nothing is saved; AdViewNew treats 0 as keeping the requested
        // banner id.
        return mPreferences.getInt("adType", 0);
    }

    /**
     * Get time between displaying ads statically
     */
    public int getAdTimerTimeBetweenAds() {
        return mPreferences.getInt("adTimer", adTimerTimeBetweenAds);
    }

    public int getScoreMinToDisplayAds() {
        return mPreferences.getInt("scoreMinToDisplayAds", scoreMinToDisplayAds);
    }

    public int getMaxDisplaysSimilarApp() {
        return mPreferences.getInt("maxDisplaysSimilarApp", maxDisplaysSimilarApp);
    }

    public int getMaxClosedSimilarApp() {
        return mPreferences.getInt("maxClosedSimilarApp", maxClosedSimilarApp);
    }

    public int getMaxDisplaysAutoPromotion() {
        return mPreferences.getInt("maxDisplaysAutoPromotion", maxDisplaysAutoPromotion);
    }

    public int getMaxClosedAutoPromotion() {
        return mPreferences.getInt("maxClosedAutoPromotion", maxClosedAutoPromotion);
    }

    public HashMap<String, String> getSavedAllAdsPositions() {
        // When nothing has been saved, the null default is passed straight to
        // JsonHelper.jsonToHashMap, so the result in that case is whatever it returns for null.
        return JsonHelper.jsonToHashMap(mPreferences.getString("allAdsPositions", null));
    }

    public void setRemoveAdsForFreeActive(boolean active) {
        MyLog.debug("setRemoveAdsForFreeActive " + active);
        removeAdsForFreeActive = active;
        mPreferences.putBoolean("removeAdsForFreeactive", removeAdsForFreeActive);
    }

    public void setLocalNotificationActive(boolean active) {
        localNotificationActive = active;
        mPreferences.putBoolean("notificationFrequenceactive", localNotificationActive);
    }

    public void setPushNotificationsActive(boolean active) {
        pushNotificationsActive = active;
        mPreferences.putBoolean("pushNotificationsactive", pushNotificationsActive);
    }

    public void setInterstitialActive(boolean active) {
        interstitialActive = active;
        mPreferences.putBoolean("interstitialFrequenceactive", interstitialActive);
    }

    public void setAdViewActive(boolean active) {
        adViewActive = active;
        mPreferences.putBoolean("adPositionactive", adViewActive);
    }

    public void setSimilarAppActive(boolean active) {
        similarAppActive = active;
        mPreferences.putBoolean("similarAppactive", similarAppActive);
    }

    public void setAutoPromotionActive(boolean active) {
        autoPromotionActive = active;
        mPreferences.putBoolean("autoPromotionactive", autoPromotionActive);
    }

    public void setAdTimerActive(boolean active) {
        adTimerActive = active;
        mPreferences.putBoolean("adTimeractive", adTimerActive);
    }

    public void setInterstitialOnExitActive(boolean active) {
        interstitialExit = active;
        mPreferences.putBoolean("interstitialExitactive", interstitialExit);
    }

    public void saveAllAdsPositions(HashMap<String, String> positions) {
        // Stores the whole map as one JSON string, replacing any earlier map; the timestamp read
        // by canUpdateAdsPositions is saved separately by setAllAdsPositionsLastResultDate.
        mPreferences.putString("allAdsPositions", JsonHelper.hashMapToJson(positions));
    }

    public void setInterstitialFrequence(int frequence) {
        // The flag is written before the value. With d as the integer form of Url.CODE_DISABLE, a
        // frequence of d + 1 turns interstitials on, while d or anything lower turns them off; the
        // value itself is saved in either case.
        if (frequence > TypesVar.intValue(Url.CODE_DISABLE)) {
            setInterstitialActive(true);
        } else {
            setInterstitialActive(false);
        }
        interstitialFrequence = frequence;
        mPreferences.putInt("interstitialFrequence", interstitialFrequence);
    }

    public void setLocalNotificationDaysFrequence(int frequence) {
        // Same rule as for interstitials: only a day count above the disable code turns local
        // notifications on.
        if (frequence > TypesVar.intValue(Url.CODE_DISABLE)) {
            setLocalNotificationActive(true);
        } else {
            setLocalNotificationActive(false);
        }
        notificationDaysFrequence = frequence;
        mPreferences.putInt("notificationFrequence", notificationDaysFrequence);
    }

    public void setAdViewPosition(int position) {
        // A position above the disable code sets adViewActive; the disable code or lower clears
        // it, but the position is still saved.
        if (position > TypesVar.intValue(Url.CODE_DISABLE)) {
            setAdViewActive(true);
        } else {
            setAdViewActive(false);
        }
        adPosition = position;
        mPreferences.putInt("adPosition", adPosition);
    }

    public void setAdTypeId(int typeId) {
        adType = typeId;
        mPreferences.putInt("adType", adType);
    }

    public void setAdTimerTimeBetweenAds(int time) {
        // Only a time above the disable code enables the ad timer.
        if (time > TypesVar.intValue(Url.CODE_DISABLE)) {
            setAdTimerActive(true);
        } else {
            setAdTimerActive(false);
        }
        adTimerTimeBetweenAds = time;
        mPreferences.putInt("adTimer", adTimerTimeBetweenAds);
    }

    public void setScoreMinToDisplayAds(int scoreMinToDisplayAds) {
        // The parameter shadows the static field, hence the class-qualified assignment; the next
        // line saves the parameter, which holds the same value.
        AdsToolsValues.scoreMinToDisplayAds = scoreMinToDisplayAds;
        mPreferences.putInt("scoreMinToDisplayAds", scoreMinToDisplayAds);
    }

    public void setMaxDisplaysSimilarApp(int maxDisplaysSimilarApp) {
        AdsToolsValues.maxDisplaysSimilarApp = maxDisplaysSimilarApp;
        mPreferences.putInt("maxDisplaysSimilarApp", maxDisplaysSimilarApp);
    }

    public void setMaxClosedSimilarApp(int maxClosedSimilarApp) {
        AdsToolsValues.maxClosedSimilarApp = maxClosedSimilarApp;
        mPreferences.putInt("maxClosedSimilarApp", maxClosedSimilarApp);
    }

    public void setMaxDisplaysAutoPromotion(int maxDisplaysAutoPromotion) {
        AdsToolsValues.maxDisplaysAutoPromotion = maxDisplaysAutoPromotion;
        mPreferences.putInt("maxDisplaysAutoPromotion", maxDisplaysAutoPromotion);
    }

    public void setMaxClosedAutoPromotion(int maxClosedAutoPromotion) {
        AdsToolsValues.maxClosedAutoPromotion = maxClosedAutoPromotion;
        mPreferences.putInt("maxClosedAutoPromotion", maxClosedAutoPromotion);
    }

    /**
     * Set all ads positions date saved
     */
    public void setAllAdsPositionsLastResultDate() {
        // Records when the positions were last fetched; canUpdateAdsPositions measures its window
        // from this value.
        mPreferences.putLong("resultDate", MyTime.getCurrentMs());
    }

    /**
     * Get the saved date time
     */
    public long getAllAdsPositionsLastResultDate() {
        // Returns 0 when nothing was ever saved, which makes canUpdateAdsPositions return true on
        // first use.
        return mPreferences.getLong("resultDate", 0);
    }

    /**
     * True if we can update the ads positions
     */
    public boolean canUpdateAdsPositions() {
        boolean canUpdate = false;
        // Subtracting the window from now is the same test as adding it to the saved time.
        // Example: saved at T, a check at T plus five minutes compares T minus five minutes with T
        // and fails, while a check at exactly T plus ten minutes passes because the test is
        // greater-or-equal.
        if (MyTime.getCurrentMs() - UPDATE_ADS_POSITIONS_TIME >= getAllAdsPositionsLastResultDate())
            canUpdate = true;
        MyLog.debug("============ AdsToolsValue canUpdateAdsPositions : " + canUpdate);
        return canUpdate;
    }
}
