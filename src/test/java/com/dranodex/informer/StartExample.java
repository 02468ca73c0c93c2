/*
 * Prints what the README's start example shows, under Robolectric, and asserts nothing, so it
 * fails only when a call throws. It builds the main screen and prints its preference tree,
 * registers with the host, posts one WhatsApp message, and prints each event the watch received as
 * "display_name | title: message".
 */
package com.dranodex.informer;

import android.content.ContentValues;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): does the watch host's part and prints what the user and the watch see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		// The launcher opens the main screen
		InformerPreferenceActivity activity = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		System.out.println("== Main screen");
		print(activity.getPreferenceScreen(), "");

		// The host asks the extension to register, then a notification is posted on the phone
		InformerTests.registerWithHost();
		InformerTests.listener().onNotificationPosted(InformerTests.notification("com.whatsapp", 7, null,
				InformerTests.message("Alice", "See you at eight").build()));

		System.out.println("== Events on the watch");
		for (ContentValues event : InformerTests.events()) {
			System.out.println(event.getAsString("display_name") + " | " + event.getAsString("title") + ": "
					+ event.getAsString("message"));
		}
	}

	/**
	 * Recurses through nested groups, printing each group's title and adding two spaces of indent
	 * per level; only leaf preferences get a " (disabled)" mark.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				System.out.println(indent + preference.getTitle());
				print((PreferenceGroup) preference, indent + "  ");
			} else {
				System.out.println(indent + preference.getTitle() + (preference.isEnabled() ? "" : " (disabled)"));
			}
		}
	}
}
