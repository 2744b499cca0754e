/*
 * Wraps Google Play Games calls in static helpers that take a GoogleApiClient. Each action method
 * first checks isConnected; if the client is not connected, it skips the action and only calls
 * autoConnect, so the caller must repeat the call once connected. The get*Intent helpers build
 * Games intents without checking the connection, and the open* helpers launch them with fixed
 * request codes. The last section keeps connection bookkeeping in the "google_prefs"
 * SharedPreferences: time of the last attempt, whether it succeeded, and attempt counters.
 */
package dorrovio.android.googlegms;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameActivity;

import dorrovio.android.libgdx.core.convert.MyTime;

public class GoogleTools {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult receives them back to tell
	 * which Games screen returned.
	 */
	private final static int ACHIEVEMENTS = 1001;
	private final static int LEADERBOARD = 1002;
	private final static int LEADERBOARDS = 1003;
	
	/**
	 * When false, autoConnect does nothing, so calls made while disconnected are dropped without
	 * any reconnect.
	 */
	public static boolean CONNECT_IF_NOT_CONNECTED = true;
	
	/**
	 * Wait period read by canTryReconnect, counted from the stored time of the last attempt.
	 */
	public static int DAYS_TO_WAIT_BEFORE_TRY_RECONNECT=5;
	private static final String GOOGLE_PREFS="google_prefs";
	
	/*----------------- conexión ----------------------*/
	
	public static void autoConnect(GoogleApiClient gg){
		if(CONNECT_IF_NOT_CONNECTED){
			// A null client is skipped, matching isConnected, which treats null as disconnected.
			if(gg!=null)
				gg.connect();
		}
	}
	
	/*------------------- juego --------------------------*/
	
	public static void submitScore(GoogleApiClient gg, String leaderid, long score){
		
		if (isConnected(gg)){
			Games.Leaderboards.submitScore(gg, leaderid, score);
		}else{
			// The score is not queued; after connecting, submitScore must be called again.
			autoConnect(gg);
		}
		
	}
	
	public static void unlockAchievement(GoogleApiClient gg, String achievementId){
		if (isConnected(gg)){
			Games.Achievements.unlock(gg, achievementId);
		}else{
			autoConnect(gg);
		}
	}
	
	public static void incrementAchievement(GoogleApiClient gg, String achievementId, int steps){
		if (isConnected(gg)){
			Games.Achievements.increment(gg, achievementId, steps);
		}else{
			autoConnect(gg);
		}
		
	}
	
	public static void sendReliableMessage(GoogleApiClient gg, RealTimeMultiplayer.ReliableMessageSentCallback callback, byte[] data, String room, String destinationParticipantId){
		if (isConnected(gg)){
			Games.RealTimeMultiplayer.sendReliableMessage(gg, callback, data, room, destinationParticipantId);
		}else{
			autoConnect(gg);
		}
	}
	
	public static void sendUnreliableMessage(GoogleApiClient gg, byte[] data, String room, String destinationParticipantId){
		if (isConnected(gg)){
			Games.RealTimeMultiplayer.sendUnreliableMessage(gg, data, room, destinationParticipantId);
		}else{
			autoConnect(gg);
		}
	}
	
	/*--------------------- intents ------------------------*/
	
	public static Intent getLeaderboardIntent(GoogleApiClient gg, String leaderboardId){
		// Unlike openLeaderboard, this getter makes no isConnected check.
		return Games.Leaderboards.getLeaderboardIntent(gg, leaderboardId);
	}
	
	public static void openLeaderboard(BaseGameActivity a, GoogleApiClient gg, String leaderboardId){
		if (isConnected(gg)){
			// Request code LEADERBOARD (1002) identifies this result in onActivityResult.
			a.startActivityForResult(getLeaderboardIntent(gg, leaderboardId),LEADERBOARD);
		}else{
			autoConnect(gg);
		}
	}
	
	public static Intent getAllLeaderboardsIntent(GoogleApiClient gg){
		return Games.Leaderboards.getAllLeaderboardsIntent(gg);
	}
	
	public static void openAllLeaderboards(BaseGameActivity a, GoogleApiClient gg){
		if (isConnected(gg)){
			a.startActivityForResult(getAllLeaderboardsIntent(gg), LEADERBOARDS);
		}else{
			autoConnect(gg);
		}
	}
	
	public static void leaveRoom(GoogleApiClient gg, RoomUpdateListener rul, String room){
		if (isConnected(gg)){
			Games.RealTimeMultiplayer.leave(gg, rul, room);
		}else{
			autoConnect(gg);
		}
	}
	
	//devuelvo el id del participante con mi player id en el room.
	public static String getParticipantId(GoogleApiClient gg, Room r){
		// Looks up the signed-in player's id, then asks the room for the participant id bound to
		// that player.
		return r.getParticipantId(Games.Players.getCurrentPlayerId(gg));
	}
	
	public static Intent getRealTimeWaitingRoomIntent(GoogleApiClient gg, Room r, int minPart){
		return Games.RealTimeMultiplayer.getWaitingRoomIntent(gg, r, minPart);
	}
	
	public static void createRoom(GoogleApiClient gg, RoomConfig.Builder rb){
		if (isConnected(gg)){
			// build() runs only when connected; while disconnected the builder is left unbuilt.
			Games.RealTimeMultiplayer.create(gg, rb.build());
		}else{
			autoConnect(gg);
		}
	}
	
	public static void joinRoom(GoogleApiClient gg, RoomConfig.Builder rb){
		if (isConnected(gg)){
			Games.RealTimeMultiplayer.join(gg, rb.build());
		}else{
			autoConnect(gg);
		}
	}
	
	public static Intent getAchievementsIntent(GoogleApiClient gg){
		return Games.Achievements.getAchievementsIntent(gg);
		
	}
	
	public static void openAchievements(BaseGameActivity a, GoogleApiClient gg){
		if (isConnected(gg)){
			a.startActivityForResult(getAchievementsIntent(gg), ACHIEVEMENTS);
		}else{
			autoConnect(gg);
		}
	}
	
	public static Intent getSelectPlayersIntent(GoogleApiClient gg, int minPlayers, int maxPlayers){
		return Games.RealTimeMultiplayer.getSelectOpponentsIntent(gg, minPlayers, maxPlayers);
	}
	
	public static Intent getInvitationInboxIntent(GoogleApiClient gg){
		return Games.Invitations.getInvitationInboxIntent(gg);
		
	}
	
	/*-------------------- info player --------------------------*/
	
	public static String getFirstName(GoogleApiClient gg){
		// "" is returned if any step throws. Example: "Ana Maria Lopez" has its last space at
		// index 9, giving "Ana Maria". For a one-word name, lastIndexOf returns -1, substring(0,
		// -1) throws, and the result is "".
		String s="";
		try {
			s=Games.Players.getCurrentPlayer(gg).getDisplayName();
			s=s.substring(0, s.lastIndexOf(" "));
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String getLastName(GoogleApiClient gg){
		String s="";
		try {
			s=Games.Players.getCurrentPlayer(gg).getDisplayName();
			// Example: "Ana Maria Lopez" gives "Lopez". For a one-word name, -1 + 1 = 0, so the
			// whole name comes back here, while getFirstName returns "".
			s=s.substring(s.lastIndexOf(" ")+1, s.length());
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String getPlayerId(GoogleApiClient gg){
		return Games.Players.getCurrentPlayerId(gg);
	}
	
	public static String getPlayerPicture(GoogleApiClient gg){
		// Not wrapped in try/catch, unlike the name getters, so failures reach the caller.
		return Games.Players.getCurrentPlayer(gg).getIconImageUrl();
	}
	/*------------------ estado google -------------------*/
	
	public static boolean isAvailable(Context c){
		// Any status other than SUCCESS, such as missing or outdated services, yields false.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(c) == ConnectionResult.SUCCESS)
			return true;
		else
			return false;
	}
	
	public static boolean isConnected(GoogleApiClient gg){
		if(gg!=null){
			return gg.isConnected();
		}else{
			return false;
		}
	}

	/* ------------- control de conexiones y errores ---------------------*/

	public static long getDateLastConnectAttempt(Context c){
		// Mode 0 is private mode. The default of 0 means no attempt is recorded, so
		// canTryReconnect is true on first run.
		return c.getSharedPreferences(GOOGLE_PREFS, 0).getLong("dateConnectAttempt", 0);
	}
	
	public static void setDateLastConnectAttempt(Context c, long millis){
		c.getSharedPreferences(GOOGLE_PREFS, 0).edit().putLong("dateConnectAttempt",millis).commit();
	}
	
	public static boolean canTryReconnect(Context c){
		// The comparison is strict. With an attempt stored at time T, a retry is allowed only once
		// the current time passes T plus the 5-day span from MyTime.getMsFromDays.
		return getDateLastConnectAttempt(c)+MyTime.getMsFromDays(DAYS_TO_WAIT_BEFORE_TRY_RECONNECT)<MyTime.getCurrentMs();
	}
	
	public static boolean isLastConnectSuccess(Context c){
		// Defaults to false when no result has been stored yet.
		return c.getSharedPreferences(GOOGLE_PREFS, 0).getBoolean("lastConnection", false);
	}
	
	public static void setLastConnectSuccess(Context c, boolean b){
		// Success and failure both stamp the attempt time, so either one restarts the
		// canTryReconnect wait.
		setDateLastConnectAttempt(c,MyTime.getCurrentMs());
		// The success flag goes into a separate commit from the timestamp; each commit writes
		// synchronously.
		c.getSharedPreferences(GOOGLE_PREFS, 0).edit().putBoolean("lastConnection", b).commit();
	}
	
	public static void setConnectAttempts(Context c, int attempts){
		// The value is only stored; nothing in this class increments or compares it.
		c.getSharedPreferences(GOOGLE_PREFS, 0).edit().putInt("connectionAttempts", attempts).commit();
	}
	
	public static int getConnectAttempts(Context c){
		return c.getSharedPreferences(GOOGLE_PREFS, 0).getInt("connectionAttempts", 0);
	}
	
	public static void setConnectAttemptsMax(Context c, int attempts){
		c.getSharedPreferences(GOOGLE_PREFS, 0).edit().putInt("connectionAttemptsMax", attempts).commit();
	}
	
	public static int getConnectAttemptsMax(Context c){
		// Defaults to 1 when no maximum has been stored.
		return c.getSharedPreferences(GOOGLE_PREFS, 0).getInt("connectionAttemptsMax", 1);
	}

}
