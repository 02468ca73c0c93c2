/*
 * Syncs two unlock flags, informer_pro and adsfree, in the activity's shared preferences with the
 * result of a billing inventory query. A failed query is only logged. The premium purchase state
 * decides whether the premium flag is set or the activity locks its premium options. The adsfree
 * purchase can only turn its flag on. Each flag is written and the activity recreated only while
 * the stored value is still false.
 */
package com.dranodex.informer;

import android.content.SharedPreferences;
import android.util.Log;

import com.dranodex.informer.billing.BillingResult;
import com.dranodex.informer.billing.Inventory;
import com.dranodex.informer.billing.OnInventoryQueriedListener;
import com.dranodex.informer.billing.Purchase;

class InventoryResultHandler implements OnInventoryQueriedListener {
    final InformerPreferenceActivity activity;

    InventoryResultHandler(InformerPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        SharedPreferences.Editor editor;

        // On failure the inventory is never read and no flag or lock changes.
        if (result.isFailure()) {
            InformerApp.logMessage("Informer/PreferenceActivity",
                    "Failed to query inventory: " + result);
            return;
        }

        if (inventory.hasPurchase("premium")) {
            Purchase premium = inventory.getPurchase("premium");
            int purchaseState = premium.getPurchaseState();
            // 0 = purchased, 1 = cancelled, 2 = refunded
            switch (purchaseState) {
                case 0:
                    InformerApp.logMessage("Informer/PreferenceActivity",
                            "Premium fee is " + "purchased" + ": " + premium.getOrderId());
                    // Checking the stored flag first means the write and recreate happen once:
                    // after recreate the flag reads true, so a later query in state 0 only logs.
                    if (!activity.prefs.getBoolean("informer_pro", false)) {
                        editor = activity.prefs.edit();
                        editor.putBoolean("informer_pro", true);
                        editor.commit();
                        Log.d("Informer/PreferenceActivity", "Recreating PreferenceActivity after checking inventory..");
                        activity.recreate();
                    }
                    break;
                case 1:
                    InformerApp.logMessage("Informer/PreferenceActivity",
                            "Premium fee is " + "cancelled");
                    activity.lockPremiumOptions();
                    break;
                case 2:
                    InformerApp.logMessage("Informer/PreferenceActivity",
                            "Premium fee is " + "refunded");
                    activity.lockPremiumOptions();
                    break;
                // An unknown state leaves both the flag and the premium locks untouched.
                default:
                    InformerApp.logMessage("Informer/PreferenceActivity",
                            "Purchase state is not recognized: " + Integer.toString(purchaseState));
                    break;
            }
        } else {
            // Having no premium purchase at all is handled the same way as a cancelled or refunded
            // one.
            InformerApp.logMessage("Informer/PreferenceActivity",
                    "Subscription or fee haven't been purchased.");
            activity.lockPremiumOptions();
        }

        // Checked apart from the premium branch, so it runs after every successful query, even one
        // that just locked premium options.
        if (inventory.hasPurchase("adsfree")) {
            Log.d("Informer/PreferenceActivity", "mAdsFree TRUE");
            if (!activity.prefs.getBoolean("adsfree", false)) {
                editor = activity.prefs.edit();
                editor.putBoolean("adsfree", true);
                editor.commit();
                Log.d("Informer/PreferenceActivity", "Recreating PreferenceActivity after checking inventory..");
                activity.recreate();
            }
        }
    }
}
