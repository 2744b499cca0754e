package com.taltafen.puissance4.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.OnlineGameStart;
import com.taltafen.puissance4.bus.OnlineReceiveMessage;
import com.taltafen.puissance4.bus.OnlineSendMessage;
import com.taltafen.puissance4.bus.OnlineSignInFailed;
import com.taltafen.puissance4.bus.OnlineSignInSucceeded;
import com.taltafen.puissance4.bus.OnlineSignOut;
import com.taltafen.puissance4.helper.OnLineHelper;
import com.taltafen.puissance4.util.AppPreferences;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import dorrovio.android.objects.AlertBox;

import org.andengine.ui.activity.BaseGameActivity;

/**
 * Base activity for online play. It drives sign-in, room creation, invitations and the waiting
 * room through the Games API and forwards sign-in, game start and received messages over the
 * EventBus. Subclasses supply the UI callbacks.
 */
public abstract class OnLineGameActivity extends BaseGameActivity implements RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener {

    /**
     * Counts of opponents, not counting the local player. 1..1 means the room always holds exactly
     * two players.
     */
    private static final int PLAYER_MIN = 1;
    private static final int PLAYER_MAX = 1;

    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10880;
    /**
     * Each request code must stay distinct, because onActivityResult routes by value to every
     * handler and each handler acts only on its own code.
     */
    final static int RC_INVITATION_INBOX = 10071;
    final static int RC_WAITING_ROOM = 10602;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    private String mRoomId = null;

    // My participant ID in the currently active game
    private String mMyId = null;

    // Room
    private Room mRoom = null;

    // Liste des participants
    private ArrayList<Participant> mListAdversaire;

    public boolean mGameIsStarted;

    protected OnLineHelper mOnLineHelper;
    private AppPreferences mAppPreferences;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        mOnLineHelper = new OnLineHelper( this );

        this.mGameIsStarted = false;
    }

    /**
     * Left empty without calling super, so nothing is saved for this activity across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        // register this class to event bus if not registered yet
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Preferences must be read before the helper starts, so the saved connected state decides
        // whether it connects automatically.
        this.mAppPreferences = new AppPreferences(getApplicationContext());
        this.mOnLineHelper.setConnectOnStart(mAppPreferences.isConnected());

        super.onStart();
        this.mOnLineHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Every handler sees every result and filters by requestCode itself, so a new request code
        // needs a value none of these already claim.
        mOnLineHelper.onActivityResult(requestCode, responseCode, intent);
        inviteFriendResult(requestCode, responseCode, intent);
        onRoomResult(requestCode, responseCode, intent);
        onInvitationInboxResult(requestCode, responseCode, intent);
    }

    public OnLineHelper getOnLineHelper() {
        return mOnLineHelper;
    }

    //======================================================
    // Connexion au compte GooglePlay
    //======================================================
    public void onEventMainThread(OnlineSignOut pObject) {
        onSignOut();
    }

    public void onEventMainThread(OnlineSignInFailed pObject) {
        onSignInFailed();
    }

    public void onEventMainThread(OnlineSignInSucceeded pObject) {
        onSignInSucceeded();
    }

    public abstract void onSignOut();
    public abstract void onSignInFailed();
    public abstract void onSignInSucceeded();

    //======================================================
	/* Invitation Box */
    //======================================================
    public void showInvitationInbox() {

        // When not signed in, this starts sign-in and returns. The inbox is not reopened
        // afterwards, so the user has to ask again.
        if ( ! this.mOnLineHelper.isSignedIn() ) {
            this.mOnLineHelper.beginUserInitiatedSignIn();
            return;
        }

        Intent lIntent = Games.Invitations.getInvitationInboxIntent(this.mOnLineHelper.getApiClient());
        startActivityForResult(lIntent, RC_INVITATION_INBOX);
    }

    //======================================================
	/* Quick Game Match */
    //======================================================
    public void startQuickGame() {

        if ( this.mOnLineHelper.isSignedIn() ) {

            // auto-match criteria to invite one random automatch opponent.
            Bundle lAutoMatchCriteria = RoomConfig.createAutoMatchCriteria(PLAYER_MIN, PLAYER_MAX, 0);

            // build the room config:
            RoomConfig.Builder lRoomConfigBuilder = RoomConfig.builder(this);
            lRoomConfigBuilder.setMessageReceivedListener(this);
            lRoomConfigBuilder.setRoomStatusUpdateListener(this);
            lRoomConfigBuilder.setAutoMatchCriteria(lAutoMatchCriteria);
            // Only players who built their room with the same variant are matched together. Rooms
            // from makeBasicRoomConfigBuilder set no variant.
            lRoomConfigBuilder.setVariant(1);
            RoomConfig lRoomConfig = lRoomConfigBuilder.build();

            // create room:
            Games.RealTimeMultiplayer.create(this.mOnLineHelper.getApiClient(), lRoomConfig);
            // The screen stays on until a failed status, a disconnection or leaving clears the
            // flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Quick game closes the activity when not signed in, unlike the inbox and invite
            // paths, which start sign-in instead.
            finish();
        }
    }

    //======================================================
	/* Invite Friends */
    //======================================================
    public void inviteFriend() {

        if ( this.mOnLineHelper.isSignedIn() ) {
            // get the select players UI
            Intent lIntentPlayers = Games.RealTimeMultiplayer.getSelectOpponentsIntent(this.mOnLineHelper.getApiClient(), PLAYER_MIN, PLAYER_MAX);
            startActivityForResult(lIntentPlayers, RC_SELECT_PLAYERS);
        } else {
            this.mOnLineHelper.beginUserInitiatedSignIn();
        }
    }

    private void inviteFriendResult(int requestCode, int responseCode, Intent intent) {

        if (requestCode == RC_SELECT_PLAYERS) {

            if (responseCode != Activity.RESULT_OK) {
                onInvitationCanceled();
                return;
            }

            // Reported as soon as the picker returns OK, before the room is created, so a later
            // creation failure arrives through onRoomCreated.
            onInvitationSent();

            // get the invitee list
            Bundle lExtras = intent.getExtras();
            ArrayList<String> lInvitees = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

            // get auto-match criteria
            Bundle lAutoMatchCriteria;
            int lMinAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
            int lMaxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
            // The picker returns 0 when the user added no auto-match slots. In that case no
            // criteria are set and only the chosen invitees are asked.
            if (lMinAutoMatchPlayers > 0) {
                lAutoMatchCriteria = RoomConfig.createAutoMatchCriteria(lMinAutoMatchPlayers, lMaxAutoMatchPlayers, 0);
            } else {
                lAutoMatchCriteria = null;
            }

            // create the room
            RoomConfig.Builder lRoomConfigBuilder = makeBasicRoomConfigBuilder();
            lRoomConfigBuilder.addPlayersToInvite(lInvitees);
            if (lAutoMatchCriteria != null) {
                lRoomConfigBuilder.setAutoMatchCriteria(lAutoMatchCriteria);
            }

            RoomConfig lRoomConfig = lRoomConfigBuilder.build();
            Games.RealTimeMultiplayer.create(mOnLineHelper.getApiClient(), lRoomConfig);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public abstract void onInvitationSent();
    public abstract void onInvitationCanceled ();

    private void onInvitationInboxResult(int requestCode, int responseCode, Intent intent) {

        if( requestCode == RC_INVITATION_INBOX) {

            if (responseCode != Activity.RESULT_OK) {
                // canceled
                onInvitationCanceled();
                return;
            }

            onInvitationSent ();

            // get the selected invitation
            Bundle extras = intent.getExtras();
            // The inbox result with RESULT_OK carries the chosen invitation under
            // EXTRA_INVITATION; getInvitationId below relies on it being present.
            Invitation lInvitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);

            // accept invitation
            RoomConfig lRoomConfig = makeBasicRoomConfigBuilder().setInvitationIdToAccept(lInvitation.getInvitationId()).build();

            Games.RealTimeMultiplayer.join(mOnLineHelper.getApiClient(), lRoomConfig);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /* Waiting Room */
    private void onRoomResult(int requestCode, int responseCode, Intent intent) {

        if (requestCode == RC_WAITING_ROOM) {

            // we got the result from the "waiting room" UI.
            if (responseCode == Activity.RESULT_OK) {
                // ready to start playing
                startGame();
            } else if (responseCode == Activity.RESULT_CANCELED) {
                // player indicated that they want to leave the room
                onRoomCanceled();
            } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // player wants to leave the room.
                Games.RealTimeMultiplayer.leave(mOnLineHelper.getApiClient(), this, mRoomId);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public abstract void onRoomCanceled();

    public void startGame() {

        // Cas impossible mais on l'anticipe quand même
        if( this.mRoom == null) {
            AlertBox.toastShort(this, getString(R.string.networkError));
            return;
        }

        // get participants and my ID:
        ArrayList<String> lParticipants = mRoom.getParticipantIds();

        // get the other player Id
        String lOtherPlayerId = null;
        // Takes the first participant id that is not mine. With PLAYER_MIN and PLAYER_MAX both 1,
        // the room holds two participants, so this is the single opponent.
        for( int i=0; i<lParticipants.size(); i++ ) {
            if( !lParticipants.get(i).equals(mMyId) ) {
                lOtherPlayerId = lParticipants.get(i);
                break;
            }
        }

        // compare les deux id et que cela soit toujours le plus grand qui commence
        boolean lMeFirst = mMyId.compareTo(lOtherPlayerId) > 0;

        EventBus.getDefault().post(new OnlineGameStart(lMeFirst));
    }

    //======================================================
    // Communication
    //======================================================
    // Create a basic room config builder
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {

        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
    // is connected yet).
    @Override
    public void onConnectedToRoom(Room room) {

        if( room == null) {
            return;
        }

        mRoomId = room.getRoomId();
        mRoom = room;
        // The participant list is captured once here. onEvent(OnlineSendMessage) reads it, so
        // sending before this point throws on a null list.
        this.mListAdversaire = room.getParticipants();

        // get the participant ID associated with the currently signed in
        // account:
        mMyId = mRoom.getParticipantId(Games.Players.getCurrentPlayerId(mOnLineHelper.getApiClient()));
    }

    // Called when we've successfully created the room and the waiting room UI is about
    // to be shown.
    @Override
    public void onRoomCreated(int statusCode, Room room) {

        // on error make sure we are not keeping the screen on:
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if( room == null ) {
            AlertBox.toastShort(this, getString(R.string.networkError));
            return;
        }

        // save room ID so we can leave cleanly before the game starts
        mRoomId = room.getRoomId();

        // show the waiting room UI
        Intent lIntent = Games.RealTimeMultiplayer.getWaitingRoomIntent(mOnLineHelper.getApiClient(), room, Integer.MAX_VALUE);
        startActivityForResult(lIntent, RC_WAITING_ROOM);
    }

    // Called when we've successfully joined the room (this happens after we join a room via
    // accepting an invitation) and the waiting room UI is about to be shown.
    @Override
    public void onJoinedRoom(int statusCode, Room room) {

        // on error make sure we are not keeping the screen on:
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if( room == null ) {
            AlertBox.toastShort(this, getString(R.string.networkError));
            return;
        }

        // save room ID so we can leave cleanly before the game starts
        mRoomId = room.getRoomId();

        // show the waiting room UI
        Intent lIntent = Games.RealTimeMultiplayer.getWaitingRoomIntent(mOnLineHelper.getApiClient(), room, Integer.MAX_VALUE);
        startActivityForResult(lIntent, RC_WAITING_ROOM);
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {

        if (statusCode != GamesStatusCodes.STATUS_OK) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (room != null) {
            mRoomId = room.getRoomId();
        }
    }

    @Override
    public void onPeerDeclined(Room room, List<String> peers) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> peers) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> peers) {
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        // Any peer disconnect ends the game: the room is left, then forgotten, so afterwards
        // startGame shows the network error.
        leaveTheGame();
        mRoomId = null;
        mRoom = null;
        mGameIsStarted = false;
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    // Called when we get disconnected from the room: leave it and stop keeping the screen on.
    @Override
    public void onDisconnectedFromRoom(Room room) {

        // A room already left after a peer disconnect has no id left to leave.
        if (mRoomId != null) {
            Games.RealTimeMultiplayer.leave(this.mOnLineHelper.getApiClient(), this, mRoomId);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void leaveTheGame() {
        // Skipped when no room is known or the client is signed out, since leave needs both a room
        // id and a connected client.
        if( mRoomId != null && this.mOnLineHelper.isSignedIn()) {
            Games.RealTimeMultiplayer.leave(this.mOnLineHelper.getApiClient(), this, mRoomId);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onEvent(OnlineSendMessage pObject) {

        // Send message to other participant
        for(Participant lP : this.mListAdversaire ) {
            if( !lP.getParticipantId().equals(mMyId)) {
                // A reliable send to each other participant with no send-result callback. The text
                // becomes bytes in the platform default charset while the receiver decodes UTF-8,
                // so non-ASCII text can differ between devices.
                Games.RealTimeMultiplayer.sendReliableMessage(this.mOnLineHelper.getApiClient(), null, pObject.mMessage.getBytes(), this.mRoomId, lP.getParticipantId());
            }
        }
    }

    // Called when we receive a real-time message from the network: it is decoded
    // as UTF-8 and posted on the event bus.
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage pRealTimeMessage) {
        String lMessage = null;

        try {
            // If decoding fails the message stays null and a null payload is still posted.
            lMessage = new String(pRealTimeMessage.getMessageData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new OnlineReceiveMessage(lMessage));
    }

    //======================================================
    // Challenge & Achievement
    //======================================================
    public void unlockBeatIaEasy() {
        setChallengeUnlock(R.string.achievement_beat_the_ai_in_easy_mode);
    }

    public void unlockBeatIaMedium() {
        setChallengeUnlock(R.string.achievement_beat_the_ai_medium_mode);
    }

    public void unlockBeatIaHard() {
        setChallengeUnlock(R.string.achievement_beat_the_ai_on_hard_mode);
    }

    public void unlockPlayInBluetooth() {
        setChallengeUnlock(R.string.achievement_play_a_part_in_bluetooth);
    }

    public void unlockPlayOnLine() {
        setChallengeUnlock(R.string.achievement_play_game_online);
    }

    public void unlockPlayOnTheSameScreen() {
        setChallengeUnlock(R.string.achievement_play_a_two_on_the_same_screen);
    }

    /**
     * typeDeJeu must be -1, 1, 2 or 4. Any other value leaves lResId 0, and getString(0) would
     * then fail when submitting.
     */
    public void setScoreAgainstIA(int typeDeJeu) {
        int lResId;
        switch (typeDeJeu) {
            case -1: // online
                lResId = R.string.leaderboard_win_several_games_in_a_row_online_without_losing_a_round;
                break;
            case 1: // IA easy
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_in_easy_mode;
                break;
            case 2: // IA medium
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_in_medium_mode;
                break;
            case 4: // IA hard
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_on_hard_mode;
                break;
            default:
                lResId = 0;
                break;
        }


        // Streaks count only while signed in; wins played while signed out are not added.
        if( this.mOnLineHelper.isSignedIn() ) {

            // Met a jour les leaderBoard
            int lBestScore = this.mAppPreferences.getBestScoreAgainstIA(typeDeJeu, lResId);
            int lScore = this.mAppPreferences.getScoreAgainstIA(typeDeJeu, lResId);
            ++lScore;
            this.mAppPreferences.setScoreAgainstIA(typeDeJeu, lResId, lScore);

            // Si nouveau record alors met a jour les leaderBoard
            if( lScore > lBestScore ) {
                Games.Leaderboards.submitScore(this.mOnLineHelper.getApiClient(), getString(lResId), lScore);
                this.mAppPreferences.setBestScoreAgainstIA(typeDeJeu, lResId, lScore);
            }
        }
    }

    public void resetScoreAgainstIA(int typeDeJeu) {
        int lResId;
        switch (typeDeJeu) {
            case -1: // online
                lResId = R.string.leaderboard_win_several_games_in_a_row_online_without_losing_a_round;
                break;
            case 1: // IA easy
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_in_easy_mode;
                break;
            case 2: // IA medium
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_in_medium_mode;
                break;
            case 4: // IA hard
                lResId = R.string.leaderboard_win_several_games_in_a_row_against_the_ai_on_hard_mode;
                break;
            default:
                lResId = 0;
                break;
        }
        // Clears only the current streak; the stored best stays, so a new streak must beat it
        // before anything is submitted again.
        this.mAppPreferences.setScoreAgainstIA(typeDeJeu, lResId, 0);
    }

    private void setChallengeUnlock(int pAchievementId) {

        if( this.mOnLineHelper.isSignedIn() ) {

            // The local flag avoids repeat unlock calls. It is set right after unlock without
            // waiting for its result, so a failed unlock is not retried.
            if( this.mAppPreferences.isChallengeUnlock(pAchievementId) ) {
                // Ne rien faire
            } else {
                Games.Achievements.unlock(this.mOnLineHelper.getApiClient(), getString(pAchievementId));
                this.mAppPreferences.setIsChallengeUnlock(pAchievementId, true);
            }
        }
    }



}
