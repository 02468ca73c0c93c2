package com.dranodex.informer;

import android.util.Log;

import com.google.android.gms.analytics.p;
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
        // These three checks are separate ifs, not a chain, so one result can log more than one
        // event.
        if (!result.isSuccess()) {
            Log.d("Informer/PreferenceActivity", "Problem setting up in-app billing: " + result);
            this.activity.analyticsTracker.a("Preferences");
            this.activity.analyticsTracker.a(new p().a("Billing").b("Failed to setup IAB").c(result.getMessage()).a());
        }
        // Checked after the failure branch, so a failed setup with no helper reports two failure
        // events.
        if (this.activity.billingHelper == null) {
            Log.d("Informer/PreferenceActivity", "mHelper == null");
            this.activity.analyticsTracker.a("Preferences");
            this.activity.analyticsTracker.a(new p().a("Billing").b("Failed to setup IAB").c("mHelper is null").a());
        }
        if (result.isSuccess()) {
            Log.d("Informer/PreferenceActivity", "Setup successful. Querying inventory..");
            // With a null billingHelper the call below throws, and the catch reports it as a
            // failed inventory query.
            try {
                this.activity.billingHelper.queryInventory(this.activity.purchaseResultListener);
            } catch (Exception ex) {
                Log.e("Informer/PreferenceActivity", "Failed to query Inventory: " + ex.toString());
                this.activity.analyticsTracker.a("Preferences");
                this.activity.analyticsTracker.a(new p().a("Billing").b("Failed to query Inventory").c(ex.toString()).a());
            }
        }
    }

}
