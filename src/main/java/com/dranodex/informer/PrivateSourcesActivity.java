/*
 * Hosts PrivateSourcesFragment as its whole content and logs creation using the debug flag from
 * resources. It finishes itself in onPause, so leaving the screen in any way closes it, and
 * returning starts a fresh instance.
 */
package com.dranodex.informer;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class PrivateSourcesActivity extends PreferenceActivity {
	
	/**
	 * Debug flag. Taken from res values bools
	 */
	private boolean debugMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		debugMode = getResources().getBoolean(R.bool.debug);		
		if (debugMode){
			Log.d("Informer/PrivateSourcesActivity@Phone", "Creating PrivateSourcesActivity in DEBUG MODE..");
		} else {
			Log.d("Informer/PrivateSourcesActivity@Phone", "Creating PrivateSourcesActivity..");
		}			
        // The fragment receives this activity through its constructor.
        PrivateSourcesFragment fragment = new PrivateSourcesFragment(this);
		// Replacing android.R.id.content puts the fragment in the root view, with no layout file
		// needed.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d("Informer/PrivateSourcesActivity@Phone", "Finishing PrivateSourcesActivity onPause..");
		finish();
	}


}
