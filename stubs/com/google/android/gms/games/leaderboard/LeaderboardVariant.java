/*
 * Stand-in for Google Play games services' LeaderboardVariant: the collection and time span codes.
 */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int COLLECTION_PUBLIC = 0;
    public static final int TIME_SPAN_DAILY = 0;
    public static final int TIME_SPAN_WEEKLY = 1;

    private LeaderboardVariant() {
    }
}
