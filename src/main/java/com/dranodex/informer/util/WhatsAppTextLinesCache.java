/*
 * Holds one list of strings that putTextLines replaces as a whole, equalsTextLines compares
 * against and containsMessage searches. Every method locks the instance, so callers on different
 * threads never see a half-replaced list.
 */
package com.dranodex.informer.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the text lines of the last WhatsApp notification, so that lines already forwarded are
 * not sent again when WhatsApp posts its stack once more.
 */
public class WhatsAppTextLinesCache {
	private final List<String> textLines = new ArrayList<String>();

	/**
	 * True when a remembered line is the text itself, or "sender: text" as WhatsApp writes lines of
	 * several chats.
	 */
	public synchronized boolean containsMessage(String sender, String text) {
		// Exact matches only: sender "S" with text "hi" matches a line "hi" or "S: hi", but not
		// "S: hi there".
		return textLines.contains(text) || textLines.contains(sender + ": " + text);
	}

	/**
	 * True when the lines are the remembered ones, in the same order.
	 */
	public synchronized boolean equalsTextLines(CharSequence[] lines) {
		// List equality: same size and equal strings at each index.
		return textLines.equals(toStrings(lines));
	}

	public synchronized void putTextLines(CharSequence[] lines) {
		// Clearing first makes the new lines replace the old ones instead of adding to them.
		textLines.clear();
		textLines.addAll(toStrings(lines));
	}

	private static List<String> toStrings(CharSequence[] lines) {
		List<String> strings = new ArrayList<String>();
		for (CharSequence line : lines) {
			strings.add(line.toString());
		}
		return strings;
	}

	@Override
	public synchronized String toString() {
		return "WhatsAppTextLinesCache" + textLines;
	}
}
