package com.dranodex.informer;

import android.app.FragmentManager;
import android.preference.Preference;

import com.google.android.gms.analytics.p;
import com.dranodex.informer.dialogs.NightModeDialog;

/**
 * Click handler for the night mode preference. It reads the stored flag when clicked and does not
 * look at the clicked preference.
 */
class NightModeClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    NightModeClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        
        // When the flag is true the dialog opens. When it is false only the turn-off event is
        // logged. Either way the click counts as handled.
        if (this.activity.prefs.getBoolean(Constants.PREF_NIGHT_MODE, false)) {
            this.activity.analyticsTracker.a("Preferences");
            this.activity.analyticsTracker.a(new p().a("Preferences").b("Night mode dialog opened").a());
            NightModeDialog dialogFrag = new NightModeDialog();
            FragmentManager fm = this.activity.getFragmentManager();
            dialogFrag.show(fm, "nightModeDialog");
        } else {
            this.activity.analyticsTracker.a("Preferences");
            this.activity.analyticsTracker.a(new p().a("Preferences").b("User turned night mode off").a());
        }
        
        return true;
    }

}
