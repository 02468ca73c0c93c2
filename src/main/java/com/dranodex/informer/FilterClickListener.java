/*
 * Opens FilterActivity when its preference is clicked, building the intent from the activity's
 * application context and reporting the click as handled.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.preference.Preference;

class FilterClickListener implements Preference.OnPreferenceClickListener {
	
	final InformerPreferenceActivity activity;
	
	FilterClickListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Start FilterActivity
		Intent in = new Intent(activity.appContext, com.dranodex.informer.FilterActivity.class);
		activity.startActivity(in);			
		return true;
	}

}
