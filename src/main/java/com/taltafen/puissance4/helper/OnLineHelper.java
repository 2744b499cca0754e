package com.taltafen.puissance4.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltafen.puissance4.bus.OnlineSignInFailed;
import com.taltafen.puissance4.bus.OnlineSignInSucceeded;
import com.taltafen.puissance4.bus.OnlineSignOut;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;

import de.greenrobot.event.EventBus;

/**
 * Wraps GameHelper, forwards the activity lifecycle to it, and reposts sign-in results as EventBus
 * events.
 */
public class OnLineHelper implements GameHelper.GameHelperListener {
    /** Simple tag for logging. */
    private static final String TAG = "OnLineHelper";
    /** The game helper object. This class is mainly just a wrapper around this object. */
    protected GameHelper mHelper;
    // Requested clients. By default, that's just the Games client.
    protected int mRequestedClients = CLIENT_GAMES;
    /** Constructs the helper with the default client (Games) and sets it up as listener. */
    public OnLineHelper(Activity activity) {
        // The activity must be set before getGameHelper(), which passes it to the GameHelper
        // constructor.
        mActivity = activity;
        if (mHelper == null) {
            getGameHelper();
        }
        mHelper.setup(this);
    }
    /**
     * This is read only when GameHelper is created. The constructor already creates it, so later
     * calls do not change the live helper.
     */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }
    /**
     * Returns the GameHelper object being used by this helper. You
     * can use this to access lower-level functionality in the GameHelper object.
     *
     * @return the GameHelper object
     */
    public GameHelper getGameHelper() {
        if (mHelper == null) {
            // The client flags and debug flag are read once, here. When called from the
            // constructor they still hold their defaults, CLIENT_GAMES and false.
            mHelper = new GameHelper(mActivity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
    private Activity mActivity;

    public void onCreate(Bundle savedInstanceState) {
        if (mHelper == null) {
            getGameHelper();
        }
        mHelper.setup(this);
    }
    public void onStart() {
        mHelper.onStart(mActivity);
    }
    public void onStop() {
        mHelper.onStop();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHelper.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sets whether or not the GameHelper should be allowed to automatically
     * connect to Google Play Games.
     *
     * @param connectOnStart whether or not the GameHelper should automatically
     *            attempt to connect to Google Play Games Services on start.
     */
    public void setConnectOnStart(boolean connectOnStart) {
        mHelper.setConnectOnStart(connectOnStart);
    }
    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }
    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }
    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }
    public void signOut() {
        // The event is posted before mHelper.signOut() runs.
        EventBus.getDefault().post(new OnlineSignOut());
        mHelper.signOut();
    }
    public void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }
    public void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }
    protected boolean mDebugLog = false;
    public void enableDebugLog(boolean enabled) {
        mDebugLog = true;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }
    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        enableDebugLog(enabled);
    }
    public String getInvitationId() {
        return mHelper.getInvitationId();
    }
    // Reconnects the GoogleApiClient.
    public void reconnectClient() {
        mHelper.reconnectClient();
    }
    public boolean hasSignInError() {
        return mHelper.hasSignInError();
    }
    public GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }
    @Override
    public void onSignInFailed() {
        // Listener callbacks become bus events, so screens react without holding this helper.
        EventBus.getDefault().post(new OnlineSignInFailed());
    }
    @Override
    public void onSignInSucceeded() {
        EventBus.getDefault().post(new OnlineSignInSucceeded());
    }

    /** Requests Google Play Games client. */
    public static final int CLIENT_GAMES = 1;

    /** Requests Google+ client. */
    public static final int CLIENT_PLUS = 2;

    /** Combined client flags. */
    public static final int CLIENT_ALL = 11;
}
