/*
 * Builds the Pro offer from the same string array that cyclePremiumOption rotates through. Buy
 * starts the purchase through the hosting activity's billingHelper.
 */
package com.dranodex.informer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dranodex.informer.InformerPreferenceActivity;
import com.dranodex.informer.R;

/**
 * The Pro offer: lists what Pro brings, and Buy launches the "premium" purchase flow.
 */
public class AboutProDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast requires the dialog to be shown by InformerPreferenceActivity, as that
		// activity's onCreate does for goal "premium".
		final InformerPreferenceActivity activity = (InformerPreferenceActivity) getActivity();
		StringBuilder message = new StringBuilder();
		// Each option becomes one bullet line; trim removes the last newline.
		for (String option : getResources().getStringArray(R.array.premium_options_extended)) {
			message.append("\u2022 ").append(option).append("\n");
		}
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.premium_options_title)
				.setMessage(message.toString().trim())
				.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Buys SKU "premium" and passes request code 10001 and the payload along;
						// the outcome reaches the activity through purchaseListener on the main
						// thread.
						activity.billingHelper.launchPurchaseFlow(activity.activity, "premium", 10001,
								activity.purchaseListener, "payload");
					}
				})
				.setNegativeButton(R.string.later, null)
				.create();
	}
}
