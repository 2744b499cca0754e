/*
 * Stand-in for the Ogury (Presage) ads SDK's entry point: start keeps the account key. There is
 * no ad server.
 */
package io.presage;

import android.content.Context;

public final class Presage {
    private static final Presage INSTANCE = new Presage();

    private String mApiKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Context context) {
        mApiKey = apiKey;
    }
}
