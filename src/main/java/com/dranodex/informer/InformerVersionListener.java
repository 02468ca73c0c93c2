/*
 * Receives the Informer version text from a Volley request and compares it with the installed
 * version code held by InformerPreferenceActivity. It then enables or disables the activity's
 * update preference, and for a newer version also shows an update notification.
 */
package com.dranodex.informer;

import android.util.Log;

import com.android.volley.Response;

class InformerVersionListener implements Response.Listener<String> {
	
	final InformerPreferenceActivity activity;
	
	InformerVersionListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		parseInformerVersion(response);
		
	}
	
	public void parseInformerVersion(String response) {
		try{
			// The whole response must be a plain decimal integer. Surrounding whitespace, a
			// trailing newline or a null response throws, and the catch below only logs it,
			// leaving the preference unchanged.
			int versionCode = Integer.parseInt(response.toString());
			Log.d("Informer/PreferenceActivity", "http://www.appmaker.example/informer/prod/version " + response.toString());				
    		// The test is strictly greater. If the server reports 42 and 42 is installed, the else
    		// branch marks the app up to date.
    		if (versionCode > activity.installedVersionCode) {
                Log.d("Informer/PreferenceActivity", "New version of Informer is available. Please update from Google Play!");
                activity.updatePref.setEnabled(true);
                activity.updatePref.setTitle(R.string.update_informer);
                activity.showUpdateNotification(activity.getString(R.string.update_informer), "https://play.google.com/store/apps/details?id=com.dranodex.informer");
    		} else {
    			Log.d("Informer/PreferenceActivity", "Your Informer is up to date");
    			activity.updatePref.setEnabled(false);
    			activity.updatePref.setTitle(R.string.informer_is_uptodate);
    		}
		} catch (Exception e){
			Log.e("Informer/PreferenceActivity", "Failed to parse Informer version code from site! " + e.toString());
		}
				
	}
		
	

}
