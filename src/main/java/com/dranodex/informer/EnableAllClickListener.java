package com.dranodex.informer;

import android.preference.Preference;
import android.widget.Toast;

class EnableAllClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    EnableAllClickListener(InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The toast shows the preference title, not a result. The change itself is made by
        // setAllSourcesEnabled with true.
        Toast.makeText(this.activity.appContext, this.activity.getString(R.string.preference_enable_all_title), Toast.LENGTH_LONG).show();
        this.activity.setAllSourcesEnabled(true);
        return true;
    }

}
