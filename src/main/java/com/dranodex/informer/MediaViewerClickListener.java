/*
 * Handles a click on the media viewer promotion. While the promotion flag is true, it logs an
 * analytics event labelled with the event id and opens the media viewer's store page. After every
 * click it clears the flag and recreates the activity.
 */
package com.dranodex.informer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;

import com.google.android.gms.analytics.HitBuilders;

class MediaViewerClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;
    final int eventId;

    MediaViewerClickListener(InformerPreferenceActivity informerPreferenceActivity, int notificationId) {
        this.activity = informerPreferenceActivity;
        this.eventId = notificationId;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The flag defaults to true, so a missing key is treated as the promotion not yet
        // followed.
        if (this.activity.prefs.getBoolean(Constants.PREF_MEDIA_VIEWER, true)) {
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Forwarded to MediaViewer on Google Play").setLabel(Integer.toString(this.eventId)).build());
            Uri uri = Uri.parse("market://details?id=com.dranodex.mediaviewer&referrer=utm_source%3Dpublisher%26utm_medium%3Dsmartwatch%26utm_campaign%3Dinformer");
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            try {
                this.activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // When no app handles the market link, the same listing opens as a web page.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer&referrer=utm_source%3Dpublisher%26utm_medium%3Dsmartwatch%26utm_campaign%3Dinformer")));
            }
        }
        // This runs whether or not the store was opened, so after one click the store branch is
        // skipped until the flag is set true again.
        SharedPreferences.Editor editPrefs = this.activity.prefs.edit();
        editPrefs.putBoolean(Constants.PREF_MEDIA_VIEWER, false);
        editPrefs.commit();
        this.activity.recreate();
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // also runs.
        return false;
    }

}
