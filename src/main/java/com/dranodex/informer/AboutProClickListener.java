/*
 * Handles a click on the "learn about Pro" preference. It records an analytics event through the
 * activity's shared tracker, then shows the AboutProDialog fragment.
 */
package com.dranodex.informer;

import android.app.FragmentManager;
import android.preference.Preference;

import com.dranodex.informer.dialogs.AboutProDialog;

class AboutProClickListener implements Preference.OnPreferenceClickListener {
	
	final InformerPreferenceActivity activity;
	
	AboutProClickListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Collect data for Analytics
		activity.analyticsTracker.setScreenName("Preferences");
		// The screen name is set on the tracker before sending, so this event is attributed to the
		// Preferences screen.
		activity.analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Preferences").setAction("Learn about Pro").build());
		// Display associated dialog fragment
		FragmentManager fm = activity.getFragmentManager();			
		AboutProDialog aboutProDialog = new AboutProDialog();
		aboutProDialog.show(fm, "aboutProDialog");
		// Returning true tells the preference framework the click was handled.
		return true;	
	}

}
