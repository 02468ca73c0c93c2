/*
 * Wraps three store calls, a support check, a list of owned purchases and a buy, and turns each
 * answer into a BillingResult plus any parsed Purchase data. Each method calls InAppBillingService
 * directly on the caller's thread, builds its result, then posts the listener call to a Handler on
 * the main looper. Response 0 means success. Purchase JSON that fails to parse is reported with
 * response 6 in place of the store's code.
 */
package com.dranodex.informer.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * Asks the store's in-app billing service for this package. Like the real service, every listener
 * is called back on the main thread after the asking call has returned.
 */
public class IabHelper {
    final String packageName;
    /**
     * Bound to the main looper whatever thread creates the helper, so callbacks always arrive on
     * the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context) {
        this.packageName = context.getPackageName();
    }

    /** Checks that the store supports in-app billing for this package. */
    public void startSetup(final IabSetupListener listener) {
        // Any nonzero answer becomes a failure result that carries that same code.
        int response = InAppBillingService.isBillingSupported(packageName);
        final BillingResult result = response == 0
                ? new BillingResult(0, "Setup successful.")
                : new BillingResult(response, "In-app billing is not supported.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    /** Reads the owned purchases from the store. */
    public void queryInventory(final OnInventoryQueriedListener listener) {
        Bundle owned = InAppBillingService.getPurchases(packageName);
        // Bundle.getInt yields 0 for a missing key, so a bundle without RESPONSE_CODE is treated
        // as success here.
        int response = owned.getInt("RESPONSE_CODE");
        BillingResult result;
        Inventory inventory = null;
        if (response != 0) {
            result = new BillingResult(response, "Failed to get owned items.");
        } else {
            try {
                inventory = new Inventory();
                // Each entry is parsed into a Purchase; two entries with the same SKU leave only
                // the later one in the inventory.
                for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    inventory.addPurchase(new Purchase(purchaseData));
                }
                result = new BillingResult(0, "Inventory refreshed.");
            } catch (JSONException e) {
                // One unreadable entry discards the whole inventory, so the listener gets null
                // with response 6.
                inventory = null;
                result = new BillingResult(6, "Failed to read purchase data: " + e.getMessage());
            }
        }
        // Final copies are needed because the anonymous Runnable may capture only final locals,
        // and result and inventory are assigned on several paths.
        final BillingResult queryResult = result;
        final Inventory queriedInventory = inventory;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryQueried(queryResult, queriedInventory);
            }
        });
    }

    /**
     * Asks the store to buy the SKU. The store answers directly, so the activity and request code
     * are not needed for an activity result.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnPurchaseFinishedListener listener, String developerPayload) {
        // The developer payload is passed on to the store together with the SKU.
        Bundle answer = InAppBillingService.buy(packageName, sku, developerPayload);
        int response = answer.getInt("RESPONSE_CODE");
        BillingResult result;
        Purchase purchase = null;
        if (response != 0) {
            result = new BillingResult(response, "Purchase of " + sku + " not completed.");
        } else {
            try {
                purchase = new Purchase(answer.getString("INAPP_PURCHASE_DATA"));
                result = new BillingResult(0, "Purchase successful.");
            } catch (JSONException e) {
                // On a parse failure the purchase stays null, so the listener gets null with
                // response 6.
                result = new BillingResult(6, "Failed to read purchase data: " + e.getMessage());
            }
        }
        final BillingResult purchaseResult = result;
        final Purchase boughtPurchase = purchase;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(purchaseResult, boughtPurchase);
            }
        });
    }
}
