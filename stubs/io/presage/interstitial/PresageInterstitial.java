/*
 * Stand-in for the Ogury (Presage) ads SDK's PresageInterstitial. There is no ad server: load
 * finds an ad at once (onAdAvailable, onAdLoaded), and show displays it and closes it again
 * (onAdDisplayed, onAdClosed), after which a new load is needed. Callbacks come later on the main
 * looper.
 */
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;

public final class PresageInterstitial {
    private final AdConfig mAdConfig;
    private PresageInterstitialCallback mCallback;
    private boolean mLoaded;

    public PresageInterstitial(Context context, AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        mCallback = callback;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void load() {
        post(() -> {
            mLoaded = true;
            if (mCallback != null) {
                mCallback.onAdAvailable();
                mCallback.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        post(() -> {
            if (mCallback != null) {
                mCallback.onAdDisplayed();
                mCallback.onAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
