/*
 * Stand-in for the Ogury (Presage) ads SDK's PresageInterstitialCallback: an interstitial's events.
 */
package io.presage.interstitial;

public interface PresageInterstitialCallback {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int code);
}
