/*
 * Keeps one player's game counters (wins, defeats, win streak, games played, success points,
 * coins, total points), a played-this-session flag and the total play time in the storage that the
 * User base class exposes. Each getter reloads its counter from storage into the matching public
 * field and returns it. Each increment calls its getter first, adds to the stored value and writes
 * the result back. Both constructors run init, which clears the session flag and loads every
 * counter. Play time is measured from startSession to stopSession, which must be called in that
 * order, and stopSession adds the elapsed milliseconds to the stored total.
 */
package dorrovio.android.libgdx.core.user;

import android.content.Context;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * to automate the behaviour of a typical gamer
 *
 */
public class UserGamer extends User{

	/**
	 * These public fields mirror stored values as of the last getter or increment; assigning to
	 * them directly persists nothing.
	 */
	public long wins=0, defeats=0, rowWins=0, gamesPlayed=0, successPoints=0, coins=0, totalPoints=0;
	/**
	 * Set by startSession; stopSession measures the elapsed time from this value.
	 */
	private long startSessionTime=0;
	/**
	 * Cached copy of the HAS_PLAYED flag.
	 */
	private boolean hasPlayed=false;


	public UserGamer(Context _context) {
		super(_context);
		init();
	}

	public UserGamer(Context _context,int _user) {
		super(_context,_user);
		init();
	}

	//-------------------------------------------------------------------------------------------
	public static String WINS="WINS";
	/**
	 * Storage keys for the counters; they are non-final public statics, so reassigning one changes
	 * where every instance reads and writes.
	 */
	public static String DEFEATS="DEFEATS";
	public static String SUCCESS="SUCCESS";
	public static String ROW_WINS="ROW_WINS";
	public static String GAMES_PLAYED="GAMES_PLAYED";
	public static String COINS="COINS";
	public static String TOTAL_POINTS="TOTAL_POINTS";
	//-------------------------------------------------------------------------------------------

	public static String LAST_GAME="lastGame";
	/**
	 * FIRSTGAME, LAST_GAME and TIME_PLAYED are written through prefs objects directly, while
	 * HAS_PLAYED goes through setValue like the counters.
	 */
	public static String FIRSTGAME ="firstgame";
	public static String TIME_PLAYED ="TIME_PLAYED";
	public static String HAS_PLAYED ="HAS_PLAYED";

	/**
	 * Clearing the flag first means it only covers games played since this object was built; the
	 * getters below are called only to fill the fields, and their return values are dropped.
	 */
	private void init()
	{
		MyLog.debug("init usergamer");
		setHasPlayedDuringThisSession(false);
		//default values
		getWins();
		getDefeats();
		getSuccessPoints();
		getTotalPoints();
		getRowWins();
		getGamesPlayed();
		getCoins();

	}

    //=========================================================================================
	//								read - get
	//=========================================================================================
	public long getWins()
	{
		// The default is boxed as a Long, so the cast holds when the key is missing; a stored
		// value of another type would fail here.
		wins=(Long)getValue(WINS,(long)0);
		MyLog.debug(" wins="+wins);
		return wins;
	}
	public long getDefeats()
	{
		defeats=(Long)getValue(DEFEATS,(long)0);
		MyLog.debug(" defeats="+defeats);
		return defeats;
	}

	public long getSuccessPoints()
	{
		successPoints=(Long)getValue(SUCCESS,(long)0);
		MyLog.debug(" successPoints="+ successPoints);
		return successPoints;
	}

	public long getRowWins()
	{
		rowWins=(Long)getValue(ROW_WINS,(long)0);
		MyLog.debug(" rowWins="+rowWins);
		return rowWins;
	}

	public long getGamesPlayed()
	{
		 gamesPlayed=(Long)getValue(GAMES_PLAYED,(long)0);
		MyLog.debug(" gamesPlayed="+gamesPlayed);
		return gamesPlayed;
	}



	public long getCoins()
	{
		coins=(Long)getValue(COINS,(long)0);
		MyLog.debug(" coins="+coins);
		return coins;
	}

	public long getTotalPoints()
	{
		totalPoints=(Long)getValue(TOTAL_POINTS,(long)0);
		MyLog.debug(" totalPoints="+totalPoints);
		return totalPoints;
	}

	/**
	 * Reads any key without touching the public fields, so get(WINS) leaves wins unchanged.
	 */
	public long get(String _key)
	{
		long value=(Long)getValue(_key,(long)0);
		MyLog.debug(" get("+_key+") value="+value);
		return value;
	}

	//=========================================================================================
	//								write - increment - set
	//=========================================================================================
	public long incrementWins()
	{
		// Reloading first makes the increment start from storage: if the field was set to 3 but
		// storage holds 5, this writes and returns 6.
		getWins();
		wins++;
		setValue(WINS, wins);
		MyLog.debug(" wins="+wins);
		return wins;
	}

	public long incrementDefeats()
	{
		getDefeats();
		defeats++;
		setValue(DEFEATS,defeats);
		MyLog.debug("incrementDefeats - defeats="+defeats);
		return defeats;
	}

	/**
	 * A negative _value subtracts from the total.
	 */
	public long incrementSuccessPoints(long _value)
	{
		getSuccessPoints();
		successPoints+=_value;
		setValue(SUCCESS,successPoints);
		MyLog.debug("incrementSuccessPoints - successPoints="+ successPoints);
		return successPoints;
	}

	public long incrementCoins(long _value)
	{
		getCoins();
		coins+=_value;
		setValue(COINS,coins);
		MyLog.debug("incrementCoins - coins="+coins);
		return coins;
	}

	public long incrementTotalPoints(long _value)
	{
		getTotalPoints();
		totalPoints+=_value;
		setValue(TOTAL_POINTS,totalPoints);
		MyLog.debug("incrementTotalPoints - totalPoints="+ totalPoints);
		return totalPoints;
	}


	public long incrementRowWins()
	{
		getRowWins();
		rowWins++;
		setValue(ROW_WINS, rowWins);
		MyLog.debug("incrementRowWins - rowWins="+rowWins);
		return rowWins;
	}

	public long incrementGamesPlayed()
	{
		// Only the first game after construction writes the flag; later calls skip the write.
		if(!hasPlayed)
			setHasPlayedDuringThisSession(true);
		getGamesPlayed();
		gamesPlayed++;
		setValue(GAMES_PLAYED, gamesPlayed);
		MyLog.debug("incrementGamesPlayed - gamesPlayed="+gamesPlayed);
		return gamesPlayed;
	}



	/**
	 * Adds _value to the counter stored under _key and returns the new total.
	 */
	public long increment(String _key,long _value)
	{
		// The matching public field is not updated: with 10 coins stored, increment(COINS, 5)
		// stores and returns 15, but coins stays 10 until getCoins runs.
		long valueKey=get(_key);
		valueKey+=_value;	
		setValue(_key, valueKey);

		MyLog.debug("increment("+_key+") valueKey="+valueKey+" - value="+_value);
		return valueKey;
	}

	/**
	 * Writes 0 without reading the stored value first.
	 */
	public void resetRowWins()
	{
		rowWins=0;
		setValue(ROW_WINS, rowWins);
	}

	//=========================================================================================
	//								first job
	//=========================================================================================
	public boolean isFirstGame()
	{
		// Uses the default user prefs rather than getUserPrefs, and writes false right after
		// reading, so only the very first call returns true.
		SecurePreferences prefs= getDefaultUserPrefs(mContext);
		boolean isTheFirstGame=prefs.getBoolean(FIRSTGAME,true);
		prefs.putBoolean(FIRSTGAME, false);
		return isTheFirstGame;
	}

	public void setUserLastGame(long dateTimerMillis)
	{
		getUserPrefs().putLong(LAST_GAME, dateTimerMillis);
	}

	public long getUserLastGame()
	{
		// With nothing stored, this returns the current time, as if the last game were now.
		return getUserPrefs().getLong(LAST_GAME, MyTime.getCurrentMs());
	}


	private void setHasPlayedDuringThisSession(boolean _hasPlayed)
	{
		hasPlayed=_hasPlayed;
		// The flag is persisted, and hasPlayedDuringThisSession reads it back from storage rather
		// than from the field.
		setValue(HAS_PLAYED, hasPlayed);
	}

	public boolean hasPlayedDuringThisSession()
	{
		hasPlayed=(Boolean)getValue(HAS_PLAYED, false);
		return hasPlayed;	
	}
	
	//=========================================================================================
	//								time played
	//=========================================================================================
	public synchronized void startSession()
	{
		startSessionTime=MyTime.getCurrentMs();
		MyLog.debug(" startSession() startSessionTime="+startSessionTime);
	}

	public synchronized void stopSession()
	{
		// Started at 1000 ms and stopped at 61000 ms, sessionTime is 60000, and that is added to
		// the stored total.
		long sessionTime=MyTime.getCurrentMs()-startSessionTime;
		MyLog.debug(" stopSession() - sessionTime="+sessionTime);
		incrementTimePlayed(sessionTime);
	}

	
	
	public synchronized void incrementTimePlayed(long sessionTime)
	{
		// This read-modify-write runs under the instance lock, so the synchronized time methods of
		// one object don't interleave.
		long totalSessionsTime=getTimePlayed()+sessionTime;
		MyLog.debug(" incrementTimePlayed - sessionTime="+sessionTime+" - totalSessionsTime="+totalSessionsTime);
		
	    getUserPrefs().putLong(TIME_PLAYED, totalSessionsTime);
	}
	
	public synchronized long getTimePlayed()
	{
		long totalSessionsTime=  getUserPrefs().getLong(TIME_PLAYED, 0);
		MyLog.debug(" getTimePlayed - totalSessionsTime="+totalSessionsTime);
		return totalSessionsTime;
	}

}
