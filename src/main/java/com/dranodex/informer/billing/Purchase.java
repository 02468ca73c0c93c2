/*
 * Parses one purchase JSON string in its constructor and keeps the SKU, the purchase state and the
 * order id as immutable fields.
 */
package com.dranodex.informer.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase data (a JSON object).
 */
public class Purchase {
    final String sku;
    final int purchaseState;
    final String orderId;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        // productId and purchaseState are required: if either is missing or has the wrong type, a
        // JSONException is thrown, which IabHelper reports as response 6.
        this.sku = json.getString("productId");
        this.purchaseState = json.getInt("purchaseState");
        // orderId is optional, so its absence does not throw.
        this.orderId = json.optString("orderId");
    }

    public String getSku() {
        return sku;
    }

    /** 0 = purchased, 1 = cancelled, 2 = refunded. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }
}
