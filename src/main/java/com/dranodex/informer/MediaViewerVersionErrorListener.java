/*
 * Volley error callback for the MediaViewer version request. Failure is only logged, so the update
 * preference and InformerApp.mediaViewerUpToDate keep their previous values.
 */
package com.dranodex.informer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MediaViewerVersionErrorListener implements Response.ErrorListener {
	
	final InformerPreferenceActivity activity;
	
	MediaViewerVersionErrorListener(InformerPreferenceActivity activity){
		this.activity = activity;		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.d("Informer/PreferenceActivity", "Failed to get version from https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer " + error.getMessage());					
	}

}
