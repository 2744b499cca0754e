/*
 * Callback delivering one leaderboard entry as a player name, a score and an image URL.
 */
package dorrovio.android.googlegms.listeners;

public interface ListenerChampion 
{
	public void onScoreResult(String name , long score , String imageUrl); 
}
