/*
 * Stand-in for Google Play games services' Leaderboards API: keeps each player's best submitted
 * score per leaderboard in the running application (no server), and loads answer from them, later
 * on the main looper. Every score counts for every time span and collection.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    private static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    private static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    /** Leaderboard id, then player id, to that player's best score. */
    private final Map<String, Map<String, LeaderboardScore>> mBest = new HashMap<>();
    private Context mApplication;

    public Leaderboards() {
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        use(client);
        Map<String, LeaderboardScore> board = mBest.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<>();
            mBest.put(leaderboardId, board);
        }
        LeaderboardScore best = board.get(client.getPlayerId());
        // Higher always counts as better here, whereas a real leaderboard can be set up so that
        // lower scores rank first.
        if (best == null || score > best.getRawScore()) {
            board.put(client.getPlayerId(), new LeaderboardScore(score, client.getPlayerName()));
        }
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        use(client);
        Map<String, LeaderboardScore> board = mBest.get(leaderboardId);
        LeaderboardScore score = board == null ? null : board.get(client.getPlayerId());
        return new PendingResult<>(new LoadPlayerScoreResult(score));
    }

    /**
     * forceReload is ignored here, because there is no cache to bypass; the real API uses it to
     * skip its local cache and ask the server again.
     */
    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        use(client);
        List<LeaderboardScore> scores = new ArrayList<>();
        if (mBest.containsKey(leaderboardId)) {
            scores.addAll(mBest.get(leaderboardId).values());
        }
        scores.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        List<LeaderboardScore> top = scores.subList(0, Math.min(maxResults, scores.size()));
        return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(top)));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return Games.screen(ACTION_LEADERBOARD, client).putExtra("leaderboard_id", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return Games.screen(ACTION_LEADERBOARDS, client);
    }

    /** The scores belong to the running application: a new one starts with none. */
    private void use(GoogleApiClient client) {
        if (client.getApplicationContext() != mApplication) {
            mApplication = client.getApplicationContext();
            mBest.clear();
        }
    }

    public static final class LoadPlayerScoreResult implements Result {
        private final LeaderboardScore mScore;

        LoadPlayerScoreResult(LeaderboardScore score) {
            mScore = score;
        }

        @Override
        public Status getStatus() {
            // This status is always OK, unlike the real service, which can report network or other
            // errors on a load.
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        /** The player's score, or null when the player has submitted none. */
        public LeaderboardScore getScore() {
            return mScore;
        }
    }

    public static final class LoadScoresResult implements Result {
        private final LeaderboardScoreBuffer mScores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        @Override
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }
}
