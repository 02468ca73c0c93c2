/*
 * Opens the MediaViewer store page in a viewing app when the update preference is clicked. It
 * reaches the activity through the MediaViewerVersionListener that installed it.
 */
package com.dranodex.informer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

class MediaViewerUpdateClickListener implements Preference.OnPreferenceClickListener {
	
	final MediaViewerVersionListener versionListener;
	
	MediaViewerUpdateClickListener(MediaViewerVersionListener versionListener){
		this.versionListener = versionListener;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			versionListener.activity.startActivity(intent);
		} catch (ActivityNotFoundException  e) {
			// When no app can handle the view intent, the click is only logged.
			Log.d("Informer/PreferenceActivity", "Failed to update MediaViewer");
		}			
		// True is returned even when the launch fails, so the preference always treats the click
		// as handled.
		return true;
	}

}
