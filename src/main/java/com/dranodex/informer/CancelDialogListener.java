/*
 * Cancels the dialog whenever one of its buttons is clicked, whichever button index arrives in
 * which.
 */
package com.dranodex.informer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final InformerPreferenceActivity activity;

    CancelDialogListener(InformerPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
