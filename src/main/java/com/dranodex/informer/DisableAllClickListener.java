package com.dranodex.informer;

import android.preference.Preference;
import android.widget.Toast;

class DisableAllClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    DisableAllClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The toast shows the preference title, not a result. The change itself is made by
        // setAllSourcesEnabled with false.
        Toast.makeText(this.activity.appContext, this.activity.getString(R.string.preference_disable_all_title), Toast.LENGTH_LONG).show();
        this.activity.setAllSourcesEnabled(false);
        return true;
    }

}
