/*
 * Handles the end of a purchase flow. A failure is logged and reported to analytics. A successful
 * premium or adsfree purchase sets the matching preference flag, reports the success and recreates
 * the activity.
 */
package com.dranodex.informer;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.dranodex.informer.billing.BillingResult;
import com.dranodex.informer.billing.OnPurchaseFinishedListener;
import com.dranodex.informer.billing.Purchase;

class PurchaseResultHandler implements OnPurchaseFinishedListener {
    final InformerPreferenceActivity activity;

    PurchaseResultHandler(InformerPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // The failure check comes first, so purchase is only read when the result succeeded.
        if (result.isFailure()) {
            Log.d("Informer/PreferenceActivity", "Failed to purchase!");

            activity.analyticsTracker.setScreenName("Learn about Pro dialog");
            activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Purchase failed").build());
        } else if (purchase.getSku().equals("premium")) {
            Log.d("Informer/PreferenceActivity", "Purchased successfully!");
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("informer_pro", true);
            // commit writes synchronously, so the flag is already stored when recreate runs below.
            editor.commit();

            activity.analyticsTracker.setScreenName("Learn about Pro dialog");
            activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Purchased successfully").build());

            activity.recreate();
        } else if (purchase.getSku().equals("adsfree")) {
            Log.d("Informer/PreferenceActivity", "AdsFree purchased successfully!");
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean("adsfree", true);
            editor.commit();

            activity.analyticsTracker.setScreenName("Preferences");
            activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("AdsFree purchased successfully").build());

            activity.recreate();
        }
    }
}
