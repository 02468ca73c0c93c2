package com.dranodex.informer;

import android.util.Log;

class InformerVersionErrorListener implements com.a.b.t {
	
	final InformerPreferenceActivity activity;
	
	InformerVersionErrorListener(InformerPreferenceActivity activity){
		this.activity = activity;		
	}

	@Override
	public void a(com.a.b.z error) {
		Log.d("Informer/PreferenceActivity", "Failed to get version from http://www.appmaker.example/informer/prod/version " + error.getMessage());					
	}

}
