/*
 * Shows the filter preference screen. onCreate puts a FilterPreferencesFragment in place of the
 * whole content view, and onPause finishes the activity, so it does not stay in the back stack
 * once the user leaves it.
 */
package com.dranodex.informer;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class FilterActivity extends PreferenceActivity {
  private boolean debugMode;
  
  @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
    	// Debug
        debugMode = getResources().getBoolean(R.bool.debug);
        if (debugMode) {
        	Log.d("Informer/FilterActivity@Phone", "Creating FilterActivity in DEBUG MODE..");
        } else {
        	Log.d("Informer/FilterActivity@Phone", "Creating FilterActivity..");
        }
 
        FilterPreferencesFragment filterPreferencesFragment= new FilterPreferencesFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content,
        		filterPreferencesFragment).commit();
    }

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("Informer/FilterActivity@Phone", "Finishing FilterActivity onPause..");
		// Finishing on every pause means returning to the filters always builds the activity and
		// its fragment again from scratch.
		finish();
    }
}
