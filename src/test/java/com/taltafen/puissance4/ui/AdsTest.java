/*
 * Drives Home and a two-player game under Robolectric, with a fake billing service bound in place
 * of the store's. It checks ads by looking for the banner in the view tree and by counting
 * interstitial displays in the log. The user and the game state are static, so each test starts by
 * dropping the user and resetting GameHelper. Each round is played by tapping the scene's first
 * two columns and then replayed through the winner dialog. mFrequency comes from resources, and
 * the interstitial is expected on round mFrequency + 1.
 */
package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import app.App;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.taltafen.puissance4.R;
import com.taltafen.puissance4.andengine.scene.AbstractScene;
import com.taltafen.puissance4.andengine.scene.SceneManager;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.ui.dialog.WinnerDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;

import dorrovio.android.libgdx.core.ads.AdsToolsValues;

import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Ads (banner, counted interstitial) and the remove-ads purchase, through Home and the game. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The product id the fake store's purchase is added under; only this purchase is expected to
     * remove ads.
     */
    private static final String REMOVE_ADS = "remove_ads_subscription_uniq";
    /** Centres of the grid's first two columns, in camera units. */
    private static final float COLUMN_1 = 163, COLUMN_2 = 259;

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The frequency is read from the app's own resources, so the tests follow the configured
     * value.
     */
    private final int mFrequency = mApp.getResources().getInteger(R.integer.frequenceInterstitial);
    /**
     * Kept as a field so a test can add a purchase after the store is bound.
     */
    private final InAppBillingService mStore = new InAppBillingService();

    /** The user App.getCurrentUser keeps across tests (it holds the last test's context): dropped. */
    private static final class Users extends App {
        /**
         * The subclass exists only to reach App's static mUserGamer field.
         */
        static void forget() {
            mUserGamer = null;
        }
    }

    @Before
    public void installStore() {
        Users.forget();
        GameHelper.resetInstance();
        new AppPreferences(mApp).setMobileName("Alice");
        // Any bind to this component gets mStore as its binder, so the app's billing calls reach
        // the fake.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), mStore);
    }

    @After
    public void forgetUser() {
        // The user is dropped after each test too, because it holds that test's context.
        Users.forget();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        return home;
    }

    private ActivityController<GameActivity> startTwoPlayerGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                GameActivity.getIntent(mApp, GameActivity.GameType.TWO_PLAYER)).setup();
        idle(200);
        return game;
    }

    /** The banner: the game layout's view above the surface, at the bottom centre. */
    private static boolean hasBanner(GameActivity game) {
        // The first child of the content view is the game layout, and the banner is expected as
        // its last child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View last = layout.getChildAt(layout.getChildCount() - 1);
        return last instanceof AdView
                && ((FrameLayout.LayoutParams) last.getLayoutParams()).gravity == (Gravity.CENTER | Gravity.BOTTOM);
    }

    /** The player who starts fills the first column, the other the second: won in 7 moves. */
    private static void playRound() throws InterruptedException {
        AbstractScene scene = SceneManager.getInstance().getCurrentScene();
        for (int move = 0; move < 7; move++) {
            // Even moves go to column 1 and odd moves to column 2. Moves 0, 2, 4 and 6 stack four
            // chips in column 1, so the starting player wins on the seventh move.
            float x = move % 2 == 0 ? COLUMN_1 : COLUMN_2;
            scene.onSceneTouchEvent(TouchEvent.obtain(x, 800, TouchEvent.ACTION_DOWN));
            scene.onSceneTouchEvent(TouchEvent.obtain(x, 800, TouchEvent.ACTION_UP));
            // A wall-clock wait and a looper idle both pass between taps, so work on other threads
            // and work posted to the main looper each get time to run.
            Thread.sleep(250);
            idle(100);
        }
    }

    private static void replay(GameActivity game) {
        DialogFragment winner = (DialogFragment) game.getSupportFragmentManager()
                .findFragmentByTag(WinnerDialogFragment.class.getSimpleName());
        winner.getDialog().findViewById(R.id.replay).performClick();
        idle(100);
    }

    private static int logged(String message) {
        // Logs build up over the whole test, so the count is cumulative across rounds.
        return (int) ShadowLog.getLogs().stream().filter(log -> log.msg.endsWith(message)).count();
    }

    @Test
    public void bannerShowsAndTheInterstitialComesOnTheCountedRound() throws Exception {
        startHome();
        GameActivity game = startTwoPlayerGame().get();
        assertTrue(hasBanner(game));

        for (int round = 1; round <= mFrequency + 1; round++) {
            playRound();
            // With mFrequency 3, for example, rounds 1 to 3 expect 0 displays and round 4 expects
            // 1.
            assertEquals("round " + round, round == mFrequency + 1 ? 1 : 0, logged("PRESAGE ad displayed"));
            replay(game);
        }
        assertEquals(1, logged("eula found"));
    }

    @Test
    public void onAdPosition20TheInterstitialWaitsForTheReplay() throws Exception {
        // AdsToolsValues is a shared instance, so position 20 is set back to 1 in the finally
        // block and does not leak into other tests.
        AdsToolsValues.getInstance(mApp).setAdViewPosition(20);
        try {
            startHome();
            GameActivity game = startTwoPlayerGame().get();
            // Presetting the counter to the frequency makes the very next round the counted one.
            new AppPreferences(mApp).setCounterForInterstitial(mFrequency);
            playRound();
            assertEquals(0, logged("PRESAGE ad displayed"));
            replay(game);
            assertEquals(1, logged("PRESAGE ad displayed"));
        } finally {
            AdsToolsValues.getInstance(mApp).setAdViewPosition(1);
        }
    }

    @Test
    public void purchaseEndsUnpaidAndOnlyAStoreSetPurchaseRemovesAds() throws Exception {
        HomeActivity home = startHome();
        // The fake store holds no purchase yet, so the purchase flow ends unpaid and ads stay on.
        home.findViewById(R.id.no_pub).performClick();
        idle(100);
        assertFalse(App.getCurrentUser(home).isAdsRemoved());
        // This game is destroyed once checked, so only the later game stays alive.
        assertTrue(hasBanner(startTwoPlayerGame().destroy().get()));

        // The purchase is set in the store directly; the next Home start reads it and removes ads.
        mStore.addPurchase(mApp.getPackageName(), REMOVE_ADS);
        assertTrue(App.getCurrentUser(startHome()).isAdsRemoved());
        GameActivity game = startTwoPlayerGame().get();
        assertFalse(hasBanner(game));
        new AppPreferences(mApp).setCounterForInterstitial(mFrequency);
        playRound();
        // Even with the counter at the frequency, no interstitial is shown once ads are removed.
        assertEquals(0, logged("PRESAGE ad displayed"));
    }
}
