/*
 * Receives launchPurchaseFlow's outcome; the Buy button of AboutProDialog routes it to the
 * activity's purchaseListener.
 */
package com.dranodex.informer.billing;

/**
 * Called on the main thread when a purchase flow ends; the purchase is null unless it was paid.
 */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
