package dorrovio.android.googlegms.listeners;

/**
 * Gives back a leaderboard score together with its player name.
 */
public interface ListenerChampion 
{
	public void onScoreResult(String leaderboardId , long score , String name); 
}
