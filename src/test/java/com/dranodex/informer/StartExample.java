package com.dranodex.informer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.notification.StatusBarNotification;

import com.dranodex.informer.smartwatch.InformerExtensionService;
import com.sonyericsson.extras.liveware.host.HostContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): does the watch host's part and prints what the user and the watch see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(HostContentProvider.class, HostContentProvider.AUTHORITY);

		// The launcher opens the main screen
		InformerPreferenceActivity activity = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		System.out.println("== Main screen");
		print(activity.getPreferenceScreen(), "");

		// The host asks the extension to register
		app.sendBroadcast(new Intent("com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(InformerExtensionService.class, serviceIntent).create().startCommand(0, 1);

		// A notification is posted on the phone
		NotificationService2 listener = Robolectric.buildService(NotificationService2.class).create().get();
		Notification notification = new Notification.Builder(app)
				.setContentTitle("Alice")
				.setContentText("See you at eight")
				.build();
		listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 7, null,
				1000, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));

		System.out.println("== Events on the watch");
		try (Cursor cursor = app.getContentResolver().query(HostContentProvider.EVENT_URI, null, null, null, null)) {
			while (cursor.moveToNext()) {
				System.out.println(cursor.getString(cursor.getColumnIndexOrThrow("display_name")) + " | "
						+ cursor.getString(cursor.getColumnIndexOrThrow("title")) + ": "
						+ cursor.getString(cursor.getColumnIndexOrThrow("message")));
			}
		}
	}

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
