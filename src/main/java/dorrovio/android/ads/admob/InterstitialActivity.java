/*
 * Launches a fullscreen interstitial ad and closes itself at once. A caller builds the intent with
 * getIntersitialIntent, or calls createInterstitialActivity, which puts the ad unit id under
 * INTERSTITIAL_ID_KEY. onCreate reads that id back, resets the ads timer and hands the id to an
 * InterstitialNew bound to this activity. It then logs an analytics event and finishes, with
 * transition animations turned off on the way in and out.
 */
package dorrovio.android.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;

/**
 * This class display a fullscreen interstitial ad
 */
public class InterstitialActivity extends Activity {
    /**
     * Extra key shared by getIntersitialIntent, which writes the ad unit id, and onCreate, which
     * reads it.
     */
    public static final String INTERSTITIAL_ID_KEY = "interstitialId";

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The fullscreen helper runs before super.onCreate, ahead of any other setup.
        ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);


        // no transition animation
        overridePendingTransition(0, 0);


        Bundle extras = getIntent().getExtras();
        // BaseId supplies the fallback id when the intent carries no extras. Bundle.getString with
        // a default also keeps this value when the key is missing or maps to null.
        String adUnitId = BaseId.getInterstitialId(null);

        if (extras != null) {
            adUnitId = extras.getString(INTERSTITIAL_ID_KEY, adUnitId);
            // The key argument here must match that used in the other activity
        }

        // The last-ad display time is set back to 0 before the new ad object is created.
        AdsTimer.getInstance(this).setLastAdsDisplayedTime(0);
        InterstitialNew interstitial = new InterstitialNew(this, true, adUnitId);
        MyLog.debug("============= InterstitialActivity created : " + adUnitId);
        Analytics.sendSimilarAppsEvent(this, "notifInterstitial", adUnitId, null);
        // The activity finishes right after handing off the ad; the second
        // overridePendingTransition(0, 0) suppresses the exit animation as the first did the
        // entry.
        finish();

        // no transition animation
        overridePendingTransition(0, 0);
    }


    public static void createInterstitialActivity(Context context, String interstitialId) {
        context.startActivity(getIntersitialIntent(context, interstitialId));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets createInterstitialActivity start the activity from a
     * non-Activity context, such as the application context.
     */
    public static Intent getIntersitialIntent(Context context, String interstitialId) {
        return new Intent(context, InterstitialActivity.class)
                .putExtra(INTERSTITIAL_ID_KEY, interstitialId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
