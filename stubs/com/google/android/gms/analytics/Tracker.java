/*
 * Stand-in for Google Analytics' Tracker: keeps its settings and the hits it is given, and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();
    private boolean mAutoActivityTracking;
    private double mSampleRate = 100;
    private boolean mExceptionReporting;
    private long mSessionTimeout = 30;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    public void setSampleRate(double sampleRate) {
        mSampleRate = sampleRate;
    }

    public void enableExceptionReporting(boolean enabled) {
        mExceptionReporting = enabled;
    }

    public void setSessionTimeout(long sessionTimeout) {
        mSessionTimeout = sessionTimeout;
    }

    /**
     * Only keeps the hit in memory; the real Tracker queues it for dispatch to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        mSentHits.add(hit);
    }
}
