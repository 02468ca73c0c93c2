/*
 * Opens PrivateSourcesActivity when its preference is clicked, building the intent from the host
 * activity's application context and returning true so the click counts as handled.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.preference.Preference;

class PrivateSourcesClickListener implements Preference.OnPreferenceClickListener {
	
	final InformerPreferenceActivity activity;
	
	PrivateSourcesClickListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Start PrivateSourcesActivity
		Intent in = new Intent(activity.appContext, com.dranodex.informer.PrivateSourcesActivity.class);
		activity.startActivity(in);			
		return true;
	}

}
