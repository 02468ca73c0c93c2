/*
 * Carries the phrase and its list position in the fragment arguments rather than in fields. When
 * the dialog is built, it fills an EditText with the phrase. Save then reports the typed text and
 * the position to the host activity.
 */
package com.dranodex.informer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.dranodex.informer.R;

/**
 * Edits one reply phrase. Save hands the text to the activity, which must be a ReplyPhraseListener.
 */
public class EditPhraseDialog extends DialogFragment {
	/**
	 * Kept in a field so the Save listener can read what was typed.
	 */
	EditText phraseText;

	/**
	 * Used by Android when it recreates the dialog; phrase and position come from the arguments.
	 */
	public EditPhraseDialog() {
	}

	/**
	 * The arguments bundle survives recreation, when the no-argument constructor is used, so
	 * onCreateDialog reads only from the arguments.
	 */
	public EditPhraseDialog(String phrase, int position) {
		Bundle args = new Bundle();
		args.putString("phrase", phrase);
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int position = getArguments().getInt("position");
		phraseText = new EditText(getActivity());
		phraseText.setText(getArguments().getString("phrase"));
		// Save casts the host to ReplyPhraseListener at click time and passes the position that
		// tells it which phrase to replace; Cancel dismisses with no callback.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.reply_editor_title)
				.setView(phraseText)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ReplyPhraseListener) getActivity()).savePhrase(phraseText.getText().toString(), position);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
