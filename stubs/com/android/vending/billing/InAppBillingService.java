// Stand-in for the app store's in-app billing service: answers as the store's billing API does,
// with "RESPONSE_CODE" bundles (not the real service; not rebuilt). Nothing is ever paid here: a
// purchase only exists when a test records it.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
    /** Recorded purchases, each with the fields of the store's purchase data. */
    static final List<Map<String, Object>> purchases = new ArrayList<Map<String, Object>>();

    /** In-app billing is supported for every package: 0 (OK). */
    public static int isBillingSupported(String packageName) {
        // Always 0 here for any package; the store's service answers for the given API version,
        // package and item type.
        return 0;
    }

    /** The package's owned purchases, as purchase JSON strings under "INAPP_PURCHASE_DATA_LIST". */
    public static Bundle getPurchases(String packageName) {
        ArrayList<String> dataList = new ArrayList<String>();
        for (Map<String, Object> purchase : purchases) {
            if (packageName.equals(purchase.get("packageName"))) {
                dataList.add(new JSONObject(purchase).toString());
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        // Only the data list is filled here; the store's answer also carries an item list, a
        // signature list and a continuation token.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        return answer;
    }

    /**
     * Ends unpaid (1, user cancelled) unless a purchased (state 0) entry of the SKU was recorded,
     * in which case it answers 0 with that purchase's JSON under "INAPP_PURCHASE_DATA".
     */
    public static Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        Map<String, Object> purchase = find(packageName, sku);
        if (purchase != null && Integer.valueOf(0).equals(purchase.get("purchaseState"))) {
            answer.putInt("RESPONSE_CODE", 0);
            answer.putString("INAPP_PURCHASE_DATA", new JSONObject(purchase).toString());
        } else {
            answer.putInt("RESPONSE_CODE", 1);
        }
        return answer;
    }

    /** Records (or replaces) the package's purchase of the SKU. Only tests call this. */
    public static void recordPurchase(String packageName, String sku, int purchaseState, String orderId) {
        Map<String, Object> old = find(packageName, sku);
        if (old != null) {
            purchases.remove(old);
        }
        Map<String, Object> purchase = new LinkedHashMap<String, Object>();
        purchase.put("orderId", orderId);
        purchase.put("packageName", packageName);
        purchase.put("productId", sku);
        purchase.put("purchaseState", purchaseState);
        purchases.add(purchase);
    }

    /** Forgets every recorded purchase. */
    public static void reset() {
        purchases.clear();
    }

    static Map<String, Object> find(String packageName, String sku) {
        for (Map<String, Object> purchase : purchases) {
            if (packageName.equals(purchase.get("packageName")) && sku.equals(purchase.get("productId"))) {
                return purchase;
            }
        }
        return null;
    }
}
