/*
 * Stand-in for Google Play services' GoogleApiClient. There is no Google account and no network:
 * connect() connects at once. Each client is signed in as one player, the player of this device
 * unless setPlayer names another, so a second client in the same process plays a second player.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** The player that every client is signed in as, unless setPlayer names another. */
    public static final String DEVICE_PLAYER_ID = "player_device";
    public static final String DEVICE_PLAYER_NAME = "Device Player";

    private final Context mApplication;
    private boolean mConnected;
    private String mPlayerId = DEVICE_PLAYER_ID;
    private String mPlayerName = DEVICE_PLAYER_NAME;

    GoogleApiClient(Context context) {
        mApplication = context.getApplicationContext();
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The application this client runs in. The services' in-process state belongs to it, so a new
     * application (each Robolectric test has one) starts with none.
     */
    public Context getApplicationContext() {
        return mApplication;
    }

    /** Signs this client in as another player: how a test plays the other side of an online game. */
    public GoogleApiClient setPlayer(String playerId, String displayName) {
        mPlayerId = playerId;
        mPlayerName = displayName;
        return this;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private boolean mAutoManaged;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        /** An auto-managed client connects at once, as the real one does when its activity starts. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManaged = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(mContext);
            if (mAutoManaged) {
                client.connect();
            }
            return client;
        }
    }
}
