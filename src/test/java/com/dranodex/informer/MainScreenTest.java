/*
 * Opens InformerPreferenceActivity under Robolectric and checks each job the screen does for the
 * user: source switches, Pro locks, clearing events on the watch, night mode hours, the update
 * check, mail and store links, the purchase dialog and the periodic refresh tasks. Most tests go
 * through open(), which sets up the screen and idles the main looper, and click(), which performs
 * a preference click and idles again. Work that finishes later is waited for with await(), which
 * polls a condition for up to ten seconds. Results are read from shared preferences, started
 * intents, dialogs, logs and the host's events.
 */
package com.dranodex.informer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dranodex.informer.billing.IabHelper;
import com.dranodex.informer.billing.OnPurchaseFinishedListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The main screen's jobs, each through InformerPreferenceActivity as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Options that stay disabled until Pro is owned.
	 */
	private static final String[] PRO_ONLY = { "preference_night_mode", "preference_mute_when_screen_on",
			"preference_sync_read_status", "preference_low_battery", "preference_mute_unknown_contacts", "preference_reply_editor" };
	/**
	 * Expected both as the update link and as the tag of the update notification.
	 */
	private static final String INFORMER_PAGE = "https://play.google.com/store/apps/details?id=com.dranodex.informer";

	@Before
	public void setUp() {
		InformerTests.newProcess();
	}

	@Test
	public void opensWithPreferencesAndLocksProOptionsUntilPaid() {
		InformerPreferenceActivity screen = open(null);
		for (String key : new String[] { "preference_about_pro", "preference_clear_events", "preference_update" }) {
			assertTrue(key, screen.findPreference(key) != null);
		}
		// Every known source gets a switch, and the filter stays enabled without Pro.
		for (KeyValuePair source : knownSources()) {
			assertTrue(source.value, screen.findPreference(source.value) instanceof SwitchPreference);
		}
		assertTrue(screen.findPreference("preference_filter").isEnabled());
		for (String key : PRO_ONLY) {
			assertFalse(key, screen.findPreference(key).isEnabled());
		}
		// buyPro opens its own screen for the inventory query, so a new screen is opened here to
		// see the options enabled.
		InformerTests.buyPro();
		screen = open(null);
		for (String key : PRO_ONLY) {
			assertTrue(key, screen.findPreference(key).isEnabled());
		}
	}

	@Test
	public void enableAllAndDisableAllSetEveryKnownSource() {
		InformerPreferenceActivity screen = open(null);
		click(screen, "preference_disable_all");
		for (KeyValuePair source : knownSources()) {
			// Reading with the opposite default proves each value was written, not merely absent.
			assertFalse(source.value, prefs().getBoolean(source.value, true));
		}
		click(screen, "preference_enable_all");
		for (KeyValuePair source : knownSources()) {
			assertTrue(source.value, prefs().getBoolean(source.value, false));
		}
	}

	@Test
	public void clearEventsAsksFirstAndYesClearsTheWatch() throws Exception {
		// The host is registered so there are events to clear.
		InformerTests.registerWithHost();
		InformerPreferenceActivity screen = open(null);
		post("com.whatsapp", 301, "Clara", "clear events test message");
		assertEquals(1, InformerTests.events().size());

		// The negative button runs first and must leave the event in place; the positive button
		// then clears it.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			click(screen, "preference_clear_events");
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(1, InformerTests.events().size()); // "no" left them
			dialog.getButton(button).performClick();
			InformerTests.idle();
			assertFalse(dialog.isShowing());
		}
		// The test polls rather than asserting at once, giving the clearing time to finish.
		await("events cleared", () -> InformerTests.events().isEmpty());
	}

	@Test
	public void nightModeHoursHoldBackNotificationsWithPro() {
		InformerTests.registerWithHost();
		InformerTests.buyPro();
		InformerPreferenceActivity screen = open(null);
		// Night hours are set around the current hour: from now until two hours later covers now,
		// so the post is held back; from two until four hours later does not, so the next one goes
		// through.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		click(screen, "preference_night_mode");
		// Modulo 24 keeps the wake hour in range; hour 23 gives 1.
		saveNightHours(screen, hour, (hour + 2) % 24);
		assertEquals(hour, prefs().getInt("sleepHour", -1));
		assertEquals((hour + 2) % 24, prefs().getInt("wakeupHour", -1));
		post("com.whatsapp", 401, "Nora", "night mode held back");
		assertEquals(0, InformerTests.events().size());

		// Turning the switch off and on again shows the hours dialog, which saveNightHours needs.
		click(screen, "preference_night_mode"); // off
		click(screen, "preference_night_mode"); // on again: the dialog
		saveNightHours(screen, (hour + 2) % 24, (hour + 4) % 24);
		post("com.whatsapp", 402, "Nora", "night mode let through");
		assertEquals(1, InformerTests.events().size());
		assertEquals("night mode let through", InformerTests.events().get(0).getAsString("message"));
	}

	@Test
	public void updateCheckTakesANewerInformerAndIgnoresFailures() throws Exception {
		final String[] bodies = { "not a number", null }; // Informer, Media Viewer; null answers 500
		// Port 0 lets the system pick a free port, and the cached pool serves requests on their
		// own threads.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			// The server acts as an HTTP proxy, so the request URI is absolute. Unknown paths get
			// 404, a null body gets 500, and any other body gets 200.
			int which = request.equals("GET http://www.appmaker.example/informer/prod/version") ? 0
					: request.equals("GET http://www.appmaker.example/mediaviewer/prod/version") ? 1 : -1;
			String body = which < 0 ? null : bodies[which];
			byte[] out = (body == null ? "failure" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(which < 0 ? 404 : body == null ? 500 : 200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// Proxy settings are global, so the whole property set is copied and restored in finally,
		// which keeps other tests off the local proxy.
		Properties saved = (Properties) System.getProperties().clone();
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
			System.clearProperty("http.nonProxyHosts");
			NotificationManager notifications = (NotificationManager) InformerTests.app().getSystemService(Context.NOTIFICATION_SERVICE);

			// Failed requests only log
			InformerPreferenceActivity screen = open(null);
			// A body that is not a number fails parsing and a 500 fails the request; both only
			// log, the update preference stays disabled and no notification is posted.
			await("both failures logged", () -> logged("Failed to parse Informer version code")
					&& logged("Failed to get version from https://play.google.com/store/apps/details?id=com.dranodex.mediaviewer"));
			Preference update = screen.findPreference("preference_update");
			assertFalse(update.isEnabled());
			assertEquals(screen.getString(R.string.check_updates_title), update.getTitle());
			assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

			// A newer Informer (Media Viewer's request still fails)
			bodies[0] = "999";
			screen = open(null);
			Preference newer = screen.findPreference("preference_update");
			await("update offered", newer::isEnabled);
			assertEquals(screen.getString(R.string.update_informer), newer.getTitle());
			assertTrue(shadowOf(notifications).getNotification(INFORMER_PAGE, 0) != null);
		} finally {
			System.setProperties(saved);
			server.stop(0);
		}
	}

	@Test
	public void contactAndDebugDataOpenMailChoosers() {
		InformerPreferenceActivity screen = open(null);
		// The expected subject is built from the app version and the platform release.
		String subject = "Informer 1.0, Android " + Build.VERSION.RELEASE;
		click(screen, "preference_contact");
		mail(screen, subject);
		click(screen, "preference_send_debug_data");
		String body = mail(screen, subject).getStringExtra(Intent.EXTRA_TEXT);
		// Without Pro the app logs the missing purchase, and the debug mail carries the whole log
		// buffer in its text.
		assertTrue(InformerApp.logBuffer.contains("Subscription or fee haven't been purchased."));
		assertTrue(body, body.contains(InformerApp.logBuffer));

		InformerTests.buyPro();
		screen = open(null);
		click(screen, "preference_contact");
		// With Pro the contact subject gets the PREMIUM prefix.
		mail(screen, "PREMIUM " + subject);
	}

	@Test
	public void storeLinksOpenTheirPages() {
		InformerPreferenceActivity screen = open(null);
		click(screen, "preference_rate");
		assertEquals("market://details?id=com.dranodex.informer", nextUri(screen));
		Preference update = screen.findPreference("preference_update"); // disabled until an update is known
		// The preference is disabled, so its listener is called directly instead of through
		// performClick.
		update.getOnPreferenceClickListener().onPreferenceClick(update);
		assertEquals(INFORMER_PAGE, nextUri(screen));
		click(screen, "preference_checklist");
		assertTrue(nextUri(screen).startsWith("market://details?id=com.dranodex.checklist&referrer="));
		click(screen, "preference_media_viewer");
		assertTrue(nextUri(screen).startsWith("market://details?id=com.dranodex.mediaviewer&referrer="));
		// Opening the media viewer link sets PREF_MEDIA_VIEWER to false, and on a fresh screen the
		// same click starts nothing.
		assertFalse(prefs().getBoolean(Constants.PREF_MEDIA_VIEWER, true));

		screen = open(null);
		click(screen, "preference_media_viewer");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void changeLogAndAboutProOpenAndBuyEndsUnpaid() {
		InformerPreferenceActivity screen = open(null);
		click(screen, "preference_change_log");
		showing(screen, screen.getString(R.string.change_log_title));

		final List<String> bought = new ArrayList<String>();
		// Overriding launchPurchaseFlow records which sku was requested and still runs the real
		// flow, which fails with nothing recorded in the store.
		screen.billingHelper = new IabHelper(screen) {
			@Override
			public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
					OnPurchaseFinishedListener listener, String developerPayload) {
				bought.add(sku);
				super.launchPurchaseFlow(activity, sku, requestCode, listener, developerPayload);
			}
		};
		click(screen, "preference_about_pro");
		showing(screen, "aboutProDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InformerTests.idle();
		assertEquals("[premium]", bought.toString());
		assertTrue(logged("Failed to purchase!"));
		assertFalse(prefs().getBoolean("informer_pro", false));

		// Launching with goal set to premium opens the About Pro dialog at once.
		screen = open(new Intent(InformerTests.app(), InformerPreferenceActivity.class).putExtra("goal", "premium"));
		showing(screen, "aboutProDialog");
	}

	@Test
	public void notificationAccessAndProOptionFollowTheTimers() {
		ActivityController<InformerPreferenceActivity> controller = Robolectric.buildActivity(InformerPreferenceActivity.class).setup();
		InformerPreferenceActivity screen = controller.get();
		Preference access = screen.findPreference("preference_notification_access");
		assertEquals(screen.getString(R.string.notification_access_disabled), access.getTitle());
		click(screen, "preference_notification_access");
		// While the listener is not enabled, clicking opens the system's listener settings.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

		Handler handler = new Handler(Looper.getMainLooper());
		String listeners = "com.other/com.other.Listener";
		// The secure setting holds colon-separated component names; the refresh shows access as
		// enabled only once this app's listener is among them.
		Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners", listeners);
		new PeriodicRefreshTask(screen, handler).run();
		InformerTests.idle();
		assertEquals(screen.getString(R.string.notification_access_disabled), access.getTitle());
		Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners",
				listeners + ":com.dranodex.informer/com.dranodex.informer.NotificationService2");
		new PeriodicRefreshTask(screen, handler).run();
		InformerTests.idle();
		assertEquals(screen.getString(R.string.notification_access_enabled), access.getTitle());

		controller.pause().stop().destroy(); // the screen's own timers stop: only the ticks below count
		// Each PeriodicUpdateTask run moves the summary one step through the options and wraps
		// around; with 3 options shown at 1, ticks give 2, 0, then 1.
		List<String> options = Arrays.asList(screen.getResources().getStringArray(R.array.premium_options_extended));
		Preference pro = screen.findPreference("preference_about_pro");
		int shown = options.indexOf(pro.getSummary().toString());
		assertTrue(shown >= 0);
		for (int tick = 1; tick <= options.size(); tick++) {
			new PeriodicUpdateTask(screen, handler).run();
			InformerTests.idle();
			assertEquals(options.get((shown + tick) % options.size()), pro.getSummary());
		}
	}

	/**
	 * Builds, sets up and idles the screen; the intent may be null.
	 */
	private static InformerPreferenceActivity open(Intent intent) {
		InformerPreferenceActivity screen = Robolectric.buildActivity(InformerPreferenceActivity.class, intent).setup().get();
		InformerTests.idle();
		return screen;
	}

	@SuppressWarnings("deprecation")
	private static void click(InformerPreferenceActivity screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		InformerTests.idle();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(InformerTests.app());
	}

	@SuppressWarnings("unchecked")
	private static Collection<KeyValuePair> knownSources() {
		return InformerApp.buildKnownApps().values();
	}

	private static void post(String packageName, int id, String title, String text) {
		InformerTests.listener().onNotificationPosted(
				InformerTests.notification(packageName, id, null, InformerTests.message(title, text).build()));
	}

	/**
	 * Matches by prefix because some messages carry extra detail after a fixed start.
	 */
	private static boolean logged(String start) {
		return ShadowLog.getLogsForTag("Informer/PreferenceActivity").stream().anyMatch(item -> item.msg.startsWith(start));
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Checks the condition first, fails once ten seconds have passed, and otherwise idles and
		// sleeps 20 ms before checking again.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("Timed out waiting: " + what, System.currentTimeMillis() < end);
			InformerTests.idle();
		}
	}

	private static AlertDialog showing(Activity screen, String tag) {
		// Dialogs are looked up as DialogFragments by tag and must be showing.
		DialogFragment fragment = (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
		assertTrue(tag, fragment != null && fragment.getDialog().isShowing());
		return (AlertDialog) fragment.getDialog();
	}

	private static void saveNightHours(Activity screen, int sleepHour, int wakeupHour) {
		// The first NumberPicker found in view order takes the sleep hour and the second the wake
		// hour.
		AlertDialog dialog = showing(screen, "nightModeDialog");
		List<NumberPicker> pickers = new ArrayList<NumberPicker>();
		pickers(dialog.getWindow().getDecorView(), pickers);
		pickers.get(0).setValue(sleepHour);
		pickers.get(1).setValue(wakeupHour);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InformerTests.idle();
	}

	/**
	 * Depth-first walk that collects pickers in layout order; a picker's own children are not
	 * searched.
	 */
	private static void pickers(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker) {
			found.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pickers(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static Intent mail(Activity screen, String subject) {
		// The screen starts a chooser that wraps an ACTION_SEND intent; the recipient and subject
		// are checked and the inner intent is returned.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@informer.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		return mail;
	}

	private static String nextUri(Activity screen) {
		// Takes the next started activity, which must be a VIEW intent, and returns its URI.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
