/*
 * Parses the MediaViewer version text returned by Volley and compares it with
 * activity.mediaViewerVersionCode. A newer version enables the shared update preference, shows an
 * update notification, swaps in a click handler that opens the store, and clears
 * InformerApp.mediaViewerUpToDate; otherwise the preference is disabled. It writes to the same
 * updatePref as InformerVersionListener, so whichever response is handled last decides the
 * preference's state.
 */
package com.dranodex.informer;

import android.util.Log;

import com.android.volley.Response;

class MediaViewerVersionListener implements Response.Listener<String> {
	
	final InformerPreferenceActivity activity;
	
	MediaViewerVersionListener(InformerPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		parseMediaViewerVersion(response);
	}
	
	public void parseMediaViewerVersion(String response) {
		try{
			// Non-numeric or null text throws, and the catch below only logs it.
			int versionCode = Integer.parseInt(response.toString());
			Log.d("Informer/PreferenceActivity", "http://www.appmaker.example/mediaviewer/prod/version " + response.toString());
			if (versionCode > activity.mediaViewerVersionCode) {
				Log.d("Informer/PreferenceActivity", "New version of MediaViewer is available. Please update from Google Play!");
				activity.updatePref.setEnabled(true);
				activity.updatePref.setTitle(R.string.update_mediaviewer);
				activity.showUpdateNotification(activity.getString(R.string.update_mediaviewer), "https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer");
				// The new click listener receives this object so it can reach the activity through
				// its activity field.
				activity.updatePref.setOnPreferenceClickListener(new MediaViewerUpdateClickListener(this));
				activity.updatePref.setEnabled(true);
				// Only the newer-version path writes this flag; the up-to-date path leaves it
				// unchanged.
				InformerApp.mediaViewerUpToDate = false;
			} else {
				Log.d("Informer/PreferenceActivity", "Your MediaViewer is up to date");
				activity.updatePref.setEnabled(false);
				activity.updatePref.setTitle(R.string.informer_is_uptodate);
			}
			
		} catch (Exception e){
			Log.e("Informer/PreferenceActivity", "Failed to parse MediaViewer version code from site! " + e.toString());
		}
	}
	

}
