/*
 * Stand-in for the Play Store's in-app billing interface (IInAppBillingService, billing API v3),
 * which an app reaches by binding to the action com.android.vending.billing.InAppBillingService.BIND
 * in the package com.android.vending. Only the calls that InAppTools makes; the binder is
 * in-process (asInterface finds the local object), there is no IPC.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST and INAPP_PURCHASE_DATA_LIST (JSON per purchase). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** RESPONSE_CODE, and BUY_INTENT (a PendingIntent) when it is 0. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder without the local interface gives null here; the real AIDL asInterface
            // wraps it in a remote proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
