package com.dranodex.informer;

import android.preference.Preference;
import android.util.Log;

import com.google.android.gms.analytics.p;

class ShowAdClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    ShowAdClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // An ad is tried only when neither the ads-free flag nor the pro flag is set.
        if (!this.activity.prefs.getBoolean(Constants.PREF_ADSFREE, false) && !this.activity.prefs.getBoolean(Constants.PREF_INFORMER_PRO, false)) {
            if (this.activity.interstitialAd.isLoaded()) {
                Log.d("Informer/PreferenceActivity", "Interstitial is loaded. Show!");
                this.activity.interstitialAd.show();
                this.activity.analyticsTracker.a("Preferences");
                this.activity.analyticsTracker.a(new p().a("Ads").b("Showing ad before clearing notifications").a());
            } else {
                Log.d("Informer/PreferenceActivity", "Interstitial is NOT loaded!");
                this.activity.analyticsTracker.a("Preferences");
                this.activity.analyticsTracker.a(new p().a("Ads").b("Failed to show ad before clearing notifications. Not loaded!").a());
            }
        }
        // Dialog 2 opens in every case, whether or not an ad was loaded or shown.
        this.activity.showDialog(2);
        return true;
    }

}
