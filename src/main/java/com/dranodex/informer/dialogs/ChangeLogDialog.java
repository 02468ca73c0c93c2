/*
 * Shows the change-log text in a dialog with a title and a single OK button.
 */
package com.dranodex.informer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dranodex.informer.R;

/**
 * Shows what is new in this version.
 */
public class ChangeLogDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.change_log_title)
				.setMessage(R.string.change_log)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
