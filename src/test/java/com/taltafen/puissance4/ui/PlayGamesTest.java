/*
 * Checks how Home and the game screens use Play Games: the Google button signs in and settings
 * sign out, the online choice asks to sign in before going on, podium and challenge open the Games
 * screens, and achievements, winning streaks and champions reach the games client only while
 * signed in. Helpers tap with a 100 ms looper advance, read which of Home's three buttons are
 * visible as one string, and read a player's best leaderboard score through the client's
 * asynchronous load.
 */
package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.taltafen.puissance4.R;
import com.taltafen.puissance4.util.AppPreferences;

import dorrovio.android.googlegms.GoogleScores;
import dorrovio.android.googlegms.listeners.ListenerChampion;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign-in and sign-out, leaderboards and achievements, on the Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Reads the application preferences that the activities write, such as the connected flag, the
     * client id and the streak counters.
     */
    private final AppPreferences mPrefs = new AppPreferences(RuntimeEnvironment.getApplication());

    static void idle() {
        // Advances the main looper 100 ms so clicks, dialog transactions and client callbacks have
        // completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static DialogFragment dialog(HomeActivity home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Google button, podium and challenge: which of them Home shows. */
    static String buttons(HomeActivity home) {
        // Concatenates a word per visible button: signed out gives "google", signed in " podium
        // challenge", with its leading space.
        return (home.mBtnGooglePlus.getVisibility() == View.VISIBLE ? "google" : "")
                + (home.mBtnPodium.getVisibility() == View.VISIBLE ? " podium" : "")
                + (home.mBtnChalenge.getVisibility() == View.VISIBLE ? " challenge" : "");
    }

    /** The best score of the client's player on the leaderboard, as the services load it (0 for none). */
    static long best(GoogleApiClient client, String leaderboard) {
        // Starts at -1 so that a callback that never ran within idle() returns -1, distinct from
        // the 0 reported for no score.
        long[] score = {-1};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderboard, 0, 0)
                .setResultCallback(result -> score[0] = result.getScore() == null ? 0 : result.getScore().getRawScore());
        idle();
        return score[0];
    }

    static HomeActivity signedInHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.btn_google_plus));
        return home;
    }

    @Test
    public void signInWithHomesGoogleButtonAndSignOutFromSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("google", buttons(home));
        click(home.findViewById(R.id.btn_google_plus));
        assertEquals(" podium challenge", buttons(home));
        assertTrue(mPrefs.isConnected());
        // The stored client id is the one the games client reports for the device's player.
        assertEquals(GoogleApiClient.DEVICE_PLAYER_ID, mPrefs.getIdGoogleClient());

        click(home.findViewById(R.id.btn_param));
        DialogFragment settings = dialog(home, "SettingsDialogFragment");
        assertEquals(GoogleApiClient.DEVICE_PLAYER_NAME, ((TextView) settings.getDialog().findViewById(R.id.my_name_google_plus)).getText().toString());
        click(settings.getDialog().findViewById(R.id.btn_deconnect));
        // Signing out removes the settings dialog and restores the signed-out buttons.
        assertFalse(settings.isAdded());
        assertEquals("google", buttons(home));
        assertFalse(mPrefs.isConnected());
    }

    @Test
    public void signInFromTheOnlineChoiceGoesOnIntoTheOnlineGame() {
        mPrefs.setMobileName("Ann");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.btn_play));
        click(dialog(home, "GameModeDialogFragment").getDialog().findViewById(R.id.online_player));
        // Signed out, the online choice starts nothing and shows the sign-in dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        DialogFragment googlePlus = dialog(home, "GooglePlusDialogFragment");
        // Signing in from that dialog dismisses it, shows the signed-in buttons and goes on to the
        // online game.
        click(googlePlus.getDialog().findViewById(R.id.btn_google_plus));
        assertFalse(googlePlus.isAdded());
        assertEquals(" podium challenge", buttons(home));
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(GameActivity.getIntent(home, GameActivity.GameType.ONLINE).filterEquals(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void aConfigurationChangeWithTheSignInDialogOpenKeepsHomeRunning() {
        mPrefs.setMobileName("Ann");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        click(controller.get().findViewById(R.id.btn_play));
        click(dialog(controller.get(), "GameModeDialogFragment").getDialog().findViewById(R.id.online_player));
        // recreate() destroys and rebuilds Home with the sign-in dialog open; Home's Google button
        // must still sign in afterwards.
        HomeActivity home = controller.recreate().get();
        click(home.findViewById(R.id.btn_google_plus));
        assertEquals(" podium challenge", buttons(home));
    }

    @Test
    public void podiumAndChallengeShowTheGamesScreensAndAchievementsAreKept() {
        HomeActivity home = signedInHome();
        click(home.findViewById(R.id.btn_podium));
        // Both screens are opened with startActivityForResult, and each read takes its intent off
        // the queue.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        click(home.findViewById(R.id.btn_chalenge));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Opening the help screen unlocks the read-the-rules achievement and starting a two-player
        // game the same-screen one; both are checked through the help screen's client.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        GoogleApiClient client = help.getGameHelper().getApiClient();
        assertTrue(Games.Achievements.isUnlocked(client, home.getString(R.string.achievement_read_the_rules)));
        ActivityController<GameActivity> twoPlayers = Robolectric.buildActivity(GameActivity.class,
                GameActivity.getIntent(home, GameActivity.GameType.TWO_PLAYER)).setup();
        idle();
        assertTrue(Games.Achievements.isUnlocked(client, home.getString(R.string.achievement_play_a_two_on_the_same_screen)));
        twoPlayers.pause().stop().destroy();
    }

    @Test
    public void winStreaksAndAchievementsCountOnlyWhileSignedInAndTheBestStreakIsKept() {
        int easy = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_in_easy_mode;
        ActivityController<GameActivity> signedOut = Robolectric.buildActivity(GameActivity.class,
                GameActivity.getIntent(RuntimeEnvironment.getApplication(), GameActivity.GameType.TWO_PLAYER)).setup();
        // Signed out, neither call records anything: the stored streak for level 1 stays 0.
        signedOut.get().unlockBeatIaEasy();
        signedOut.get().setScoreAgainstIA(1);
        signedOut.pause().stop().destroy();
        assertEquals(0, mPrefs.getScoreAgainstIA(1, easy));

        HomeActivity home = signedInHome();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                GameActivity.getIntent(home, GameActivity.GameType.TWO_PLAYER)).setup();
        GameActivity game = controller.get();
        GoogleApiClient client = game.getOnLineHelper().getApiClient();
        // Starting the game does not unlock it; only the calls below do.
        assertFalse(Games.Achievements.isUnlocked(client, game.getString(R.string.achievement_beat_the_ai_in_easy_mode)));
        game.unlockBeatIaEasy();
        game.unlockBeatIaMedium();
        game.unlockBeatIaHard();
        game.unlockPlayInBluetooth();
        for (int achievement : new int[] {R.string.achievement_beat_the_ai_in_easy_mode, R.string.achievement_beat_the_ai_medium_mode,
                R.string.achievement_beat_the_ai_on_hard_mode, R.string.achievement_play_a_part_in_bluetooth}) {
            assertTrue(Games.Achievements.isUnlocked(client, game.getString(achievement)));
        }

        // Two wins make a streak of 2, the reset sets it to 0 and one more win makes 1; the
        // leaderboard and the stored best keep 2 while the current streak is 1.
        game.setScoreAgainstIA(1);
        game.setScoreAgainstIA(1);
        game.resetScoreAgainstIA(1);
        game.setScoreAgainstIA(1);
        assertEquals(2, best(client, game.getString(easy)));
        assertEquals(2, mPrefs.getBestScoreAgainstIA(1, easy));
        assertEquals(1, mPrefs.getScoreAgainstIA(1, easy));
        // Two more wins take the streak from 1 to 3, which beats 2 and becomes the leaderboard's
        // best.
        game.setScoreAgainstIA(1);
        game.setScoreAgainstIA(1);
        assertEquals(3, best(client, game.getString(easy)));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLeaderboardsChampionIsItsBestScoreAndAnEmptyOneHasNone() {
        GoogleApiClient client = signedInHome().getGameHelper().getApiClient();
        List<String> champions = new ArrayList<>();
        ListenerChampion listener = (name, score, image) -> champions.add(name + " " + score);
        // The board has no score yet, so this first request does not call the listener.
        GoogleScores.getChampion(client, "board", GoogleScores.WEEK, listener);
        idle();
        // After a score of 4 the champion is the device's player with that score, and the list
        // holds only that one entry.
        Games.Leaderboards.submitScore(client, "board", 4);
        GoogleScores.getChampion(client, "board", GoogleScores.WEEK, listener);
        idle();
        assertEquals(Arrays.asList(GoogleApiClient.DEVICE_PLAYER_NAME + " 4"), champions);
    }
}
