/*
 * Stand-in for the Ogury (Presage) ads SDK's AdConfig: the ad unit an ad is loaded for.
 */
package io.presage.common;

public final class AdConfig {
    private final String mAdUnitId;

    public AdConfig(String adUnitId) {
        mAdUnitId = adUnitId;
    }
}
