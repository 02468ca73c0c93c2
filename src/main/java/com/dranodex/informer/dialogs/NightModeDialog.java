/*
 * Builds a vertical layout with two labelled hour pickers, preset from the stored hours. Save
 * writes both hours back to the default shared preferences. Cancel leaves the stored hours
 * untouched.
 */
package com.dranodex.informer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranodex.informer.R;

/**
 * Picks the hours of night mode: sleepHour and wakeupHour, which NotificationService2 reads.
 */
public class NightModeDialog extends DialogFragment {
	/**
	 * Fields, so the Save listener reads the values the user picked and not the initial ones.
	 */
	NumberPicker sleepPicker;
	NumberPicker wakeupPicker;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Defaults of 23 and 7 apply until the dialog has been saved once.
		sleepPicker = addHourPicker(layout, R.string.night_mode_sleep, prefs.getInt("sleepHour", 23));
		wakeupPicker = addHourPicker(layout, R.string.night_mode_wakeup, prefs.getInt("wakeupHour", 7));
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.night_mode_title)
				.setView(layout)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						// No check of the order is made: sleep 23 and wake-up 7 spans midnight,
						// and equal hours are stored just as given.
						editor.putInt("sleepHour", sleepPicker.getValue());
						editor.putInt("wakeupHour", wakeupPicker.getValue());
						// commit writes to storage synchronously before returning, so the hours
						// are saved by the time the dialog closes.
						editor.commit();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * Adds a label and then a picker to the layout and returns the picker; the picker's range is 0
	 * to 23, one value per hour.
	 */
	private NumberPicker addHourPicker(LinearLayout layout, int label, int hour) {
		TextView labelView = new TextView(getActivity());
		labelView.setText(label);
		layout.addView(labelView);
		NumberPicker picker = new NumberPicker(getActivity());
		picker.setMinValue(0);
		picker.setMaxValue(23);
		picker.setValue(hour);
		layout.addView(picker);
		return picker;
	}
}
