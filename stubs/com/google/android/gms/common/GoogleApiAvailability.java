/*
 * Stand-in for Google Play services' GoogleApiAvailability: the services are reported available,
 * so there is never an error to resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // False for every code here; the library answers true for codes such as SERVICE_MISSING.
        return false;
    }

    /** The dialog that would help the user fix an error: there is none to fix. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
