/*
 * Hosts the help screen: it shows the help layout, grants the read-the-rules achievement once a
 * games sign-in succeeds, and on each start re-checks whether the current user still lacks ad
 * removal. Achievement state is kept in AppPreferences, so the unlock request is sent at most once
 * while the stored flag remains set. The ad check reports its outcome through callbacks that
 * update the current user and may show a toast.
 */
package com.taltafen.puissance4.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.App;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.AppPreferences;
import com.google.android.gms.games.Games;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.listeners.ListenerRemoveAdForFree;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.ProgressAlertBox;

public class HelpActivity extends MBaseGameActivityImmersive {
    private AppPreferences mAppPreferences;



    /**
     * Provides intent for this activity.
     *
     * @param context context
     * @return intent
     */
    public static Intent getIntent(final Context context) {
        return new Intent(context, HelpActivity.class);
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }



    @Override
    protected void onStart() {
        // unlockTip reads mAppPreferences, so it is assigned before super.onStart() and rebuilt on
        // every start. The remove-ads check below runs only for users not already marked ad-free,
        // and passes false so no progress dialog appears.
        mAppPreferences = new AppPreferences(getApplicationContext());
        super.onStart();

        //Remove ads
        if(!App.getCurrentUser(this).isAdsRemoved())
            //Does this user really not own remove ads?
            checkRemoveAds(false);
    }



    @Override
    protected synchronized void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSignInFailed() {
    }



    @Override
    public void onSignInSucceeded() {
        // Each successful sign-in calls unlockTip, which itself skips the unlock when the
        // preference flag is already set.
        unlockTip();
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Back navigation plays the button sound, closes the screen, then applies the right-slide
        // animation pair for the exit.
        MusicHelper.getInstance().playButtonSound();

        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void unlockTip() {
        // Both checks are needed: the games client is only usable while signed in, and the stored
        // flag stops a repeat unlock on later visits.
        if ((isSignedIn()) && (!mAppPreferences.isChallengeUnlock(R.string.achievement_read_the_rules))) {
            //Unlock the achievement
            Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_read_the_rules));
            //Remember this forever
            mAppPreferences.setIsChallengeUnlock(R.string.achievement_read_the_rules, true);
            return;
        }
    }



    /**
     * Queries ad-removal status; the progress dialog, if shown, is dismissed in each of the four
     * callbacks.
     */
    public void checkRemoveAds(final boolean displayProgressDialog) {
        final AlertBox alert = new AlertBox(this);
        final ProgressAlertBox progress = new ProgressAlertBox(this);

        if(displayProgressDialog) {
            progress.showLoading();
        }
        AdsTools.getRemoveAdForFreeRequest(this, new ListenerRemoveAdForFree() {
            @Override
            public void onAdsRemoved() {
                if(displayProgressDialog) {
                    progress.dismiss();
                }

                // A fresh removal and an already-removed result both mark the user ad-free and
                // show the same toast.
                App.getCurrentUser(HelpActivity.this).setAdsRemoved(true);
                alert.toastSimple(getString(R.string.adsRemoved));
            }

            @Override
            public void onAdsAlreadyRemoved() {
                App.getCurrentUser(HelpActivity.this).setAdsRemoved(true);
                alert.toastSimple(getString(R.string.adsRemoved));
                if(displayProgressDialog) {
                    progress.dismiss();
                }
            }

            @Override
            public void onNetworkError() {
                if(displayProgressDialog) {
                    progress.dismiss();
                }
                // A network error leaves the user's stored ad flag unchanged, so the previous
                // state carries over.
                alert.toastSimple(getString(R.string.networkError));
            }

            @Override
            public void onAdsNotRemovedYet() {
                if(displayProgressDialog) {
                    progress.dismiss();
                }
                // Explicitly clears the flag with no message, so a stale true value is reset.
                App.getCurrentUser(HelpActivity.this).setAdsRemoved(false);
            }
        });
    }



    /**
     * Composes a support email carrying the Android ID, account email and device name to help
     * match a past purchase.
     */
    private void sendEmailForRemoveAds() {
        InternetTools tools = new InternetTools(this);
        tools.sendMail("support@studio.example", "[REMOVE ADS] I already paid", "Hi, " +
                "ID: " + AccountTools.getAndroidId(this)+",\n" +
                "My E-mail: " + AccountTools.getEmailAccount(this)+",\n" +
                "My Phone model: "+ AccountTools.getDeviceName()+",\n" +
                "PLEASE ATTACH A SCREENSHOT OF THE TRANSACTION WHO SHOWS YOU BOUGHT THE REMOVE ADS " +
                "ITEM (Check your Google Wallet)");
    }
}
