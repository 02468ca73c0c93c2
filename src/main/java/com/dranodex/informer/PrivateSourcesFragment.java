/*
 * Builds the private sources screen in two stages. onCreate adds a category with one checkbox per
 * package in InformerApp.privateSources and shows a progress dialog. Once the dialog appears,
 * LoadAppsOnShowListener calls loadInstalledApps. That starts a thread whose LoadAppsRunnable
 * posts ShowAppsRunnable to a handler. ShowAppsRunnable appends a second category of all user apps
 * and dismisses the dialog. The fields screen, packageManager, progressDialog and appPreference
 * are shared with ShowAppsRunnable, so onCreate sets them before the dialog is shown.
 */
package com.dranodex.informer;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivateSourcesFragment extends PreferenceFragment {
    /**
     * Supplied through the constructor; onCreate takes the package manager from it.
     */
    final PrivateSourcesActivity activity;
    /**
     * Overwritten by ShowAppsRunnable for each app row it adds, so only the last row stays
     * referenced.
     */
    CheckBoxPreference appPreference;
    ProgressDialog progressDialog;
    PreferenceScreen screen;
    PackageManager packageManager;

    public PrivateSourcesFragment (PrivateSourcesActivity activity) {
        this.activity = activity;
    }

    final void loadInstalledApps() {
        // The Handler is bound to the calling thread's looper, the thread that receives the
        // dialog's onShow, so the posted listing runs there and not on the new thread.
        Handler handlerTimer = new Handler();
        LoadAppsRunnable loadRunnable = new LoadAppsRunnable(this, handlerTimer);
        new Thread(loadRunnable).start();
    }

    /**
     * getInstalledApplications is called with GET_META_DATA, and only entries that pass isUserApp are
     * kept. With none, the list is empty.
     */
    final List getInstalledAppList() {
        List appList = new ArrayList();
        for (ApplicationInfo applicationInfo : this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (isUserApp(applicationInfo)) {
                appList.add(applicationInfo);
            }
        }
        return appList;
    }

    boolean isUserApp(ApplicationInfo applicationInfo) {
        // True only when the app is neither a system app nor an updated system app.
        if ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
            // Example: flags with FLAG_SYSTEM set give a nonzero AND and so false; flags with
            // neither bit give 0 and so true.
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.private_preferences);
        // Must be set before the dialog is shown, because showing it starts the listing that reads
        // this field.
        this.packageManager = this.activity.getPackageManager();
        this.screen = getPreferenceScreen();
        PreferenceCategory preferenceCategory = new PreferenceCategory(this.screen.getContext());
        preferenceCategory.setTitle(getString(R.string.private_sources_title));
        this.screen.addPreference(preferenceCategory);
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.green_refresh_icon, null));
        this.progressDialog.setMessage("Collecting your installed apps..");
        // The listener is attached before show, so loading begins only when the dialog is
        // displayed.
        this.progressDialog.setOnShowListener(new LoadAppsOnShowListener(this));
        this.progressDialog.show();
        // Packages saved as private are listed first; a package that is no longer installed throws
        // NameNotFoundException, is logged and gets no row.
        if (InformerApp.privateSources.size() > 0) {
            PackageManager packageManager = this.activity.getPackageManager();
            Iterator it = InformerApp.privateSources.iterator();
            while (it.hasNext()) {
                String packageName = (String) it.next();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    String appTitle = packageManager.getApplicationLabel(applicationInfo).toString();
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this.screen.getContext());
                    // The key is the package name itself, the same key ShowAppsRunnable uses, so
                    // both rows for one app read and write the same stored value.
                    checkBoxPreference.setKey(packageName);
                    checkBoxPreference.setTitle(appTitle);
                    checkBoxPreference.setSummary(packageName);
                    checkBoxPreference.setIcon(icon);
                    preferenceCategory.addPreference(checkBoxPreference);
                } catch (PackageManager.NameNotFoundException ex) {
                    Log.e("Informer/PrivateSourcesActivity@Phone", "Failed to get package info: " + ex.toString());
                }
            }
        }
    }
}
