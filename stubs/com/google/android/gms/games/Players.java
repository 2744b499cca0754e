/*
 * Stand-in for Google Play games services' Players API: the player a client is signed in as.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return new Player(client.getPlayerId(), client.getPlayerName());
    }
}
