/*
 * Stand-in for the Ogury (Presage) ads SDK's end-user agreement screen: launching it finds the
 * agreement and closes it as accepted (onEulaFound, then onEulaClosed, later on the main looper).
 */
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PresageEula {
    private IEulaHandler mHandler;

    public PresageEula(Context context) {
    }

    public void setIEulaHandler(IEulaHandler handler) {
        mHandler = handler;
    }

    public void launchWithEula() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mHandler != null) {
                mHandler.onEulaFound();
                mHandler.onEulaClosed();
            }
        });
    }
}
