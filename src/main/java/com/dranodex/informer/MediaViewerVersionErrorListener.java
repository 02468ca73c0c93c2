package com.dranodex.informer;

import android.util.Log;

class MediaViewerVersionErrorListener implements com.a.b.t {
	
	final InformerPreferenceActivity activity;
	
	MediaViewerVersionErrorListener(InformerPreferenceActivity activity){
		this.activity = activity;		
	}

	@Override
	public void a(com.a.b.z error) {
		Log.d("Informer/PreferenceActivity", "Failed to get version from https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer " + error.getMessage());					
	}

}
