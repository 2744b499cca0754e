/*
 * Stand-in for Google Play games services' GamesActivityResultCodes: the result a Games screen
 * gives when the player left the room from it.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
