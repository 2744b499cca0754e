/*
 * Callback delivering leaderboard scores in a SparseArray keyed by integer.
 */
package dorrovio.android.googlegms.listeners;

import android.util.SparseArray;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

public interface ListenerScoresArray 
{
public void onScoreResult( SparseArray<LeaderboardScore> scoremap );
}
