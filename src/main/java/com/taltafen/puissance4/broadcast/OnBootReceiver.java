/*
 * Broadcast receiver that only logs a fixed error-level message through MyLog for any intent it
 * receives; the intent itself is not read.
 */
package com.taltafen.puissance4.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dorrovio.android.libgdx.core.utils.MyLog;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.error("onBootReceived p4");
    }
}
