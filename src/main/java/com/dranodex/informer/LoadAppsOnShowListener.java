/*
 * Starts loading installed apps into the private sources fragment only once its progress dialog is
 * on screen, by calling loadInstalledApps from onShow.
 */
package com.dranodex.informer;

import android.content.DialogInterface;

class LoadAppsOnShowListener implements DialogInterface.OnShowListener {
    final PrivateSourcesFragment fragment;

    LoadAppsOnShowListener(PrivateSourcesFragment privateSourcesFragment) {
        this.fragment = privateSourcesFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.fragment.loadInstalledApps();
    }

}
