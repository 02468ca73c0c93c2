/*
 * Drives InformerPreferenceActivity under Robolectric to check that recorded store purchases
 * decide the informer_pro and adsfree preferences and whether the Pro-only options are enabled.
 * Each test starts from newProcess so no earlier purchase carries over. It records purchases with
 * record(), then opens the screen with open(), which runs setup and idles the main looper. That
 * lets billing setup and the inventory query finish before the assertions read the preferences.
 */
package com.dranodex.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The main screen's billing: setup and inventory at start, and purchases through the store's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Keys of the options that must be disabled without Pro and enabled with it; assertProOptions
	 * checks each one.
	 */
	static final String[] PRO = { "preference_night_mode", "preference_mute_when_screen_on",
			"preference_sync_read_status", "preference_low_battery", "preference_mute_unknown_contacts",
			"preference_reply_editor" };

	@Before
	public void setUp() {
		// Clears the store's recorded purchases and the app's static state, so each test starts
		// with nothing owned.
		InformerTests.newProcess();
	}

	@Test
	public void startWithNothingOwnedLocksProOptions() {
		InformerPreferenceActivity activity = open().get();
		assertProOptions(activity, false);
		assertFalse(prefs().getBoolean("informer_pro", false));
	}

	@Test
	public void recordedPremiumStateDecidesProOptions() {
		for (int state : new int[] { 1, 2 }) { // cancelled, refunded
			// Each pass records premium in a non-zero state and reopens the screen; neither state
			// may turn informer_pro on.
			record("premium", state);
			ActivityController<InformerPreferenceActivity> controller = open();
			assertProOptions(controller.get(), false);
			assertFalse("state " + state, prefs().getBoolean("informer_pro", false));
		}
		record("premium", 0);
		// The controller is built before setup so the first instance can be kept. With state 0 the
		// screen recreates itself, so controller.get() afterwards returns a different activity.
		ActivityController<InformerPreferenceActivity> controller = Robolectric.buildActivity(InformerPreferenceActivity.class);
		InformerPreferenceActivity first = controller.get(); // setup() already idles: billing and recreate() run in it
		open(controller);
		assertTrue(prefs().getBoolean("informer_pro", false));
		assertNotSame("screen rebuilt", first, controller.get());
		assertProOptions(controller.get(), true);
	}

	@Test
	public void buyingEndsUnpaidAndRecordedAdsFreeSetsIt() {
		ActivityController<InformerPreferenceActivity> controller = open();
		InformerPreferenceActivity activity = controller.get();
		// Both purchase paths are tried: ads-free here and premium through the About Pro dialog's
		// positive button. With nothing bought, each one logs a failure, hence the count of 2
		// below.
		activity.findPreference("preference_adsfree").performClick(activity.getPreferenceScreen());
		InformerTests.idle();
		activity.findPreference("preference_about_pro").performClick(activity.getPreferenceScreen());
		InformerTests.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		InformerTests.idle();
		assertEquals(2, ShadowLog.getLogsForTag("Informer/PreferenceActivity").stream()
				.filter(log -> log.msg.equals("Failed to purchase!")).count());
		assertFalse(prefs().getBoolean("adsfree", false));
		assertFalse(prefs().getBoolean("informer_pro", false));
		// No purchase succeeded, so the screen was not recreated and the controller still holds
		// the same activity.
		assertSame(activity, controller.get());

		// The user owns ads-free: the inventory query at start takes it in
		record("adsfree", 0);
		controller = Robolectric.buildActivity(InformerPreferenceActivity.class);
		activity = controller.get();
		open(controller);
		assertTrue(prefs().getBoolean("adsfree", false));
		assertNotSame(activity, controller.get());
	}

	private static ActivityController<InformerPreferenceActivity> open() {
		return open(Robolectric.buildActivity(InformerPreferenceActivity.class));
	}

	private static ActivityController<InformerPreferenceActivity> open(ActivityController<InformerPreferenceActivity> controller) {
		controller.setup();
		InformerTests.idle();
		return controller;
	}

	/**
	 * Records a purchase for this app's package. The order id joins sku and state, so premium with
	 * state 0 gives order-premium0 and records with different states differ.
	 */
	private static void record(String sku, int state) {
		InAppBillingService.recordPurchase(InformerTests.app().getPackageName(), sku, state, "order-" + sku + state);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(InformerTests.app());
	}

	/**
	 * Compares each PRO key's enabled flag with the expected value and names the key in the
	 * failure message.
	 */
	@SuppressWarnings("deprecation")
	private static void assertProOptions(InformerPreferenceActivity activity, boolean enabled) {
		for (String key : PRO) {
			assertEquals(key, enabled, activity.findPreference(key).isEnabled());
		}
	}
}
