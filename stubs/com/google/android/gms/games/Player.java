/*
 * Stand-in for Google Play games services' Player: the id and display name of a signed-in player.
 * The stand-in's players have no picture.
 */
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIconImageUrl() {
        return null;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
