/*
 * Opens the change log dialog when its preference is clicked.
 */
package com.dranodex.informer;

import android.app.FragmentManager;
import android.preference.Preference;

import com.dranodex.informer.dialogs.ChangeLogDialog;

class ChangeLogClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    ChangeLogClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Show the change log
        FragmentManager fm = this.activity.getFragmentManager();
        ChangeLogDialog changeLogDialog = new ChangeLogDialog();
        // The localized change log title also serves as the fragment tag; returning true marks the
        // click as handled.
        changeLogDialog.show(fm, this.activity.getString(R.string.change_log_title));
        return true;
    }

}
