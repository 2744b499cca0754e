package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.andengine.scene.GameTowPlayerScene;
import com.taltafen.puissance4.andengine.scene.GameVsIAScene;
import com.taltafen.puissance4.andengine.scene.LoadingScene;
import com.taltafen.puissance4.andengine.scene.SceneManager;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.dialog.MatchNullDialogFragment;
import com.taltafen.puissance4.ui.dialog.MenuPauseDialogFragment;
import com.taltafen.puissance4.ui.dialog.SettingsDialogFragment;
import com.taltafen.puissance4.ui.dialog.WinnerDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Games on one device, played through GameActivity as the level and mode dialogs start it: touches
 * down then up at the columns' places (the grid is at x=115, columns of the placeholder images'
 * widths), the engine's ticks and timers run by the main looper's clock, moves at least 200 ms of
 * real time apart, the computer awaited with a time limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.ShadowFileSoundPool.class)
public class GameActivityTest {

    /** Gives a sound loaded from a file the file's length as its id, and keeps the ids played and the last volume. */
    @Implements(SoundPool.class)
    public static class ShadowFileSoundPool extends ShadowSoundPool {
        static final List<Integer> sPlayed = new ArrayList<>();
        static float sVolume;

        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) {
            return (int) length;
        }

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
            sPlayed.add(soundId);
            sVolume = left;
            return 1;
        }
    }

    private final Context mContext = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> mController;
    private GameTowPlayerScene mScene;

    @Before
    public void setUp() {
        // What HomeActivity has done before a game: the player's name is chosen and the sounds loaded.
        new AppPreferences(mContext).setMobileName("Alice");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        MusicHelper.getInstance().init(mContext);
        ShadowFileSoundPool.sPlayed.clear();
    }

    /** Leaving the game as the user does; the scene then drops the process-wide game state. */
    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper, and real time for the threads, until the condition holds; fails after 20 s. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the game with the dialog's intent: the loading scene first, then the board after its 0.1 s timer. */
    private GameHelper start(Intent intent) {
        mController = Robolectric.buildActivity(GameActivity.class, intent).setup();
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof LoadingScene);
        idle(200);
        mScene = (GameTowPlayerScene) SceneManager.getInstance().getCurrentScene();
        return mScene.mGameHelper;
    }

    /** A touch down then up in the middle of the 1-based column, 800 down the scene. */
    private void press(int column) {
        press(115 + 95 * column - 45, 800);
    }

    private void press(float x, float y) {
        mScene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
        mScene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
    }

    /** A press, then the 200 ms of real time before the scene takes the next one. */
    private void play(int... columns) {
        for (int column : columns) {
            press(column);
            waitFor(() -> mScene.mCanPlay);
        }
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        idle(20);
        return (DialogFragment) mController.get().getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static void click(DialogFragment fragment, int id) {
        assertTrue(fragment.getDialog().isShowing());
        fragment.getDialog().findViewById(id).performClick();
        idle(20);
    }

    private String shownText(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.winner_txt)).getText().toString();
    }

    private int soundId(String name) throws IOException {
        try (AssetFileDescriptor file = mContext.getAssets().openFd("mfx/" + name)) {
            return (int) file.getLength();
        }
    }

    /** Levels 1, 2 and 4, each with the player's moves that end the round: {level, columns...}. */
    @Test
    public void vsComputerAtEachLevelAnswersEveryMoveUntilFourInALine() throws Exception {
        int[][] games = {{1, 2, 1, 4, 1, 2, 1, 3}, {2, 1, 2, 2, 1}, {4, 1, 1, 3, 1}};
        for (int[] game : games) {
            if (mController != null) {
                tearDown();
                ShadowFileSoundPool.sPlayed.clear();
            }
            GameHelper gameHelper = start(GameActivity.getIntent(mContext, GameActivity.GameType.VS_IA, game[0]));
            Field loaderField = GameVsIAScene.class.getDeclaredField("mLoaderSprite");
            loaderField.setAccessible(true);
            Sprite loader = (Sprite) loaderField.get(mScene);
            for (int i = 1; i < game.length && !gameHelper.haveWinner(); i++) {
                int chips = gameHelper.mNbrChips;
                int row = gameHelper.getLastRowAvailable(game[i]);
                press(game[i]);
                assertEquals(1, (int) gameHelper.getGridColor()[game[i] - 1][row]);
                if (!gameHelper.haveWinner()) {
                    // The computer's turn: it thinks with the loader shown, and the player's touches do nothing.
                    assertTrue(loader.isVisible());
                    press(game[i] % 7 + 1);
                    assertEquals(chips + 1, gameHelper.mNbrChips);
                    waitFor(() -> gameHelper.mNbrChips == chips + 2 && mScene.mCanPlay);
                    assertFalse(loader.isVisible());
                }
            }
            boolean playerWins = game[0] == 1;
            String winner = playerWins ? "Alice" : mContext.getString(R.string.cumputer);
            assertEquals(mContext.getString(R.string.XWinsThisRound, winner), shownText(dialog(WinnerDialogFragment.class)));
            assertEquals(playerWins, ShadowFileSoundPool.sPlayed.contains(soundId("win.ogg")));
            assertEquals(!playerWins, ShadowFileSoundPool.sPlayed.contains(soundId("loose.ogg")));
            if (playerWins) {
                // Replay: the board is cleared and the computer, who lost, starts by itself.
                click(dialog(WinnerDialogFragment.class), R.id.replay);
                waitFor(() -> gameHelper.mNbrChips == 1 && mScene.mCanPlay);
                assertSame(GameHelper.Player.One, gameHelper.getPlayerToPlay());
                assertEquals(1, gameHelper.getPlayerOneScore());
            }
        }
    }

    @Test
    public void twoPlayersTakeTurnsAndKeepTheirScoresAcrossRounds() throws Exception {
        GameHelper gameHelper = start(GameActivity.getIntent(mContext, GameActivity.GameType.TWO_PLAYER));
        assertEquals("Player 1", gameHelper.getPlayerOne().getPlayerName());
        assertEquals("Player 2", gameHelper.getPlayerTwo().getPlayerName());
        assertEquals(Color.YELLOW, mScene.mPlayerYellowText.getColor());
        play(1);
        assertEquals(Color.RED, mScene.mPlayerRedText.getColor());
        assertEquals(Color.WHITE, mScene.mPlayerYellowText.getColor());
        play(2, 1, 2, 1, 2, 1);
        assertEquals(mContext.getString(R.string.XWinsThisRound, "Player 1"), shownText(dialog(WinnerDialogFragment.class)));
        assertTrue(ShadowFileSoundPool.sPlayed.contains(soundId("win.ogg")));
        assertEquals(1, gameHelper.getPlayerOneScore());

        // Replay clears the board and Player 2, who lost, starts.
        click(dialog(WinnerDialogFragment.class), R.id.replay);
        assertNull(dialog(WinnerDialogFragment.class));
        assertEquals(0, gameHelper.mNbrChips);
        for (Integer[] column : gameHelper.getGridColor()) {
            assertArrayEquals(new Integer[] {0, 0, 0, 0, 0, 0}, column);
        }
        assertSame(GameHelper.Player.Two, gameHelper.getPlayerToPlay());
        assertEquals(Color.RED, mScene.mPlayerRedText.getColor());
        play(1, 2, 1, 2, 1, 2, 1);
        assertEquals(2, (int) gameHelper.getGridColor()[0][3]);
        assertEquals(mContext.getString(R.string.XWinsThisRound, "Player 2"), shownText(dialog(WinnerDialogFragment.class)));
        assertEquals(1, gameHelper.getPlayerOneScore());
        assertEquals(1, gameHelper.getPlayerTowScore());

        click(dialog(WinnerDialogFragment.class), R.id.exit);
        assertTrue(mController.get().isFinishing());
    }

    /** Drops 41 chips with the scene's own addChip, then the last one by a touch, making no line of four. */
    private void fillTheBoardWithoutFour(GameHelper gameHelper) {
        for (int column : new int[] {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 5, 4, 4, 4, 4, 4, 4,
                5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7}) {
            mScene.addChip(column, gameHelper.getLastRowAvailable(column));
        }
        play(7);
        assertEquals(42, gameHelper.mNbrChips);
        assertFalse(gameHelper.haveWinner());
    }

    /** A full board with no line: the draw dialog, whose replay starts a new round and whose exit leaves. */
    @Test
    public void fullBoardWithoutFourShowsTheDrawDialog() {
        GameHelper gameHelper = start(GameActivity.getIntent(mContext, GameActivity.GameType.TWO_PLAYER));
        fillTheBoardWithoutFour(gameHelper);
        click(dialog(MatchNullDialogFragment.class), R.id.replay);
        assertEquals(0, gameHelper.mNbrChips);
        assertSame(GameHelper.Player.One, gameHelper.getPlayerToPlay());
        fillTheBoardWithoutFour(gameHelper);
        click(dialog(MatchNullDialogFragment.class), R.id.exit);
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void backDuringAGameShowsThePauseMenu() {
        GameHelper gameHelper = start(GameActivity.getIntent(mContext, GameActivity.GameType.TWO_PLAYER));
        mController.get().onBackPressed();
        click(dialog(MenuPauseDialogFragment.class), R.id.resume);
        assertNull(dialog(MenuPauseDialogFragment.class));
        play(4);
        assertEquals(1, gameHelper.mNbrChips);

        mController.get().onBackPressed();
        click(dialog(MenuPauseDialogFragment.class), R.id.settings);
        Dialog settings = dialog(SettingsDialogFragment.class).getDialog();
        assertTrue(settings.isShowing());
        // Player Two's chip sounds at the sound volume set there (the song's stays 0.2).
        ((SeekBar) settings.findViewById(R.id.seek_bar_sound)).setProgress(30);
        settings.onBackPressed();
        play(5);
        assertEquals(0.3f, ShadowFileSoundPool.sVolume, 0.001f);

        mController.get().onBackPressed();
        click(dialog(MenuPauseDialogFragment.class), R.id.exit);
        assertTrue(mController.get().isFinishing());
    }

    /** Touches that play nothing: while mCanPlay is false, on a full column, beside the grid. */
    @Test
    public void touchesThatCannotPlayDropNoChip() {
        GameHelper gameHelper = start(GameActivity.getIntent(mContext, GameActivity.GameType.TWO_PLAYER));
        play(1);
        // As in the 200 ms after a move, or while the computer's chip is placed.
        mScene.mCanPlay = false;
        press(2);
        assertEquals(1, gameHelper.mNbrChips);
        mScene.mCanPlay = true;
        play(1, 1, 1, 1, 1);
        play(1);
        assertEquals(6, gameHelper.mNbrChips);
        assertSame(GameHelper.Player.One, gameHelper.getPlayerToPlay());
        press(450, 300);
        assertEquals(6, gameHelper.mNbrChips);
        play(2);
        assertEquals(1, (int) gameHelper.getGridColor()[1][0]);
    }
}
