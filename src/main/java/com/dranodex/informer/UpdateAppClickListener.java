/*
 * Opens the app's store listing as a web link when its preference is clicked.
 */
package com.dranodex.informer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

class UpdateAppClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    UpdateAppClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dranodex.informer");
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        // When no activity can view the link, the failure is only logged and nothing opens; the
        // click is still reported as handled.
        try {
            this.activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d("Informer/PreferenceActivity", "Failed to update Informer");
        }
        return true;
    }

}
