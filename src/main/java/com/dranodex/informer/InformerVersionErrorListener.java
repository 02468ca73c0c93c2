/*
 * Volley error callback for the Informer version request. A failed fetch is only logged at debug
 * level, so the update preference keeps whatever state it already had.
 */
package com.dranodex.informer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InformerVersionErrorListener implements Response.ErrorListener {
	
	final InformerPreferenceActivity activity;
	
	InformerVersionErrorListener(InformerPreferenceActivity activity){
		this.activity = activity;		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.d("Informer/PreferenceActivity", "Failed to get version from http://www.appmaker.example/informer/prod/version " + error.getMessage());					
	}

}
