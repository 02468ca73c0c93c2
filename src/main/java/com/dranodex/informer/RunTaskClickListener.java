/*
 * Starts a new ClearEventsTask for the activity each time a dialog button is clicked, whichever
 * button was pressed.
 */
package com.dranodex.informer;

import android.content.DialogInterface;

class RunTaskClickListener implements DialogInterface.OnClickListener {
    final InformerPreferenceActivity activity;

    RunTaskClickListener(InformerPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ClearEventsTask clearEventsTask = new ClearEventsTask(this.activity);
        clearEventsTask.execute();
    }
}
