/*
 * When its preference is clicked, opens the ReplyEditor activity through an intent built with the
 * application context and marks the click as handled.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.preference.Preference;

class ReplyEditorClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    ReplyEditorClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.activity.startActivity(new Intent(this.activity.appContext, ReplyEditor.class));
        return true;
    }

}
