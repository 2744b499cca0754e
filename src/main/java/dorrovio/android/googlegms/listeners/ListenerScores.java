/*
 * Callback delivering a single score as a string.
 */
package dorrovio.android.googlegms.listeners;

public interface ListenerScores 
{
	public void onScoreResult(String score);
}
