/*
 * Drives the Home screen through Robolectric as a user would: each test opens HomeActivity, taps
 * its buttons or the buttons of the dialogs it shows, then checks the stored AppPreferences, the
 * visible views, the dialogs found by tag and the next Intent the activity started. The helpers
 * read the shared fields mController and mHome, so open() must run before any of them. Every tap
 * drains the main looper so that click handlers, dialog transactions and preference writes have
 * finished before the assertions read them.
 */
package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.ui.dialog.GameModeDialogFragment;
import com.taltafen.puissance4.ui.dialog.LevelIADialogFragment;
import com.taltafen.puissance4.ui.dialog.SettingsDialogFragment;
import com.taltafen.puissance4.ui.dialog.UserNameDialogFragment;
import com.taltafen.puissance4.ui.dialog.VoteDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads the same application preferences that Home writes, so assertions see what the screen
     * saved.
     */
    private AppPreferences mPrefs;
    /**
     * The last MediaPlayer created in the test, recorded by the create listener set in setUp;
     * tests check it to see whether Home's music plays.
     */
    private MediaPlayer mLastPlayer;
    /**
     * Kept so the rating test can cycle the same activity through pause, stop, start and resume.
     */
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;

    @Before
    public void setUp() {
        // Gives every data source a 60000 ms media with no preparation delay; without media info
        // the shadow player cannot be prepared, so Home's music could not start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mLastPlayer = player);
        mPrefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() runs the activity through create, start, post-create, resume and visible; the
        // looper is then drained so work Home posted during start-up has run.
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without advancing the clock, so
        // delayed work stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on a view of the Home screen or of a dialog. */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Looks the dialog up by its class's simple name, so it only finds fragments that Home added
     * with that name as their tag; returns null when none is shown.
     */
    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        return dialog(type.getSimpleName());
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) mHome.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View dialogView(Class<? extends DialogFragment> type) {
        return dialogView(type.getSimpleName());
    }

    private View dialogView(String tag) {
        DialogFragment fragment = dialog(tag);
        // Fails with the tag in the message when the dialog is missing, rather than with a
        // NullPointerException on getView.
        assertNotNull(tag + " shown", fragment);
        return fragment.getView();
    }

    private Intent started() {
        // Each call removes the intent it returns from the shadow's queue, so consecutive calls
        // see successive starts.
        return shadowOf(mHome).getNextStartedActivity();
    }

    private void assertGame(GameActivity.GameType type, Integer level) {
        Intent game = started();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(type, game.getSerializableExtra("game_type"));
        // For a two-player game the level is null, so the extra must be absent or null; an Integer
        // rather than an int is compared for that reason.
        assertEquals(level, game.getExtras().get("ia_level"));
    }

    private void typeName(Class<? extends DialogFragment> type, String name) {
        ((EditText) dialogView(type).findViewById(R.id.pseudo_edit)).setText(name);
    }

    private View home() {
        return mHome.getWindow().getDecorView();
    }

    @Test
    public void homeStartsMusicAndShowsTheButtonsOfTheSignInState() {
        open();
        assertTrue("kids.ogg plays", mLastPlayer.isPlaying());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.btn_google_plus).getVisibility());
        assertEquals(View.INVISIBLE, mHome.findViewById(R.id.btn_podium).getVisibility());

        // Before sign-in only the Google button is shown; tapping it hides it, shows the podium
        // and challenge buttons and stores the connected state.
        tap(home(), R.id.btn_google_plus);
        assertEquals(View.INVISIBLE, mHome.findViewById(R.id.btn_google_plus).getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.btn_podium).getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.btn_chalenge).getVisibility());
        assertTrue(mPrefs.isConnected());
    }

    @Test
    public void playAsksANameOfThreeToElevenCharactersThenTheMode() {
        open();
        tap(home(), R.id.btn_play);
        EditText name = dialogView(UserNameDialogFragment.class).findViewById(R.id.pseudo_edit);
        // Both a two-letter and a twelve-letter name are refused: each sets an error on the field,
        // stores no name and opens no mode dialog.
        for (String refused : new String[] {"ab", "abcdefghijkl"}) {
            name.setText(refused);
            tap(dialogView(UserNameDialogFragment.class), R.id.valid);
            assertNotNull(refused, name.getError());
            assertNull(mPrefs.getMobileName());
            assertNull(dialog(GameModeDialogFragment.class));
        }

        typeName(UserNameDialogFragment.class, "You Idiot");
        tap(dialogView(UserNameDialogFragment.class), R.id.valid);
        // The accepted name is stored lowercased with its second word replaced by five characters
        // from the symbol set the pattern lists; the name dialog closes and the mode dialog opens.
        assertTrue(mPrefs.getMobileName(), mPrefs.getMobileName().matches("you [@#=*!%&§/]{5}"));
        assertNull(dialog(UserNameDialogFragment.class));
        assertNotNull(dialog(GameModeDialogFragment.class));
    }

    @Test
    public void eachLevelStartsAGameAgainstTheComputerAndTwoPlayersAGameForTwo() {
        // A stored name makes Play skip the name dialog and open the mode dialog directly.
        mPrefs.setMobileName("bob");
        open();
        int[] buttons = {R.id.easy, R.id.medium, R.id.hard};
        // The level each button passes: easy gives 1, medium 2 and hard 4.
        int[] levels = {1, 2, 4};
        for (int i = 0; i < buttons.length; i++) {
            tap(home(), R.id.btn_play);
            tap(dialogView(GameModeDialogFragment.class), R.id.one_player);
            // Choosing one player closes the mode dialog before the level dialog opens, and
            // choosing a level closes that dialog too.
            assertNull(dialog(GameModeDialogFragment.class));
            tap(dialogView(LevelIADialogFragment.class), buttons[i]);
            assertGame(GameActivity.GameType.VS_IA, levels[i]);
            assertNull(dialog(LevelIADialogFragment.class));
        }

        tap(home(), R.id.btn_play);
        tap(dialogView(GameModeDialogFragment.class), R.id.two_players);
        assertGame(GameActivity.GameType.TWO_PLAYER, null);
    }

    @Test
    public void settingsReachMusicAndPreferencesAndKeepOnlyAValidName() {
        mPrefs.setMobileName("bob");
        open();
        tap(home(), R.id.btn_param);
        View settings = dialogView(SettingsDialogFragment.class);
        // The stored name "bob" is shown with a capital first letter; the signed-in frame is
        // hidden because this test never signed in.
        assertEquals("Bob", ((TextView) settings.findViewById(R.id.pseudo_edit)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.frame_google_service).getVisibility());
        assertEquals("ON", ((TextView) settings.findViewById(R.id.btn_song)).getText().toString());

        // Each tap on the song, sound and notification controls turns its preference off, and
        // turning the song off also pauses the player.
        tap(settings, R.id.btn_song);
        assertFalse(mPrefs.isSongEnable());
        assertFalse("song paused", mLastPlayer.isPlaying());
        tap(settings, R.id.btn_sound);
        assertFalse(mPrefs.isSoundEnable());
        tap(settings, R.id.notif_checkbox);
        assertFalse(mPrefs.isNotifactionEnable());
        ((SeekBar) settings.findViewById(R.id.seek_bar_song)).setProgress(40);
        ((SeekBar) settings.findViewById(R.id.seek_bar_sound)).setProgress(70);
        // Seek bar progress of 40 and 70 is stored as 0.4 and 0.7, that is progress divided by
        // 100.
        assertEquals(0.4f, mPrefs.getSongVolume(), 0.001f);
        assertEquals(0.7f, mPrefs.getSoundVolume(), 0.001f);

        typeName(SettingsDialogFragment.class, "abcdefghijkl");
        // The name is saved when the dialog is closed with Back; a twelve-letter name is refused
        // and the stored "bob" stays.
        dialog(SettingsDialogFragment.class).getDialog().onBackPressed();
        idle();
        assertEquals("bob", mPrefs.getMobileName());

        tap(home(), R.id.btn_param);
        typeName(SettingsDialogFragment.class, "Stupid Al");
        dialog(SettingsDialogFragment.class).getDialog().onBackPressed();
        idle();
        // The saved name is lowercased, ends with " al" and differs from "stupid al", so its first
        // word was replaced.
        assertNotEquals("stupid al", mPrefs.getMobileName());
        assertTrue(mPrefs.getMobileName(), mPrefs.getMobileName().endsWith(" al"));
    }

    @Test
    public void settingsShowThePlayerWhenSignedInAndItsButtonSignsOut() {
        open();
        tap(home(), R.id.btn_google_plus);
        tap(home(), R.id.btn_param);
        View settings = dialogView(SettingsDialogFragment.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.frame_google_service).getVisibility());
        // When signed in, the frame shows the display name that the games client reports for the
        // player.
        assertEquals("Device Player", ((TextView) settings.findViewById(R.id.my_name_google_plus)).getText().toString());

        // Signing out closes settings, clears the connected flag and returns Home to its
        // signed-out buttons.
        tap(settings, R.id.btn_deconnect);
        assertNull(dialog(SettingsDialogFragment.class));
        assertFalse(mPrefs.isConnected());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.btn_google_plus).getVisibility());
        assertEquals(View.INVISIBLE, mHome.findViewById(R.id.btn_podium).getVisibility());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        open();
        tap(home(), R.id.btn_help);
        Intent help = started();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Builds the help screen from the very intent Home started, so any extras Home put on it
        // reach HelpActivity.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ArrayList<View> rules = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(rules, screen.getString(R.string.rules_title), View.FIND_VIEWS_WITH_TEXT);
        // The rules title must appear in exactly one view of the help screen.
        assertEquals(1, rules.size());
    }

    @Test
    public void shareTitleAndOtherGamesOpenTheStore() {
        open();
        String store = "https://play.google.com/store/apps/details?id=com.taltafen.puissance4";
        tap(home(), R.id.btn_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; the shared text is the app's store
        // page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the title opens the app's page through a market: URI.
        tap(home(), R.id.title);
        assertEquals("market://details?id=com.taltafen.puissance4", started().getDataString());

        tap(home(), R.id.btn_other_games);
        // Other games first shows a dialog tagged "Visit"; its button opens the developer page and
        // dismisses that dialog.
        tap(dialogView("Visit"), R.id.visit);
        Intent dev = started();
        assertEquals(Intent.ACTION_VIEW, dev.getAction());
        assertTrue(dev.getDataString(), dev.getDataString().startsWith("https://play.google.com/store/apps/dev"));
        assertNull(dialog("Visit"));
    }

    @Test
    public void rateIsProposedOnceTheCounterReachesTenUntilAnswered() {
        open();
        // open() counted the first start; these nine restarts bring the counter to ten, and none
        // of them shows the rating dialog.
        for (int start = 2; start <= 10; start++) {
            mController.pause().stop().start().resume();
            idle();
        }
        assertEquals(10, mPrefs.getVoteCount());
        assertNull(dialog(VoteDialogFragment.class));

        // The next start, with the counter at ten, shows the dialog; dismissing it with Back
        // resets the counter to 0.
        mController.pause().stop().start().resume();
        idle();
        dialog(VoteDialogFragment.class).getDialog().onBackPressed();
        idle();
        assertEquals(0, mPrefs.getVoteCount());

        mPrefs.setVoteCount(10);
        mController.pause().stop().start().resume();
        idle();
        // Accepting sets the counter to 20 and opens the store; a later start at 20 shows no
        // dialog and leaves the counter unchanged.
        tap(dialogView(VoteDialogFragment.class), R.id.valid);
        assertEquals(20, mPrefs.getVoteCount());
        assertEquals("market://details?id=com.taltafen.puissance4", started().getDataString());

        mController.pause().stop().start().resume();
        idle();
        assertNull(dialog(VoteDialogFragment.class));
        assertEquals(20, mPrefs.getVoteCount());

        // On a device with no store app, only a browser: rating opens the store's web page.
        String web = "https://play.google.com/store/apps/details?id=com.taltafen.puissance4";
        // With activity checking on, starting an intent that no activity resolves throws; only the
        // web URL gets a resolver, so the market intent fails and the web page is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(mHome.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        mPrefs.setVoteCount(10);
        mController.pause().stop().start().resume();
        idle();
        tap(dialogView(VoteDialogFragment.class), R.id.valid);
        assertEquals(web, started().getDataString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinFiveSeconds() {
        open();
        String again = mHome.getString(R.string.pressAgainToExit);
        mHome.onBackPressed();
        idle();
        // The first Back only shows the toast and keeps the activity running.
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());

        // Advancing the clock by 5000 ms lets the window expire, so the next Back counts as a
        // first press again; the toast is reset so the assertion sees a newly shown toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        ShadowToast.reset();
        mHome.onBackPressed();
        idle();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(mHome.isFinishing());

        // A second Back right after the first finishes the activity.
        mHome.onBackPressed();
        assertTrue(mHome.isFinishing());
    }
}
