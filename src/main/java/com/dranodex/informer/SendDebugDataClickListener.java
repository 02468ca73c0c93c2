/*
 * Composes a debug report email to the support address and lets the user choose an app to send it.
 * The subject carries the app and Android versions and is marked PREMIUM for pro users. The body
 * holds installed packages, the stored fragments string, the locale, the total events count and
 * the app log buffer.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import java.util.Locale;

class SendDebugDataClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    SendDebugDataClickListener (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[] { "support@informer.example" });
        String subject = "Informer " + this.activity.versionName + ", Android " + Build.VERSION.RELEASE;
        if (this.activity.prefs.getBoolean(Constants.PREF_INFORMER_PRO, false)) {
            subject = "PREMIUM " + subject;
        }
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        /**This is only called when send debug data is clicked. It adds debug info to the body of the email **/
        String debugInfo = InformerApp.listInstalledPackages(this.activity.appContext)+"\n\n"+this.activity.prefs.getString("fragments", "No fragments detected!")+"\n\n"+Locale.getDefault().getDisplayLanguage()+" "+this.activity.getResources().getConfiguration().locale+"\n"+Integer.toString(this.activity.prefs.getInt(Constants.PREF_TOTAL_EVENTS, 0))+" TotalEvents\n\n"+InformerApp.logBuffer+"\n\n";
        emailIntent.putExtra("android.intent.extra.TEXT", debugInfo);
        emailIntent.setType("text/plain");
        // This replaces the text/plain type set just above, so the intent goes out as
        // message/rfc822.
        emailIntent.setType("message/rfc822");
        this.activity.startActivity(Intent.createChooser(emailIntent, this.activity.getString(R.string.send_debug_data)));
        return true;
    }

}
