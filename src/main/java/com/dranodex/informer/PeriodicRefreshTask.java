/*
 * On each timer tick, posts a RefreshRunnable to the handler, so the activity's accessibility
 * title updates on the handler's thread.
 */
package com.dranodex.informer;

import android.os.Handler;

import java.util.TimerTask;

class PeriodicRefreshTask extends TimerTask {
    final InformerPreferenceActivity activity;
    final Handler handler;

    PeriodicRefreshTask(InformerPreferenceActivity activity, Handler handler) {
        super();

        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        PeriodicRefreshTask.this.handler.post(new RefreshRunnable(this));
    }
}
