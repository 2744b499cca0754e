/*
 * Static helpers over the Play Games leaderboard API: one submits a score, and three load scores
 * asynchronously and pass the results to listeners. Every load uses the public collection and
 * takes the time span from the caller. Each load calls its listener only when it succeeds, so on
 * failure the listener is never called.
 */
package dorrovio.android.googlegms;

import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import dorrovio.android.googlegms.listeners.ListenerChampion;
import dorrovio.android.googlegms.listeners.ListenerScores;
import dorrovio.android.googlegms.listeners.ListenerScoresArray;

public class GoogleScores {
	/**
	 * PUBLIC is the collection that every load here passes; DAY and WEEK are values for the
	 * timeSpan parameters.
	 */
	public static int PUBLIC = LeaderboardVariant.COLLECTION_PUBLIC;
	public static int SOCIAL = 1;
	public static int ALL = 2;
	public static int DAY = LeaderboardVariant.TIME_SPAN_DAILY;
	public static int WEEK = LeaderboardVariant.TIME_SPAN_WEEKLY;
	
	public static void submitScore(GoogleApiClient gameHelper, String LEADERBOARD_ID, long score) {
		// The pending result is not kept, so success or failure of the submit is not seen here.
		Games.Leaderboards.submitScore(gameHelper, LEADERBOARD_ID, score);
	}
	
	public static void getBestScoreOfCurrentPlayer(GoogleApiClient gameHelper, String LEADERBOARD_ID, int timeSpan, final ListenerScores listener) {
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(gameHelper, LEADERBOARD_ID, timeSpan, PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult> () {
			@Override
			public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
				// An invalid or failed result is dropped without calling the listener.
				if (isScoreResultValid(scoreResult)) {
					long rawScore = scoreResult.getScore().getRawScore();
					// The raw score is passed on as a decimal string, so 1500 becomes "1500".
					listener.onScoreResult(String.valueOf(rawScore));
				}
			}
		});
	}
	
	private static boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult scoreResult) {
		// The null check comes first, so a missing result never reaches getStatus. A successful
		// load that has no score for this player also counts as invalid.
		return scoreResult != null && scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && scoreResult.getScore() != null;
	}
	
	// Get the top scores, at most 25
	public static void getScores(GoogleApiClient gameHelper, String LEADERBOARD_ID, int timeSpan, int maxReq, boolean forceServerReload, final ListenerScoresArray listener) {
		// Caps the request at 25, so 40 becomes 25 while 10 stays 10.
		maxReq = maxReq > 25 ? 25 : maxReq;
		Games.Leaderboards.loadTopScores(gameHelper, LEADERBOARD_ID, timeSpan, PUBLIC, maxReq, forceServerReload).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult> () {
			@Override
			public void onResult(Leaderboards.LoadScoresResult scoreResult) {
				if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					SparseArray<LeaderboardScore> scores = new  SparseArray<LeaderboardScore>();
					LeaderboardScoreBuffer buffer = scoreResult.getScores();
					// Each key is the entry's position in the buffer, with 0 for the top score, so
					// the array keeps leaderboard order.
					for (int i = 0; i < buffer.getCount(); i++) 	scores.put(i,  buffer.get(i));
					listener.onScoreResult(scores);
					// The buffer is closed as soon as the listener returns, and the entries come
					// from that buffer, so the listener should read what it needs before
					// returning.
					buffer.close();
				}
			}
		});
	}

	// get the name, the score and the image of the best player of the time span
	public static void getChampion(GoogleApiClient gameHelper, String LEADERBOARD_ID, int timeSpan, final ListenerChampion listener) {
		// Forces a server reload and asks for one score; only the first entry is passed to the
		// listener, which a time span with no score never calls.
		Games.Leaderboards.loadTopScores(gameHelper, LEADERBOARD_ID, timeSpan, PUBLIC, 1, true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult> () {
			@Override
			public void onResult(Leaderboards.LoadScoresResult scoreResult) {
				if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
					SparseArray<LeaderboardScore> scores = new  SparseArray<LeaderboardScore>();
					LeaderboardScoreBuffer buffer = scoreResult.getScores();
					for (int i = 0; i < buffer.getCount(); i++) 	scores.put(i,  buffer.get(i));
					// All three values are read from the first entry before the buffer is closed
					// on the next line.
					if (buffer.getCount() > 0) listener.onScoreResult(buffer.get(0).getScoreHolderDisplayName(), buffer.get(0).getRawScore(), buffer.get(0).getScoreHolderHiResImageUrl());
					buffer.close();
				}
			}
		});
	}
	
}
