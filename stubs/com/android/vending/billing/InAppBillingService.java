/*
 * Stand-in for the Play Store's billing service, the host side of IInAppBillingService. It answers
 * unpaid: it lists no purchase, and a purchase request ends unpaid (response 1, cancelled, as no
 * payment is taken). Only a test's own call to addPurchase makes it list an item as bought; an item
 * it lists is then reported as already owned (response 7) when bought again.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_ALREADY_OWNED = 7;

    private final ArrayList<String> mPackages = new ArrayList<>();
    private final ArrayList<String> mSkus = new ArrayList<>();
    private final ArrayList<String> mPurchaseData = new ArrayList<>();

    /** For tests only: records the item as bought by the user of the app packageName. */
    public void addPurchase(String packageName, String sku) throws JSONException {
        JSONObject purchase = new JSONObject()
                .put("orderId", "standin." + (mSkus.size() + 1))
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", "inapp;" + sku)
                .put("purchaseToken", packageName + "." + sku);
        mPackages.add(packageName);
        mSkus.add(sku);
        mPurchaseData.add(purchase.toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0 here, whatever the API version or type; the Play Store reports unsupported
        // ones.
        return RESULT_OK;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < mPurchaseData.size(); i++) {
            if (mPackages.get(i).equals(packageName)) {
                skus.add(mSkus.get(i));
                data.add(mPurchaseData.get(i));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        boolean owned = getPurchases(apiVersion, packageName, type, null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku);
        // Never a BUY_INTENT here, unlike the Play Store, so no purchase flow can start.
        result.putInt("RESPONSE_CODE", owned ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
        return result;
    }
}
