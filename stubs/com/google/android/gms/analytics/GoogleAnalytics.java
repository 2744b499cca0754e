/*
 * Stand-in for Google Analytics' GoogleAnalytics. Nothing is sent anywhere: it hands out trackers
 * that keep their hits, and keeps which activities are reported started.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    private final List<Activity> mStartedActivities = new ArrayList<>();
    private Application mAutoReportedApplication;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * Only stores the application, unlike the real call, which registers activity callbacks so
     * starts and stops are reported automatically.
     */
    public void enableAutoActivityReports(Application application) {
        mAutoReportedApplication = application;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        mStartedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        mStartedActivities.remove(activity);
    }
}
