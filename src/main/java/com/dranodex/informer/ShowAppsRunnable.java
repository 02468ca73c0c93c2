/*
 * Runs on the handler's thread after the loader thread posts it. It appends an all-installed
 * category with one checkbox per user app, showing label, package name and icon, then dismisses
 * the progress dialog. It reaches the fragment's screen, package manager, dialog and appPreference
 * through the loader.
 */
package com.dranodex.informer;

import android.content.pm.ApplicationInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;

import java.util.Iterator;

class ShowAppsRunnable implements Runnable {
    final LoadAppsRunnable loader;



    ShowAppsRunnable(LoadAppsRunnable loadRunnable) {
        this.loader = loadRunnable;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {

        /**
         * Show all user installed apps
         */
        PreferenceCategory allInstalledCategory = new PreferenceCategory(this.loader.fragment.screen.getContext());
        allInstalledCategory.setTitle(R.string.all_installed_title);
        this.loader.fragment.screen.addPreference(allInstalledCategory);
        // getInstalledAppList is called here, so the package query runs on the handler's thread,
        // not on the loader thread.
        Iterator it2 = this.loader.fragment.getInstalledAppList().iterator();
        while (it2.hasNext()) {
            ApplicationInfo applicationInfo = (ApplicationInfo) it2.next();
            // An app whose label or icon fails to load is logged through InformerApp.logMessage
            // and left out, while the others still get rows.
            try {
                String appName = this.loader.fragment.packageManager.getApplicationLabel(applicationInfo).toString();
                this.loader.fragment.appPreference = new CheckBoxPreference(this.loader.fragment.screen.getContext());
                // Keys are package names, the same keys as the private sources rows built in
                // onCreate, so both rows for one app share a stored value.
                this.loader.fragment.appPreference.setKey(applicationInfo.packageName);
                this.loader.fragment.appPreference.setTitle(appName);
                this.loader.fragment.appPreference.setSummary(applicationInfo.packageName);
                this.loader.fragment.appPreference.setIcon(applicationInfo.loadIcon(this.loader.fragment.packageManager));
                allInstalledCategory.addPreference(this.loader.fragment.appPreference);
            } catch (Exception ex) {
                InformerApp.logMessage("Informer/PrivateSourcesActivity@Phone", "Failed to get package info: " + ex.toString());
            }
        }

        // The dialog is dismissed only after every row has been added.
        this.loader.fragment.progressDialog.dismiss();

    }
}
