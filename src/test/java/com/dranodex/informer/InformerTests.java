/*
 * Shared helpers that put the app and the host provider into a known state and feed notifications
 * to the listener. Tests call newProcess first, then registerWithHost when they need the host's
 * provider, and idle after each step that posts work to the main looper. notification and message
 * build the input, and events reads back what the host stored.
 */
package com.dranodex.informer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.android.vending.billing.InAppBillingService;
import com.dranodex.informer.smartwatch.InformerExtensionService;
import com.sonyericsson.extras.liveware.host.HostContentProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the watch host's part, the phone's notifications, and Pro bought through
 * the store's stand-in.
 */
final class InformerTests {
	private InformerTests() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * As in a new process: the app's static state as at start, and a store with nothing recorded.
	 */
	static void newProcess() {
		// Each of these statics outlives a single test in the same JVM, so each is set back to its
		// starting value here.
		InAppBillingService.reset();
		InformerApp.logBuffer = "";
		InformerApp.privateSources.clear();
		InformerApp.filterSenders.clear();
		InformerApp.replyInputs.clear();
		InformerApp.imageLocation = null;
		InformerApp.timestampToReply = null;
		InformerApp.mediaViewerUpToDate = true;
		InformerExtensionService.sourceId = 0;
	}

	static void idle() {
		// Runs every task already queued on the main looper, so posted callbacks happen before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the watch host's stand-in and lets it ask the extension to register, as the host does.
	 */
	static void registerWithHost() {
		// The provider is set up before the broadcast so the extension's registration writes land
		// in it.
		Robolectric.setupContentProvider(HostContentProvider.class, HostContentProvider.AUTHORITY);
		app().sendBroadcast(new Intent("com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST"));
		idle();
		// Robolectric records the service start without running it, so the recorded intent is run
		// by hand.
		startExtensionService();
	}

	/**
	 * Runs the extension service with the intent that InformerExtensionReceiver handed on.
	 */
	static void startExtensionService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		// create then startCommand follows the system's order, with flags 0 and start id 1.
		Robolectric.buildService(InformerExtensionService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * The user buys Pro: the store's stand-in records the purchase and the main screen's inventory
	 * query takes it in.
	 */
	static void buyPro() {
		InAppBillingService.recordPurchase(app().getPackageName(), "premium", 0, "order-1");
		// Opening the screen runs the inventory query, which stores the Pro state in preferences.
		Robolectric.buildActivity(InformerPreferenceActivity.class).setup();
		idle();
	}

	static NotificationService2 listener() {
		return Robolectric.buildService(NotificationService2.class).create().get();
	}

	static StatusBarNotification notification(String packageName, int id, String tag, Notification notification) {
		// Uses the package as both package and op package, uid 1000, initial pid 0, the current
		// user, no override group key and the current time as post time.
		return new StatusBarNotification(packageName, packageName, id, tag, 1000, 0, notification,
				Process.myUserHandle(), null, System.currentTimeMillis());
	}

	static Notification.Builder message(String title, String text) {
		return new Notification.Builder(app()).setContentTitle(title).setContentText(text);
	}

	/**
	 * The events the watch host holds, one ContentValues per row.
	 */
	static List<ContentValues> events() {
		List<ContentValues> events = new ArrayList<ContentValues>();
		// Sorted by _id so list order is insertion order, which tests rely on when they pick
		// events by index.
		try (Cursor cursor = app().getContentResolver().query(HostContentProvider.EVENT_URI, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				ContentValues row = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, row);
				events.add(row);
			}
		}
		return events;
	}
}
