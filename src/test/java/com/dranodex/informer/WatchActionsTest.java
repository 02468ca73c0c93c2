package com.dranodex.informer;

import static com.dranodex.informer.InformerTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.INotificationManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceActivity;

import com.sonyericsson.extras.liveware.host.HostContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The watch's actions coming back through InformerExtensionReceiver, the image location provider,
 * and the muting and private sources screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchActionsTest {
	private final List<String> cancelled = new ArrayList<String>();
	private NotificationService2 listener;

	@Before
	public void setUp() {
		InformerTests.newProcess();
		registerWithHost();
	}

	/** Creates the listener, bound, with the phone's notification manager recording cancels. */
	private void listen() {
		listener = listener();
		listener.onBind(new Intent());
		ReflectionHelpers.setField(listener, "mNoMan", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { INotificationManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("cancelNotificationFromListener")) {
						cancelled.add(args[1] + " " + Objects.toString(args[2], "-") + " " + args[3]);
					}
					return null;
				}));
	}

	private void post(String pkg, int id, String tag, Notification n) {
		listener.onNotificationPosted(notification(pkg, id, tag, n));
	}

	/** The watch host sends a view-event action for the event, as the host does. */
	private static void act(String action, long eventId) {
		shadowOf(app()).clearNextStartedActivities();
		app().sendBroadcast(new Intent("com.sonyericsson.extras.liveware.aef.notification.VIEW_EVENT_DETAIL")
				.putExtra("action", action).putExtra("event_id", (int) eventId)
				.putExtra("aha_package_name", "com.sonymobile.smartconnect.smartwatch2"));
		idle();
		startExtensionService();
	}

	private static long lastEventId() {
		List<ContentValues> events = events();
		return events.get(events.size() - 1).getAsLong("_id");
	}

	private static String[] imageLocation() {
		try (Cursor c = app().getContentResolver().query(
				Uri.parse("content://com.dranodex.informer.imagelocationprovider/location"), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			return new String[] { c.getString(c.getColumnIndex("location")), c.getString(c.getColumnIndex("pro")) };
		}
	}

	private static void assertPremiumOffer() {
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(InformerPreferenceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("premium", started.getStringExtra("goal"));
	}

	@Test
	public void action1LaunchesTheNotifyingApp() {
		ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
		listen();
		post("com.whatsapp", 11, null, message("Ann One", "Lunch at one").build());
		act("action_1", lastEventId());
		assertEquals(main, shadowOf(app()).getNextStartedActivity().getComponent());
		// An app without a launch intent starts nothing
		post("com.viber.voip", 12, null, message("Bob One", "Call me").build());
		act("action_1", lastEventId());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void action2And3WithoutProOfferProAndDoNotCancel() {
		listen();
		post("com.whatsapp", 21, "t21", message("Ann Two", "Text two").build());
		long id = lastEventId();
		act("action_3", id);
		assertPremiumOffer();
		assertEquals(1, events().size());
		// Action 2 without Pro deletes the event but offers nothing (the code, not the wording)
		act("action_2", id);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(0, events().size());
		assertTrue(cancelled.isEmpty());
	}

	@Test
	public void action2WithProCancelsAndDeletesTheEvent() {
		buyPro();
		listen();
		post("com.whatsapp", 22, "t22", message("Ann Three", "Text three").build());
		post("com.whatsapp", 23, null, message("Bob Three", "Text four").build());
		assertEquals("com.whatsapp,t22,22,null", events().get(0).getAsString("friend_key"));
		act("action_2", events().get(0).getAsLong("_id"));
		act("action_2", lastEventId());
		assertEquals(Arrays.asList("com.whatsapp t22 22", "com.whatsapp - 23"), cancelled);
		assertEquals(0, events().size());
	}

	@Test
	public void action3WithProStoresImageLocationOrPreparesReply() {
		buyPro();
		listen();
		// A Pro WhatsApp photo waits 10 s for the gallery (fireWithRecentImage), so the image event
		// is written straight into the host's events with the friend key the sink writes.
		ContentValues image = new ContentValues();
		image.put("message", "\ud83d\udcf7 Photo");
		image.put("friend_key", "com.whatsapp,null,31,/sdcard/DCIM/p31.jpg");
		app().getContentResolver().insert(HostContentProvider.EVENT_URI, image);
		act("action_3", lastEventId());
		assertEquals(Arrays.asList("com.whatsapp - 31"), cancelled);
		assertArrayEquals(new String[] { "/sdcard/DCIM/p31.jpg", "TRUE" }, imageLocation());
		assertNull(InformerApp.timestampToReply);

		// A text with a reply action: the friend key ends with the reply's timestamp
		Notification.Action reply = new Notification.Action.Builder(null, "Reply",
				PendingIntent.getBroadcast(app(), 0, new Intent("r"), PendingIntent.FLAG_IMMUTABLE))
				.addRemoteInput(new RemoteInput.Builder("k").setLabel("Reply").build()).build();
		post("com.whatsapp", 32, null, message("Ann Four", "Reply to me")
				.extend(new Notification.WearableExtender().addAction(reply)).build());
		Long timestamp = (Long) InformerApp.replyInputs.keySet().iterator().next();
		assertEquals("com.whatsapp,null,32," + timestamp, events().get(1).getAsString("friend_key"));
		act("action_3", lastEventId());
		assertEquals(timestamp, InformerApp.timestampToReply);
		assertEquals("com.whatsapp - 32", cancelled.get(1));
		assertEquals("/sdcard/DCIM/p31.jpg", InformerApp.imageLocation);
	}

	@Test
	public void imageLocationProviderAnswersLocationAndProFlag() {
		assertArrayEquals(new String[] { null, "FALSE" }, imageLocation());
		buyPro();
		assertArrayEquals(new String[] { null, "TRUE" }, imageLocation());
	}

	@Test
	public void filterListsSendersAndMutingOneStopsIt() {
		listen();
		post("com.whatsapp", 51, null, message("Cat Five", "Hi five").build());
		post("com.whatsapp", 52, null, message("Dan Five", "Yo five").build());
		PreferenceActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		CheckBoxPreference cat = (CheckBoxPreference) fragment.findPreference("filter Cat Five");
		assertEquals("Cat Five", cat.getTitle());
		assertNotNull(fragment.findPreference("filter Dan Five"));
		cat.performClick(fragment.getPreferenceScreen());
		assertTrue(cat.isChecked());
		post("com.whatsapp", 53, null, message("Cat Five", "Again five").build());
		post("com.whatsapp", 54, null, message("Dan Five", "Again five").build());
		List<ContentValues> events = events();
		assertEquals(3, events.size());
		assertEquals("Dan Five", events.get(2).getAsString("title"));
	}

	private static void install(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	@Test
	public void privateSourcesListsAppsAndEnablingOneForwardsIt() throws Exception {
		install("com.example.notes6", "Notes Six", 0);
		install("com.example.games6", "Games Six", 0);
		install("com.example.system6", "System Six", ApplicationInfo.FLAG_SYSTEM);
		listen();
		post("com.example.notes6", 61, null, message("Eve Six", "Not yet").build());
		assertEquals(0, events().size());
		PreferenceActivity activity = Robolectric.buildActivity(PrivateSourcesActivity.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// The installed apps are listed from a background thread through the main looper
		for (int i = 0; i < 100 && fragment.findPreference("com.example.games6") == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Games Six", fragment.findPreference("com.example.games6").getTitle());
		assertNull(fragment.findPreference("com.example.system6"));
		CheckBoxPreference notes = (CheckBoxPreference) fragment.findPreference("com.example.notes6");
		assertEquals("Notes Six", notes.getTitle());
		notes.performClick(fragment.getPreferenceScreen());
		post("com.example.notes6", 62, null, message("Eve Six", "Now forwarded").build());
		ContentValues event = events().get(0);
		assertEquals("Notes Six", event.getAsString("display_name"));
		assertEquals("Now forwarded", event.getAsString("message"));
	}
}
