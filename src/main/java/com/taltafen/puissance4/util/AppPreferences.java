/*
 * Wraps one private SharedPreferences file with typed getters and setters for sound, music,
 * notification, ad, interstitial, account and score settings. Each accessor builds its key string,
 * then either reads the value with a fixed default or writes it through one shared Editor and
 * commits. Challenge unlocks and scores use composite keys built from the numeric arguments. When
 * the connected flag is true, these keys also include the stored client id, so each id's progress
 * is kept apart from progress saved while disconnected. For that reason, the connected flag and
 * the id must be set before those values are read or written.
 */
package com.taltafen.puissance4.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private static final String APP_SHARED_PREFS = "com.example.puissance4";
	private SharedPreferences appSharedPrefs;
	/**
	 * One editor is reused for every write, and each setter commits right after its put, so no
	 * change is left pending.
	 */
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public boolean isSoundEnable() {
		StringBuffer b = new StringBuffer();
		b.append("SOUND ENABLE");
		// Sound effects default to on until setSoundEnable writes this key.
		return appSharedPrefs.getBoolean(b.toString(), true);
	}
	
	public void setLastRun(long version) {
		StringBuffer b = new StringBuffer();
        b.append("LAST RUN");
        prefsEditor.putLong(b.toString(), version);
        // commit writes synchronously on the calling thread before returning.
        prefsEditor.commit();
    }
	
	public long getLastRun() {
		StringBuffer b = new StringBuffer();
		b.append("LAST RUN");
		// With no stored value the result is Long.MAX_VALUE, which is larger than any other value
		// setLastRun can have written.
		return appSharedPrefs.getLong(b.toString(), Long.MAX_VALUE);
	}

	public void setSoundEnable(boolean soundEnable) {
		StringBuffer b = new StringBuffer();
		b.append("SOUND ENABLE");
		prefsEditor.putBoolean(b.toString(), soundEnable);
		prefsEditor.commit();
	}
	
	public boolean isSongEnable() {
		StringBuffer b = new StringBuffer();
		b.append("SONG ENABLE");
		return appSharedPrefs.getBoolean(b.toString(), true);
	}
	
	public void setNotifactionEnable(boolean notifactionEnable) {
		StringBuffer b = new StringBuffer();
		b.append("NOTIFACTION ENABLE");
		prefsEditor.putBoolean(b.toString(), notifactionEnable);
		prefsEditor.commit();
	}
	
	public boolean isNotifactionEnable() {
		StringBuffer b = new StringBuffer();
		b.append("NOTIFACTION ENABLE");
		return appSharedPrefs.getBoolean(b.toString(), true);
	}
	
	public void setPseudoIsFilter(boolean pseudoFilter) {
		StringBuffer b = new StringBuffer();
		b.append("PSEUDO FILTER");
		prefsEditor.putBoolean(b.toString(), pseudoFilter);
		prefsEditor.commit();
	}
	
	public boolean isPseudoFilter() {
		StringBuffer b = new StringBuffer();
		b.append("PSEUDO FILTER");
		// Unlike the enable toggles above, this filter defaults to off.
		return appSharedPrefs.getBoolean(b.toString(), false);
	}

	public void setSongEnable(boolean songEnable) {
		StringBuffer b = new StringBuffer();
		b.append("SONG ENABLE");
		prefsEditor.putBoolean(b.toString(), songEnable);
		prefsEditor.commit();
	}

	public float getSoundVolume() {
		StringBuffer b = new StringBuffer();
		b.append("SOUND");
		// The volume keys differ from the enable keys; sound defaults to 0.45, and SONG defaults
		// to 0.2 below.
		return appSharedPrefs.getFloat(b.toString(), 0.45f);
	}
	
	public void setSoundVolume(float soundVolume) {
		StringBuffer b = new StringBuffer();
		b.append("SOUND");
		prefsEditor.putFloat(b.toString(), soundVolume);
		prefsEditor.commit();
	}

	public float getSongVolume() {
		StringBuffer b = new StringBuffer();
		b.append("SONG");
		return appSharedPrefs.getFloat(b.toString(), 0.2f);
	}
	
	public void setSongVolume(float songVolume) {
		StringBuffer b = new StringBuffer();
		b.append("SONG");
		prefsEditor.putFloat(b.toString(), songVolume);
		prefsEditor.commit();
	}
	
	public int getVoteCount() {
		StringBuffer b = new StringBuffer();
		b.append("VOTE");
		return appSharedPrefs.getInt(b.toString(), 0);
	}
	
	public void setVoteCount(int voteCount) {
		StringBuffer b = new StringBuffer();
		b.append("VOTE");
		prefsEditor.putInt(b.toString(), voteCount);
		prefsEditor.commit();
	}
	
	public int getAdType() {
		StringBuffer b = new StringBuffer();
		b.append("AD TYPE");
		return appSharedPrefs.getInt(b.toString(), 0);
	}
	
	public void setAdType(int adType) {
		StringBuffer b = new StringBuffer();
		b.append("AD TYPE");
		prefsEditor.putInt(b.toString(), adType);
		prefsEditor.commit();
	}

	public String getMobileName() {
		StringBuffer b = new StringBuffer();
		b.append("NAME");
		// Returns null until a name has been stored.
		return appSharedPrefs.getString(b.toString(), null);
	}
	
	public void setMobileName(String mobileName) {
		StringBuffer b = new StringBuffer();
		b.append("NAME");
		prefsEditor.putString(b.toString(), mobileName);
		prefsEditor.commit();
	}

	public int getCountSaveToDisplayInterstitial() {
		StringBuffer b = new StringBuffer();
		b.append("INTERSTITAL COUNT");
		// Defaults to 3 and is stored independently of the INTERSTITAL COUNTER value, which starts
		// at 0.
		return appSharedPrefs.getInt(b.toString(), 3);
	}
	
	public void setCountSaveToDisplayInterstitial(int countSaveToDisplayInterstitial) {
		StringBuffer b = new StringBuffer();
		b.append("INTERSTITAL COUNT");
		prefsEditor.putInt(b.toString(), countSaveToDisplayInterstitial);
		prefsEditor.commit();
	}
	
	public int getCounterForInterstitial() {
		StringBuffer b = new StringBuffer();
		b.append("INTERSTITAL COUNTER");
		return appSharedPrefs.getInt(b.toString(), 0);
	}
	
	public void setCounterForInterstitial(int counterForInterstitial) {
		StringBuffer b = new StringBuffer();
		b.append("INTERSTITAL COUNTER");
		prefsEditor.putInt(b.toString(), counterForInterstitial);
		prefsEditor.commit();
	}

	public boolean isConnected() {
		StringBuffer b = new StringBuffer();
		b.append("GOOGLE PLUS CONNECTION");
		return appSharedPrefs.getBoolean(b.toString(), false);
	}
	
	public void setConnected(boolean googlePlusConnected) {
		StringBuffer b = new StringBuffer();
		b.append("GOOGLE PLUS CONNECTION");
		prefsEditor.putBoolean(b.toString(), googlePlusConnected);
		prefsEditor.commit();
	}

	public String getIdGoogleClient() {
		StringBuffer b = new StringBuffer();
		b.append("ID GOOGLE CLIENT");
		return appSharedPrefs.getString(b.toString(), null);
	}
	
	public void setIdGoogleClient(String idGoogleClient) {
		StringBuffer b = new StringBuffer();
		b.append("ID GOOGLE CLIENT");
		prefsEditor.putString(b.toString(), idGoogleClient);
		prefsEditor.commit();
	}
	
	public boolean isChallengeUnlock(int challengeNumber) {
		StringBuffer b = new StringBuffer();
		b.append("UNLOCK CHALLENGE : ");
		b.append(challengeNumber);
		// For example, challenge 2 gives the key "UNLOCK CHALLENGE : 2" when disconnected, or that
		// key plus a space and the client id when connected; if no id is stored, StringBuffer
		// appends the text "null".
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		return appSharedPrefs.getBoolean(b.toString(), false);
	}

	public void setIsChallengeUnlock(int challengeNumber,boolean unlockChallenge) {
		StringBuffer b = new StringBuffer();
		b.append("UNLOCK CHALLENGE : ");
		b.append(challengeNumber);
		// This must build exactly the same key as isChallengeUnlock, or the stored flag could not
		// be read back.
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		prefsEditor.putBoolean(b.toString(), unlockChallenge);
		prefsEditor.commit();
	}
	
	public int getScoreAgainstIA(int level, int podium) {
		StringBuffer b = new StringBuffer();
		// For example, level 3 and podium 1 give "PODIUM : 1LEVEL3", with no separator before
		// LEVEL; a connected client id follows after a space.
		b.append("PODIUM : ");
		b.append(podium);
		b.append("LEVEL");
		b.append(level);
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		return appSharedPrefs.getInt(b.toString(), 0);
	}
	
	public void setScoreAgainstIA(int level, int podium, int score) {
		StringBuffer b = new StringBuffer();
		b.append("PODIUM : ");
		b.append(podium);
		b.append("LEVEL");
		b.append(level);
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		prefsEditor.putInt(b.toString(), score);
		prefsEditor.commit();
	}

	public int getBestScoreAgainstIA(int level, int podium) {
		StringBuffer b = new StringBuffer();
		// The BEST prefix keeps the best score under a separate key from getScoreAgainstIA for the
		// same level and podium.
		b.append("BEST PODIUM : ");
		b.append(podium);
		b.append("LEVEL");
		b.append(level);
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		return appSharedPrefs.getInt(b.toString(), 0);
	}
	
	public void setBestScoreAgainstIA(int level, int podium, int score) {
		StringBuffer b = new StringBuffer();
		b.append("BEST PODIUM : ");
		b.append(podium);
		b.append("LEVEL");
		b.append(level);
		if (isConnected()) {
			b.append(" ");
			b.append(getIdGoogleClient());
		}
		// The score is stored as given, with no comparison against the current best.
		prefsEditor.putInt(b.toString(), score);
		prefsEditor.commit();
	}
}
