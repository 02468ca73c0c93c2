/*
 * Receives the result of in-app billing setup for the preference activity. Any failure is reported
 * to the analytics tracker under the Preferences screen. On success it starts an inventory query
 * whose results go to the activity's purchaseResultListener. It reads the activity's tracker,
 * billing helper and listener fields, so the activity must set them before setup can finish.
 */
package com.dranodex.informer;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.dranodex.informer.billing.IabSetupListener;
import com.dranodex.informer.billing.IabResult;

class BillingSetupListener implements IabSetupListener {
    final InformerPreferenceActivity activity;

    BillingSetupListener(InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final void onSetupFinished(IabResult result) {
        Log.d("Informer/PreferenceActivity", "Setup finished.");
        // A failed result is only reported here; the success branch below is skipped for it.
        if (!result.isSuccess()) {
            Log.d("Informer/PreferenceActivity", "Problem setting up in-app billing: " + result);
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Billing").setAction("Failed to setup IAB").setLabel(result.getMessage()).build());
        }
        if (this.activity.billingHelper == null) {
            Log.d("Informer/PreferenceActivity", "mHelper == null");
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Billing").setAction("Failed to setup IAB").setLabel("mHelper is null").build());
        }
        if (result.isSuccess()) {
            Log.d("Informer/PreferenceActivity", "Setup successful. Querying inventory..");
            try {
                // Any exception from the query is caught, logged and sent as a Failed to query
                // Inventory event, so it never reaches the billing caller.
                this.activity.billingHelper.queryInventory(this.activity.purchaseResultListener);
            } catch (Exception ex) {
                Log.e("Informer/PreferenceActivity", "Failed to query Inventory: " + ex.toString());
                this.activity.analyticsTracker.setScreenName("Preferences");
                this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Billing").setAction("Failed to query Inventory").setLabel(ex.toString()).build());
            }
        }
    }

}
