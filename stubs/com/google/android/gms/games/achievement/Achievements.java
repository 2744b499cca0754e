/*
 * Stand-in for Google Play games services' Achievements API: keeps each player's unlocked
 * achievements and incremented steps in the running application (no server).
 */
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Achievements {
    private static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private final Set<String> mUnlocked = new HashSet<>();
    private final Map<String, Integer> mSteps = new HashMap<>();
    private Context mApplication;

    public Achievements() {
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        use(client);
        mUnlocked.add(client.getPlayerId() + "/" + id);
    }

    public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
        use(client);
        String key = client.getPlayerId() + "/" + id;
        Integer steps = mSteps.get(key);
        // Steps never unlock here; Play games unlocks an incremental achievement once its step
        // total is reached.
        mSteps.put(key, (steps == null ? 0 : steps) + numSteps);
    }

    /** Whether the client's player has unlocked the achievement. */
    public synchronized boolean isUnlocked(GoogleApiClient client, String id) {
        use(client);
        return mUnlocked.contains(client.getPlayerId() + "/" + id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return Games.screen(ACTION_ACHIEVEMENTS, client);
    }

    /** The achievements belong to the running application: a new one starts with none. */
    private void use(GoogleApiClient client) {
        if (client.getApplicationContext() != mApplication) {
            mApplication = client.getApplicationContext();
            mUnlocked.clear();
            mSteps.clear();
        }
    }
}
