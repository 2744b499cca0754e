/*
 * Stand-in for Google Analytics' Logger: keeps the log level it is given.
 */
package com.google.android.gms.analytics;

public class Logger {
    private int mLogLevel;

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }
}
