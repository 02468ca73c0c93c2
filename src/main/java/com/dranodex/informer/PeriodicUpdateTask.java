/*
 * On each timer tick, posts an UpdateRunnable to the handler, so the premium option cycles on the
 * handler's thread.
 */
package com.dranodex.informer;

import android.os.Handler;

import java.util.TimerTask;

class PeriodicUpdateTask extends TimerTask {
    final InformerPreferenceActivity activity;
    final Handler handler;

    PeriodicUpdateTask(InformerPreferenceActivity activity, Handler handler) {
        super();

        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        PeriodicUpdateTask.this.handler.post(new UpdateRunnable(this));
    }
}
