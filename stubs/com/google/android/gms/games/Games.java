/*
 * Stand-in for Google Play games services' Games, the entry to the games APIs. Each API is an
 * in-process stand-in (no server, no network); the Games screens (leaderboards, achievements,
 * waiting room, opponent picker, invitation inbox) are plain intents that answer(...) answers.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.util.ArrayList;

public final class Games {
    /** Result extra of the opponent picker: the ids of the players chosen (ArrayList of String). */
    public static final String EXTRA_PLAYER_IDS = "players";

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations Invitations = new Invitations();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SHOW_SELECT_OPPONENTS";
    public static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.SHOW_INVITATIONS";
    private static final String EXTRA_REQUESTER = "com.google.android.gms.games.REQUESTER_PLAYER_ID";

    private Games() {
    }

    /** The intent of a Games screen, shown to the player that the client is signed in as. */
    public static Intent screen(String action, GoogleApiClient client) {
        return new Intent(action).putExtra(EXTRA_REQUESTER, client.getPlayerId());
    }

    /**
     * The data that a Games screen started with the given intent returns with RESULT_OK: the opponent
     * picker chooses the other players online (those whose client listens for invitations), or an
     * auto-match slot when there is none; the inbox chooses the oldest invitation to its player; the
     * other screens return no data. A test delivers it with
     * shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Games.answer(request)).
     */
    public static Intent answer(Intent request) {
        Intent data = new Intent();
        String player = request.getStringExtra(EXTRA_REQUESTER);
        if (ACTION_SELECT_OPPONENTS.equals(request.getAction())) {
            int min = request.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1);
            int max = request.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1);
            ArrayList<String> chosen = Invitations.getOnlinePlayerIds(player, max);
            int slots = Math.max(0, min - chosen.size());
            data.putStringArrayListExtra(EXTRA_PLAYER_IDS, chosen)
                    .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, slots)
                    .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, slots);
        } else if (ACTION_INVITATION_INBOX.equals(request.getAction())) {
            data.putExtra(Multiplayer.EXTRA_INVITATION, Invitations.getOldestInvitation(player));
        }
        return data;
    }
}
