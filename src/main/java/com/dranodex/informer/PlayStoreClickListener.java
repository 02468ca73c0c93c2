/*
 * Opens the store page for appId when a preference is clicked, but only while the boolean
 * preference named prefKey is on. It first reports an analytics event, then tries the market URI
 * and falls back to a web URL.
 */
package com.dranodex.informer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;

import com.google.android.gms.analytics.HitBuilders;

class PlayStoreClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;
    final String prefKey;
    final String appId;

    PlayStoreClickListener(
            InformerPreferenceActivity activity,
            String prefKey,
            String appId) {

        this.activity = activity;
        this.prefKey = prefKey;
        this.appId = appId;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences prefs = this.activity.prefs;
        // A missing key counts as enabled because the default is true; when it is false the click
        // does nothing.
        if (prefs.getBoolean(this.prefKey, true)) {
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Forwarded to Google Play").setLabel(prefKey).build());

            // The referrer value is percent-encoded, so its inner '=' and '&' stay inside the
            // single referrer parameter instead of splitting the query.
            Uri uri = Uri.parse("market://details?id=" + appId + "&referrer=utm_source%3Dexamplevendor%26utm_medium%3Dsmartwatch%26utm_campaign%3Dinformer");

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // ActivityNotFoundException means no app handles the market scheme, which is why the
            // catch retries with the http store URL.
            try {
                this.activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // No market app installed: open the store page in a browser instead
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appId + "&referrer=utm_source%3Dexamplevendor%26utm_medium%3Dsmartwatch%26utm_campaign%3Dinformer")));
            }
        }
        // Returning false reports the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }
}
