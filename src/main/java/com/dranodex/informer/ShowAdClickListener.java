/*
 * Users with neither the ads-free nor the pro flag get an attempt to show the interstitial, and
 * the tracker learns whether it was loaded. Dialog 2 is then opened for every user.
 */
package com.dranodex.informer;

import android.preference.Preference;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

class ShowAdClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    ShowAdClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Both flags default to false, so a user with neither key stored is shown ads.
        if (!this.activity.prefs.getBoolean(Constants.PREF_ADSFREE, false) && !this.activity.prefs.getBoolean(Constants.PREF_INFORMER_PRO, false)) {
            if (this.activity.interstitialAd.isLoaded()) {
                Log.d("Informer/PreferenceActivity", "Interstitial is loaded. Show!");
                this.activity.interstitialAd.show();
                this.activity.analyticsTracker.setScreenName("Preferences");
                this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Showing ad before clearing notifications").build());
            } else {
                Log.d("Informer/PreferenceActivity", "Interstitial is NOT loaded!");
                this.activity.analyticsTracker.setScreenName("Preferences");
                this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Ads").setAction("Failed to show ad before clearing notifications. Not loaded!").build());
            }
        }
        // Reached whatever the ad outcome, so the dialog opens whether or not an ad was shown.
        this.activity.showDialog(2);
        return true;
    }

}
