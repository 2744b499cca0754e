/*
 * Stand-in for Google Play games services' LeaderboardScore: a player's score on a leaderboard.
 * The stand-in's players have no picture.
 */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
    private final long mRawScore;
    private final String mScoreHolderDisplayName;

    LeaderboardScore(long rawScore, String scoreHolderDisplayName) {
        mRawScore = rawScore;
        mScoreHolderDisplayName = scoreHolderDisplayName;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolderDisplayName;
    }

    public String getScoreHolderHiResImageUrl() {
        return null;
    }
}
