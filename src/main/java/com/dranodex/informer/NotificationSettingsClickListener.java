/*
 * Opens the system settings for notification listener access when its preference is clicked.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

class NotificationSettingsClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    NotificationSettingsClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        
        // Only supported starting with Android 4.3
        if (Build.VERSION.SDK_INT >= 18) {
            // Request code 0 is used; below API level 18 the click does nothing but is still
            // reported as handled.
            this.activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0);
        }
        return true;
    }

}
