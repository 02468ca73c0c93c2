/*
 * Checks the path from a posted StatusBarNotification through NotificationService2 to event rows
 * in the watch host's content provider, and back from a removal to an event's readStatus. setUp
 * resets static state, registers the extension with the host so a source row exists, and creates
 * one listener that every test feeds through post(). Results are read with InformerTests.events(),
 * ordered by _id, so list positions follow posting order. Some tests open
 * InformerPreferenceActivity first, because purchase and switch changes are made on that screen.
 */
package com.dranodex.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;

import com.android.vending.billing.InAppBillingService;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.host.HostContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Registration with the watch host, forwarding of phone notifications to it, and read status on removal.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {
	/**
	 * Created once per test after registration; tests call onNotificationPosted and
	 * onNotificationRemoved on it directly rather than through the system.
	 */
	private NotificationService2 listener;

	@Before
	public void setUp() {
		InformerTests.newProcess();
		// Registration comes first so the host's provider holds the extension and source rows that
		// forwarded events refer to.
		InformerTests.registerWithHost();
		listener = InformerTests.listener();
	}

	@Test
	public void hostRegistrationRequestRegistersExtensionAndSource() {
		// row() fails unless exactly one row matches, so a duplicate registration would also fail
		// here.
		ContentValues extension = row(HostContentProvider.EXTENSION_URI, "extension_key", "com.dranodex.informer");
		assertEquals(InformerPreferenceActivity.class.getName(), extension.getAsString("configurationActivity"));
		ContentValues source = row(HostContentProvider.SOURCE_URI, "packageName", "com.dranodex.informer");
		assertEquals("com.dranodex.informer", source.getAsString("extension_specific_id"));
		assertTrue(source.getAsString("action_1") != null && source.getAsString("action_3") != null);
		// The source id read through NotificationUtil must equal the _id of the source row, which
		// ties later events to this source.
		long id = NotificationUtil.getSourceId(InformerTests.app(), "com.dranodex.informer");
		assertTrue(id > 0);
		assertEquals(id, (long) source.getAsLong("_id"));
	}

	@Test
	public void knownAppsReachTheWatchWithNameSenderTextAndFriendKey() {
		// Three input forms: title with content text, the same with a null tag, and only a ticker
		// of the form sender, colon, text, which is split into title and message.
		post("com.whatsapp", 7, "wa", InformerTests.message("Alice", "See you at eight"));
		post("com.google.android.gm", 8, null, InformerTests.message("Bob Mailer", "Quarterly report"));
		post("com.textra", 9, "sms", new Notification.Builder(InformerTests.app()).setTicker("Carol: Running late"));
		List<ContentValues> events = InformerTests.events();
		assertEquals(3, events.size());
		// The friend key joins package, tag, notification id and a trailing null; tag wa and id 7
		// give the package followed by ,wa,7,null.
		assertEvent(events.get(0), "WhatsApp", "Alice", "See you at eight", "com.whatsapp,wa,7,null");
		assertEvent(events.get(1), "Gmail", "Bob Mailer", "Quarterly report", "com.google.android.gm,null,8,null");
		assertEvent(events.get(2), "Textra", "Carol", "Running late", "com.textra,sms,9,null");
		long sourceId = NotificationUtil.getSourceId(InformerTests.app(), "com.dranodex.informer");
		assertEquals(sourceId, (long) events.get(0).getAsLong("sourceId"));
	}

	@Test
	public void unwantedNotificationsAreNotForwarded() {
		// An app outside the known list is not forwarded; its package is added to privateSources
		// instead.
		post("com.example.chat", 1, null, InformerTests.message("Dora", "Unknown app text"));
		assertTrue(InformerApp.privateSources.contains("com.example.chat"));
		// An ongoing notification, an empty text and an empty title are each dropped before
		// forwarding.
		post("com.whatsapp", 2, null, InformerTests.message("Dora", "Ongoing call").setOngoing(true));
		post("com.whatsapp", 3, null, InformerTests.message("Dora", ""));
		post("com.whatsapp", 4, null, InformerTests.message("", "No sender here"));
		assertEquals(0, InformerTests.events().size());

		// Two posts with the same sender and text under different ids produce only one event.
		post("com.google.android.talk", 5, null, InformerTests.message("Dora", "Same words twice"));
		post("com.google.android.talk", 6, null, InformerTests.message("Dora", "Same words twice"));
		assertEquals(1, InformerTests.events().size());

		// The user disables the sources on the main screen
		PreferenceActivity screen = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		InformerTests.idle();
		click(screen, "preference_disable_all");
		post("com.google.android.talk", 7, null, InformerTests.message("Dora", "After disable all"));
		assertEquals(1, InformerTests.events().size());
	}

	@Test
	public void whatsAppLinesAlreadySentAreNotSentAgain() {
		// Inbox-style lines: the second post adds one line, and only that new line is forwarded.
		post("com.whatsapp", 1, null, lines("Frank", "Line one from Frank"));
		post("com.whatsapp", 1, null, lines("Frank", "Line one from Frank", "Line two from Frank"));
		List<ContentValues> events = InformerTests.events();
		assertEquals(2, events.size());
		assertEquals("Line one from Frank", events.get(0).getAsString("message"));
		assertEquals("Line two from Frank", events.get(1).getAsString("message"));

		// Reposting the same lines forwards nothing new.
		post("com.whatsapp", 1, null, lines("Frank", "Line one from Frank", "Line two from Frank"));
		// A line already sent, now alone as the text: the dedup map holds line two, only the cache stops it
		post("com.whatsapp", 1, null, InformerTests.message("Frank", "Line one from Frank"));
		assertEquals(2, InformerTests.events().size());
	}

	@Test
	public void removalMarksTheAppsEventsReadOnlyWithProAndSync() {
		// The first two events belong to different apps, so assertReadStatus can check that a
		// removal marks only the removed app's event.
		StatusBarNotification whatsApp = post("com.whatsapp", 3, null, InformerTests.message("Gina", "Lunch at noon?"));
		post("com.google.android.gm", 4, null, InformerTests.message("Hank", "Invoice for March"));

		// Without Pro the sync option is locked
		PreferenceActivity screen = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		InformerTests.idle();
		// The click does nothing while the option is disabled, so the removal leaves both events
		// unread.
		click(screen, "preference_sync_read_status");
		listener.onNotificationRemoved(whatsApp);
		assertReadStatus(0, 0);

		// The user buys Pro; sync is still off
		InAppBillingService.recordPurchase(InformerTests.app().getPackageName(), "premium", 0, "order-1");
		screen = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		InformerTests.idle();
		listener.onNotificationRemoved(whatsApp);
		assertReadStatus(0, 0);

		// With Pro and sync on, removing the first app's notification sets its event's readStatus
		// to 1; the other app's event stays at 0.
		click(screen, "preference_sync_read_status");
		listener.onNotificationRemoved(whatsApp);
		assertReadStatus(1, 0);

		// A private source that the user enabled
		PackageInfo chatApp = new PackageInfo();
		// The package is installed so its label can be looked up, and the preference keyed by its
		// package name enables it as a source.
		chatApp.packageName = "com.example.chat";
		chatApp.applicationInfo = new ApplicationInfo();
		chatApp.applicationInfo.packageName = chatApp.packageName;
		chatApp.applicationInfo.nonLocalizedLabel = "Example Chat";
		shadowOf(InformerTests.app().getPackageManager()).installPackage(chatApp);
		PreferenceManager.getDefaultSharedPreferences(InformerTests.app()).edit().putBoolean(chatApp.packageName, true).commit();
		StatusBarNotification chat = post(chatApp.packageName, 5, null, InformerTests.message("Ivy", "Call me"));
		listener.onNotificationRemoved(chat);
		// The third event carries the installed app's label, and its removal has marked it read.
		assertEquals("Example Chat", InformerTests.events().get(2).getAsString("display_name"));
		assertEquals(1, (int) InformerTests.events().get(2).getAsInteger("readStatus"));
	}

	@Test
	public void telegramSmartProcessingForwardsOnlyTheNewMessage() {
		PreferenceActivity screen = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		InformerTests.idle();
		// Smart processing is a switch on the main screen and has to be on before the posts.
		click(screen, "telegram_smart_processing_pref_key");
		post("org.telegram.messenger", 1, null, InformerTests.message("Ivy", "Hello there"));
		// The text holds both messages, the text lines only the newest, shorter than the first
		post("org.telegram.messenger", 1, null, lines("Ivy", "Hi").setContentText("Hello there\nHi again"));
		List<ContentValues> events = InformerTests.events();
		assertEquals(2, events.size());
		// The second event holds the new text taken from the content text, not the shorter inbox
		// line.
		assertEquals("Hi again", events.get(1).getAsString("message"));
	}

	@Test
	public void proImageMessageWithoutANewPictureIsSentWithoutIt() {
		// Pro is bought first. OldPictures then answers media queries with a single picture a
		// minute old, so the message is forwarded with its text and no picture.
		InformerTests.buyPro();
		Robolectric.setupContentProvider(OldPictures.class, MediaStore.AUTHORITY);
		post("com.whatsapp", 1, null, InformerTests.message("Jack", "\uD83D\uDCF7 Photo"));
		List<ContentValues> events = InformerTests.events();
		assertEquals(1, events.size());
		assertEquals("\uD83D\uDCF7 Photo", events.get(0).getAsString("message"));
	}

	/**
	 * The phone's pictures: one, added a minute ago
	 */
	public static class OldPictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// MatrixCursor rejects a row whose length differs from the column count, so the query
			// must ask for exactly five columns; the fourth value is now minus 60, in seconds.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "/sdcard/DCIM/old.jpg", "Camera", System.currentTimeMillis() / 1000 - 60, "image/jpeg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Builds the notification, hands it to the listener as posted, and returns it so a test can
	 * remove it later.
	 */
	private StatusBarNotification post(String packageName, int id, String tag, Notification.Builder builder) {
		StatusBarNotification sbn = InformerTests.notification(packageName, id, tag, builder.build());
		listener.onNotificationPosted(sbn);
		return sbn;
	}

	/**
	 * Builds an inbox-style notification with the lines added in order under the title; content
	 * text stays unset unless the caller adds it.
	 */
	private static Notification.Builder lines(String title, String... lines) {
		Notification.InboxStyle style = new Notification.InboxStyle();
		for (String line : lines) {
			style.addLine(line);
		}
		return new Notification.Builder(InformerTests.app()).setContentTitle(title).setStyle(style);
	}

	@SuppressWarnings("deprecation")
	private static void click(PreferenceActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		preference.performClick(screen.getPreferenceScreen());
		InformerTests.idle();
	}

	private static void assertEvent(ContentValues event, String app, String sender, String text, String friendKey) {
		assertEquals(app, event.getAsString("display_name"));
		assertEquals(sender, event.getAsString("title"));
		assertEquals(text, event.getAsString("message"));
		assertEquals(friendKey, event.getAsString("friend_key"));
	}

	/**
	 * Expects position 0 to be the first app's event and position 1 the second app's, in the order
	 * the removal test posted them.
	 */
	private static void assertReadStatus(int whatsApp, int gmail) {
		List<ContentValues> events = InformerTests.events();
		assertEquals(whatsApp, (int) events.get(0).getAsInteger("readStatus"));
		assertEquals(gmail, (int) events.get(1).getAsInteger("readStatus"));
	}

	/**
	 * Queries rows where the column equals the value and asserts exactly one matches before
	 * copying it into ContentValues; try-with-resources closes the cursor.
	 */
	private static ContentValues row(Uri uri, String column, String value) {
		try (Cursor cursor = InformerTests.app().getContentResolver().query(uri, null, column + " = ?",
				new String[] { value }, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			ContentValues row = new ContentValues();
			android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
			return row;
		}
	}
}
