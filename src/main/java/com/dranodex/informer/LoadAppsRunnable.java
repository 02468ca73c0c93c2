/*
 * Runs on the thread started by loadInstalledApps and does nothing but post a ShowAppsRunnable, so
 * the listing runs on the handler's thread.
 */
package com.dranodex.informer;

import android.os.Handler;

class LoadAppsRunnable implements Runnable {
    final PrivateSourcesFragment fragment;
    final Handler handler;

    LoadAppsRunnable(PrivateSourcesFragment privateSourcesFragment, Handler handler) {
        this.fragment = privateSourcesFragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.post(new ShowAppsRunnable(this));
    }

}
