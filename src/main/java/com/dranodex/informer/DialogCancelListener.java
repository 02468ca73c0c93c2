/*
 * Handles a dialog button click by cancelling that dialog, whichever button was pressed; the
 * activity is only stored.
 */
package com.dranodex.informer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final InformerPreferenceActivity activity;

    DialogCancelListener(InformerPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
