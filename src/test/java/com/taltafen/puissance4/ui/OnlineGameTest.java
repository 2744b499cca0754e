/*
 * Plays the online mode end to end with two games clients in one process: the app's, reached by
 * signing in on Home and choosing online, and Bob, a second client that creates, joins or is
 * invited to a room and exchanges text messages with the game scene. Each test starts the game
 * screen through startGame, which stores its controller in sGame for the @After step, then drives
 * the online mode dialog with choose, accepts each Games screen with answer and touches the scene
 * with drop. Messages are plain strings such as "PlayerOne : name" and "PlayerOneColumn : n";
 * choose, answer, drop and send each advance the main looper's clock so replies are delivered
 * before assertions run.
 */
package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.taltafen.puissance4.R;
import com.taltafen.puissance4.andengine.scene.GameOnLineScene;
import com.taltafen.puissance4.andengine.scene.SceneManager;
import com.taltafen.puissance4.data.TchatModel;
import com.taltafen.puissance4.helper.GameHelper;
import com.taltafen.puissance4.util.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The online game, from Home's online choice, against Bob: a second client of the Play services
 * stand-in that plays the other device (it joins the room, sends and reads the scene's messages).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {

    /**
     * Implements the room, status, message and invitation listeners so one object receives every
     * callback of its room; only the connected room, the latest invitation and the incoming
     * messages are kept.
     */
    static class Bob implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener, OnInvitationReceivedListener {
        /**
         * Built for player id "p2" named "Bob" and connected in the constructor, before any room
         * call.
         */
        final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build().setPlayer("p2", "Bob");
        /**
         * Each message from the game, decoded in arrival order, so tests compare whole
         * conversations.
         */
        final List<String> received = new ArrayList<>();
        Room room;
        Invitation invitation;

        Bob() {
            client.connect();
        }

        RoomConfig.Builder config() {
            // Routes room updates, messages and status updates to this object; callers add
            // automatch criteria, invitees or an invitation id before build().
            return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
        }

        /** Sends each text to the other participant, as the other device's scene does. */
        void send(String... texts) {
            // With two participants, the other one is at index 1 when Bob is "p_1" and at index 0
            // otherwise.
            String other = room.getParticipantIds().get(room.getParticipantId("p2").equals("p_1") ? 1 : 0);
            for (String text : texts) {
                Games.RealTimeMultiplayer.sendReliableMessage(client, null, text.getBytes(), room.getRoomId(), other);
            }
            // Lets the game's handlers run for 100 ms of looper time so the messages are applied
            // before the caller checks the board.
            idle(100);
        }

        @Override public void onRealTimeMessageReceived(RealTimeMessage message) { received.add(new String(message.getMessageData())); }
        /**
         * send needs this room for its id and participant ids, so it must be called only after Bob
         * is connected.
         */
        @Override public void onConnectedToRoom(Room r) { room = r; }
        @Override public void onInvitationReceived(Invitation i) { invitation = i; }
        @Override public void onRoomCreated(int statusCode, Room r) {}
        @Override public void onJoinedRoom(int statusCode, Room r) {}
        @Override public void onLeftRoom(int statusCode, String roomId) {}
        @Override public void onRoomConnected(int statusCode, Room r) {}
        @Override public void onRoomConnecting(Room r) {}
        @Override public void onRoomAutoMatching(Room r) {}
        @Override public void onPeerInvitedToRoom(Room r, List<String> ids) {}
        @Override public void onPeerDeclined(Room r, List<String> ids) {}
        @Override public void onPeerJoined(Room r, List<String> ids) {}
        @Override public void onPeerLeft(Room r, List<String> ids) {}
        @Override public void onDisconnectedFromRoom(Room r) {}
        @Override public void onPeersConnected(Room r, List<String> ids) {}
        @Override public void onPeersDisconnected(Room r, List<String> ids) {}
        @Override public void onP2PConnected(String id) {}
        @Override public void onP2PDisconnected(String id) {}
        @Override public void onInvitationRemoved(String invitationId) {}
    }

    /** The game screen of the running test; destroyed after it, so its scene leaves the bus. */
    static ActivityController<GameActivity> sGame;

    @After
    public void leaveTheGameScreen() {
        // Runs after every test; each test must have started a game through startGame, or sGame is
        // not set here.
        sGame.pause().stop().destroy();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due within that
        // time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Signs in with Home's Google button, then chooses the online game: the game screen started. */
    static GameActivity onlineGameFromHome() {
        // A stored name makes Play open the mode dialog directly, and signing in first makes the
        // online choice start the game instead of asking to sign in.
        new AppPreferences(RuntimeEnvironment.getApplication()).setMobileName("Ann");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_google_plus).performClick();
        idle(100);
        home.findViewById(R.id.btn_play).performClick();
        idle(100);
        dialog(home, "GameModeDialogFragment").getDialog().findViewById(R.id.online_player).performClick();
        // Builds the game screen from the intent Home started, so it carries the game type Home
        // chose.
        return startGame(shadowOf(home).getNextStartedActivity());
    }

    static GameActivity startGame(Intent intent) {
        sGame = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // 300 ms of looper time lets the screen's start-up tasks run and its online mode dialog
        // appear before tests choose in it.
        idle(300);
        return sGame.get();
    }

    static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Chooses an entry of the online mode dialog. */
    static void choose(GameActivity game, int button) {
        // Fails at once when the online mode dialog is not showing.
        assertTrue(dialog(game, "OnLineModeDialogFragment").isVisible());
        dialog(game, "OnLineModeDialogFragment").getDialog().findViewById(button).performClick();
        idle(100);
    }

    /** Answers the Games screen that the game opened last (picker, inbox, waiting room) with OK. */
    static void answer(GameActivity game) {
        // Takes the most recent startActivityForResult intent off the shadow's queue, so two calls
        // in a row answer two screens in the order they were opened.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the reply data that Games.answer builds for that request.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, Games.answer(request));
        idle(100);
    }

    /** Touches then releases a column (1-based), after the scene's 200 ms (wall-clock) between moves. */
    static void drop(int column) throws InterruptedException {
        // A real sleep, because the scene measures its gap between moves on the wall clock, which
        // idleFor does not advance; 300 ms clears the 200 ms gap.
        Thread.sleep(300);
        // Column 1 gives x = 115 + 95 − 47 = 163 and column 3 gives 353; the tests show column n
        // lands at grid index n − 1.
        float x = 115 + 95 * column - 47;
        GameOnLineScene scene = (GameOnLineScene) SceneManager.getInstance().getCurrentScene();
        // The scene gets a down then an up at the same point, both at y = 800, as a tap would.
        scene.onSceneTouchEvent(TouchEvent.obtain(x, 800, TouchEvent.ACTION_DOWN));
        scene.onSceneTouchEvent(TouchEvent.obtain(x, 800, TouchEvent.ACTION_UP));
        idle(100);
    }

    @Test
    public void quickGameIsPlayedToTheWinnerOnBothDevices() throws Exception {
        GameActivity game = onlineGameFromHome();
        Bob bob = new Bob();
        // Bob's room is created first, with one-to-one automatch criteria and variant 1, so Ann's
        // quick game can be matched into it.
        Games.RealTimeMultiplayer.create(bob.client, bob.config()
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).setVariant(1).build());
        choose(game, R.id.quick_game);
        answer(game);
        // Ann joined second (p_2, the greater id): she is player One, who moves first.
        assertEquals(Arrays.asList("PlayerOne : ann"), bob.received);
        // Bob answers with his slot, which names the second player and starts the game.
        bob.send("PlayerTwo : Bob");
        GameHelper board = GameHelper.getInstance();
        assertEquals("Bob", board.getPlayerTwo().getPlayerName());
        assertTrue(game.mGameIsStarted);

        // Ann drops in column 1 and Bob replies in column index 1, three times; Ann's fourth chip
        // makes four in a row in grid column 0 while Bob holds three in column 1.
        for (int i = 0; i < 3; i++) {
            drop(1);
            bob.send("PlayerTwoColumn : 1");
        }
        drop(1);
        // getGridColor is indexed by column then row: column 0 holds four chips of player 1,
        // column 1 three of player 2 and then an empty cell, 0.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(board.getGridColor()[0]).subList(0, 4));
        assertEquals(Arrays.asList(2, 2, 2, 0), Arrays.asList(board.getGridColor()[1]).subList(0, 4));
        // Ann's drops in 1-based column 1 are sent as the 0-based "PlayerOneColumn : 0".
        assertEquals(Arrays.asList("PlayerOneColumn : 0", "PlayerOneColumn : 0", "PlayerOneColumn : 0", "PlayerOneColumn : 0"),
                bob.received.subList(1, 5));
        assertTrue(dialog(game, "WinnerDialogFragment").isVisible());
        assertEquals("ann", board.getPlayerWinner().getPlayerName());
        // The win sets Ann's online winning streak to 1 on its leaderboard and unlocks the online
        // achievement.
        assertEquals(1, PlayGamesTest.best(game.getOnLineHelper().getApiClient(),
                game.getString(R.string.leaderboard_win_several_games_in_a_row_online_without_losing_a_round)));
        assertTrue(Games.Achievements.isUnlocked(game.getOnLineHelper().getApiClient(), game.getString(R.string.achievement_play_game_online)));
    }

    @Test
    public void invitedFriendChatsAndBuzzes() throws Exception {
        GameActivity game = onlineGameFromHome();
        Bob bob = new Bob();
        // Registered before Ann invites, so Bob's listener holds the invitation he must accept.
        Games.Invitations.registerInvitationListener(bob.client, bob);
        choose(game, R.id.invite);
        answer(game); // the picker chooses Bob
        Games.RealTimeMultiplayer.join(bob.client, bob.config().setInvitationIdToAccept(bob.invitation.getInvitationId()).build());
        idle(100);
        answer(game); // the waiting room
        // Bob claims the first slot this time, so Ann answers as player two.
        bob.send("PlayerOne : Bob");

        GameOnLineScene scene = (GameOnLineScene) SceneManager.getInstance().getCurrentScene();
        // A point 20 units inside the chat sprite's corner, so the touch falls on the sprite.
        float x = scene.mTchatSprite.getX() + 20, y = scene.mTchatSprite.getY() + 20;
        scene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
        scene.onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
        idle(100);
        DialogFragment chat = dialog(game, "TchatFDialogFragment");
        ((EditText) chat.getDialog().findViewById(R.id.edit_text)).setText("hello");
        chat.getDialog().findViewById(R.id.btn_send).performClick();
        chat.getDialog().findViewById(R.id.btn_vibrator).performClick();
        idle(100);
        // Ann's chat line carries her slot number ("Message2"), and the buzz is sent as the bare
        // word "Vibrator".
        assertEquals(Arrays.asList("PlayerTwo : ann", "Message2 : hello", "Vibrator"), bob.received);

        bob.send("Message1 : hi Ann", "Vibrator");
        List<String> lines = new ArrayList<>();
        for (TchatModel line : GameHelper.getInstance().getTchatList()) lines.add(line.mMessage);
        // The chat list holds sent and received lines in order; each buzz adds the localized sent
        // or received text as its line.
        assertEquals(Arrays.asList("hello", game.getString(R.string.send_tazz), "hi Ann", game.getString(R.string.receive_tazz)), lines);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // A received buzz vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void myInvitationGivesTheGreaterIdTheFirstMoveAndALeaverResetsTheGame() throws Exception {
        GameActivity game = onlineGameFromHome();
        Bob bob = new Bob();
        Games.RealTimeMultiplayer.create(bob.client, bob.config()
                .addPlayersToInvite(new ArrayList<>(Arrays.asList(GoogleApiClient.DEVICE_PLAYER_ID))).build());
        choose(game, R.id.my_invitation);
        answer(game); // the inbox gives Bob's invitation
        answer(game); // the waiting room
        // Ann joined second (p_2, the greater id): she is player One, who moves first.
        assertEquals(Arrays.asList("PlayerOne : ann"), bob.received);
        bob.send("PlayerTwo : Bob");
        drop(3);
        // Ann's chip in column 3 lands at grid index 2, row 0.
        assertEquals(1, (int) GameHelper.getInstance().getGridColor()[2][0]);
        drop(3);
        // Her second drop before Bob moves adds no chip, since it is not her turn.
        assertEquals(1, GameHelper.getInstance().mNbrChips);
        // Her own slot, a column out of range and a word are not moves; Bob's column is.
        bob.send("PlayerOneColumn : 2", "PlayerTwoColumn : 7", "PlayerTwoColumn : x", "PlayerTwoColumn : 4");
        assertEquals(2, GameHelper.getInstance().mNbrChips);
        assertEquals(2, (int) GameHelper.getInstance().getGridColor()[4][0]);

        // Bob leaving the room resets the board and stops the game on Ann's side.
        Games.RealTimeMultiplayer.leave(bob.client, bob, bob.room.getRoomId());
        idle(100);
        assertEquals(0, GameHelper.getInstance().mNbrChips);
        assertFalse(game.mGameIsStarted);
        // Ann leaves the room too, and the screen may turn off again.
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The online mode dialog is shown again, with its info view visible.
        assertEquals(View.VISIBLE, dialog(game, "OnLineModeDialogFragment").getDialog().findViewById(R.id.info).getVisibility());
    }

    @Test
    public void quickGameSignedOutLeavesTheScreen() {
        // Opens the online game screen directly, without signing in on Home.
        GameActivity game = startGame(GameActivity.getIntent(RuntimeEnvironment.getApplication(), GameActivity.GameType.ONLINE));
        choose(game, R.id.quick_game);
        // Choosing a quick game while signed out finishes the screen.
        assertTrue(game.isFinishing());
    }
}
