/*
 * When its preference is clicked, sends a Rate Informer analytics event and opens the app's store
 * listing.
 */
package com.dranodex.informer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.google.android.gms.analytics.HitBuilders;

class RateAppClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    RateAppClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Rate Informer").build());
        Uri uri = Uri.parse("market://details?id=com.dranodex.informer");
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        // The market link is tried first; if no app handles it, ActivityNotFoundException leads to
        // the web page of the same listing.
        try {
            this.activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.dranodex.informer")));
        }
        return true;
    }

}
