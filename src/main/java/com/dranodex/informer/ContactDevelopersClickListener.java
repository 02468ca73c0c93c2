/*
 * When its preference is clicked, builds an email to the support address and lets the user choose
 * an app to send it. The subject carries the app and Android versions and is marked PREMIUM for
 * pro users. In debug mode the body holds the installed package list.
 */
package com.dranodex.informer;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

class ContactDevelopersClickListener implements Preference.OnPreferenceClickListener {
    final InformerPreferenceActivity activity;

    ContactDevelopersClickListener(InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[] { "support@informer.example" });
        // Example: with versionName 2.1 on Android 9 the subject is Informer 2.1, Android 9, or
        // PREMIUM Informer 2.1, Android 9 when the pro flag is set.
        String subject = "Informer " + this.activity.versionName + ", Android " + Build.VERSION.RELEASE;
        if (this.activity.prefs.getBoolean(Constants.PREF_INFORMER_PRO, false)) {
            subject = "PREMIUM " + subject;
        }
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        if (this.activity.debugMode) {
            /**This is only called when debug mode is enabled. It adds debug info to the body of the email **/
            emailIntent.putExtra("android.intent.extra.TEXT", InformerApp.listInstalledPackages(this.activity.appContext));
         }
        emailIntent.setType("text/plain");
        // The second setType replaces the first, so the intent goes out with type message/rfc822.
        emailIntent.setType("message/rfc822");
        this.activity.startActivity(Intent.createChooser(emailIntent, this.activity.getString(R.string.contact_developers)));
        return true;
    }

}
