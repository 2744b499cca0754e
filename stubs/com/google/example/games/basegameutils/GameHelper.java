/*
 * Stand-in for BaseGameUtils' GameHelper, the Google Play games sign-in helper. There is no
 * account to choose: a user-initiated sign-in succeeds, and the device stays signed in (for the
 * running application) until signOut, so a helper that connects on start signs in again.
 * Listener callbacks come later on the main looper, as the real ones do.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in failed. The stand-in's sign-in does not fail. */
    public static class SignInFailureReason {
    }

    /** The application whose user signed in and has not signed out since; null when signed out. */
    private static Context sSignedIn;

    private final Activity mActivity;
    private final GoogleApiClient mClient;
    private GameHelperListener mListener;
    private boolean mConnectOnStart = true;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mClient = new GoogleApiClient.Builder(activity).build();
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart && sSignedIn == mClient.getApplicationContext() && !mClient.isConnected()) {
            mClient.connect(); // a kept sign-in is restored at once; the listener hears of it later
            connect();
        }
    }

    public void onStop() {
        mClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        sSignedIn = mClient.getApplicationContext();
        connect();
    }

    private void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A sign-out before this runs cancels the sign-in.
            if (sSignedIn == mClient.getApplicationContext()) {
                mClient.connect();
                if (mListener != null) {
                    mListener.onSignInSucceeded();
                }
            }
        });
    }

    public void signOut() {
        sSignedIn = null;
        mClient.disconnect();
    }

    public void disconnect() {
        mClient.disconnect();
    }

    public void reconnectClient() {
        if (mClient.isConnected()) {
            mClient.disconnect();
            connect();
        }
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /** The invitation the game was started from: the stand-in starts no game from a notification. */
    public String getInvitationId() {
        return null;
    }

    public boolean hasSignInError() {
        return false;
    }

    public SignInFailureReason getSignInError() {
        return null;
    }
}
