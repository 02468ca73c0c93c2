/*
 * Reacts to a click on the night mode preference by reading its stored value. When the value is
 * true, it reports the dialog opening and shows the night mode dialog. When false, it only reports
 * that night mode was turned off.
 */
package com.dranodex.informer;

import android.app.FragmentManager;
import android.preference.Preference;

import com.google.android.gms.analytics.HitBuilders;
import com.dranodex.informer.dialogs.NightModeDialog;

class NightModeClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    NightModeClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        
        // The stored value is read as the state after the click: false is logged as the user
        // turning night mode off.
        if (this.activity.prefs.getBoolean(Constants.PREF_NIGHT_MODE, false)) {
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Night mode dialog opened").build());
            NightModeDialog dialogFrag = new NightModeDialog();
            FragmentManager fm = this.activity.getFragmentManager();
            dialogFrag.show(fm, "nightModeDialog");
        } else {
            this.activity.analyticsTracker.setScreenName("Preferences");
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("User turned night mode off").build());
        }
        
        return true;
    }

}
