package com.dranodex.informer.dialogs;

/**
 * Implemented by the activity that shows an EditPhraseDialog; gets the saved phrase.
 */
public interface ReplyPhraseListener {

	/**
	 * newPhrase replaces the phrase at position (0-based list position)
	 */
	void savePhrase(String newPhrase, int position);
}
