/*
 * Builds the main settings screen from R.xml.preferences and hands each preference a click
 * listener built on this activity, so those listeners work through the package-visible fields
 * below. onCreate reads the installed versions of this app and of the Media Viewer package and
 * starts billing setup. It sends two version requests, loads an interstitial ad and starts a Timer
 * with two repeating tasks that post back through a main-thread Handler. onDestroy ends the timer
 * and the request queue. An intent extra "goal" of "premium" opens the Pro offer at once.
 */
package com.dranodex.informer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dranodex.informer.billing.IabHelper;
import com.dranodex.informer.billing.OnInventoryQueriedListener;
import com.dranodex.informer.billing.OnPurchaseFinishedListener;
import com.dranodex.informer.dialogs.AboutProDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.Timer;

/**
 * The main screen: the settings, the sources and the Pro offer. It is also the extension's
 * configuration activity on the watch host.
 */
public class InformerPreferenceActivity extends PreferenceActivity {
	/**
	 * Preferences that only Informer Pro may change.
	 */
	private static final String[] PREMIUM_PREFERENCES = { "preference_night_mode", "preference_mute_when_screen_on",
			"preference_sync_read_status", "preference_low_battery", "preference_mute_unknown_contacts", "preference_reply_editor" };

	/**
	 * Package-private fields are reachable from the listener classes in this package, which all
	 * receive this activity in their constructors.
	 */
	Context appContext;
	SharedPreferences prefs;
	Tracker analyticsTracker;
	/**
	 * Public because AboutProDialog, in another package, calls launchPurchaseFlow on it.
	 */
	public IabHelper billingHelper;
	/**
	 * This activity, handed to the purchase flow.
	 */
	public Activity activity;
	/**
	 * Public because AboutProDialog passes it to launchPurchaseFlow, so a purchase outcome comes
	 * back here.
	 */
	public OnPurchaseFinishedListener purchaseListener;
	OnInventoryQueriedListener purchaseResultListener;
	String versionName;
	/**
	 * Stays 0 when the lookup of this app's own package fails; versionName then stays null.
	 */
	int installedVersionCode;
	/**
	 * Stays 0 when the Media Viewer package is not installed.
	 */
	int mediaViewerVersionCode;
	boolean debugMode;
	InterstitialAd interstitialAd;
	/**
	 * Opens Informer's store page until a newer Media Viewer takes it over.
	 */
	Preference updatePref;
	/**
	 * Starts at -1 so that the first cyclePremiumOption call shows entry 0.
	 */
	private int premiumOptionIndex = -1;
	/**
	 * Runs both periodic tasks on its one background thread; cancelled in onDestroy.
	 */
	private Timer timer;
	private RequestQueue requestQueue;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findPreference call below: before inflation, findPreference
		// returns null and setting a listener on it would throw.
		addPreferencesFromResource(R.xml.preferences);
		appContext = getApplicationContext();
		// Kept as a field because AboutProDialog hands this activity to the purchase flow.
		activity = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		analyticsTracker = ((InformerApp) getApplication()).getTracker();
		debugMode = getResources().getBoolean(R.bool.debug);
		// A failed lookup is only logged, so onCreate goes on with the defaults of the version
		// fields.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			installedVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Informer/PreferenceActivity", "Failed to read own version: " + e.toString());
		}
		// A missing Media Viewer package is normal and only logged at debug level.
		try {
			mediaViewerVersionCode = getPackageManager().getPackageInfo("com.dranodex.mediaviewer", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Informer/PreferenceActivity", "Media Viewer is not installed");
		}

		findPreference("preference_about_pro").setOnPreferenceClickListener(new AboutProClickListener(this));
		findPreference("preference_adsfree").setOnPreferenceClickListener(new AdsFreePurchaseClickListener(this));
		findPreference("preference_notification_access").setOnPreferenceClickListener(new NotificationSettingsClickListener(this));
		findPreference("preference_night_mode").setOnPreferenceClickListener(new NightModeClickListener(this));
		findPreference("preference_reply_editor").setOnPreferenceClickListener(new ReplyEditorClickListener(this));
		findPreference("preference_filter").setOnPreferenceClickListener(new FilterClickListener(this));
		findPreference("preference_private_sources").setOnPreferenceClickListener(new PrivateSourcesClickListener(this));
		findPreference("preference_clear_events").setOnPreferenceClickListener(new ShowAdClickListener(this));
		findPreference("preference_enable_all").setOnPreferenceClickListener(new EnableAllClickListener(this));
		findPreference("preference_disable_all").setOnPreferenceClickListener(new DisableAllClickListener(this));
		findPreference(Constants.PREF_MEDIA_VIEWER).setOnPreferenceClickListener(new MediaViewerClickListener(this, 0));
		findPreference("preference_rate").setOnPreferenceClickListener(new RateAppClickListener(this));
		findPreference("preference_checklist").setOnPreferenceClickListener(new PlayStoreClickListener(this, "preference_checklist", "com.dranodex.checklist"));
		findPreference("preference_change_log").setOnPreferenceClickListener(new ChangeLogClickListener(this));
		findPreference("preference_contact").setOnPreferenceClickListener(new ContactDevelopersClickListener(this));
		findPreference("preference_send_debug_data").setOnPreferenceClickListener(new SendDebugDataClickListener(this));
		// Kept in a field, unlike the other preferences, so it can be reached after onCreate.
		updatePref = findPreference("preference_update");
		updatePref.setOnPreferenceClickListener(new UpdateAppClickListener(this));
		// Both run once here so that the access title and the Pro summary are filled in when the
		// screen first appears.
		updateAccessibilityTitle();
		cyclePremiumOption();

		// In-app billing: the inventory query follows a successful setup
		purchaseListener = new PurchaseResultHandler(this);
		purchaseResultListener = new InventoryResultHandler(this);
		// Listeners are created before setup starts, because setup's answer is posted to the main
		// thread and arrives after onCreate has returned.
		billingHelper = new IabHelper(this);
		billingHelper.startSetup(new BillingSetupListener(this));

		// Ask for the newest versions of Informer and Media Viewer
		requestQueue = Volley.newRequestQueue(appContext);
		requestQueue.add(new StringRequest(Request.Method.GET, "http://www.appmaker.example/informer/prod/version",
				new InformerVersionListener(this), new InformerVersionErrorListener(this)));
		requestQueue.add(new StringRequest(Request.Method.GET, "http://www.appmaker.example/mediaviewer/prod/version",
				new MediaViewerVersionListener(this), new MediaViewerVersionErrorListener(this)));

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		reloadInterstitialAd();

		// Created on the main thread, so the timer tasks, which run on the Timer's own thread, can
		// post screen updates back through it.
		Handler handler = new Handler();
		timer = new Timer();
		// The refresh task first runs after 1 s and then every 1 s; the update task first runs
		// after 5 s and then every 5 s. Both share one thread, so a slow run delays the other
		// task.
		timer.schedule(new PeriodicRefreshTask(this, handler), 1000, 1000);
		timer.schedule(new PeriodicUpdateTask(this, handler), 5000, 5000);

		// equals is called on the literal, so an intent without the extra does not throw and
		// simply skips the dialog.
		if ("premium".equals(getIntent().getStringExtra("goal"))) {
			new AboutProDialog().show(getFragmentManager(), "aboutProDialog");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops future timer runs; a task that is already running still finishes.
		timer.cancel();
		requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * Dialog 2 asks before the events on the watch are cleared.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 2 is built here; any other id goes to the superclass, whose default returns
		// null.
		if (id == 2) {
			return new AlertDialog.Builder(this)
					.setTitle(R.string.clear_events_title)
					.setMessage(R.string.clear_events_message)
					.setPositiveButton(R.string.yes, new RunTaskClickListener(this))
					.setNegativeButton(R.string.no, new CancelDialogListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Sets the switch of every known source, which NotificationService2 reads.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	void setAllSourcesEnabled(boolean enabled) {
		// Only the values of the pairs are used, as preference keys; the map keys play no part
		// here.
		Map<String, KeyValuePair> knownApps = InformerApp.buildKnownApps();
		for (KeyValuePair source : knownApps.values()) {
			((TwoStatePreference) findPreference(source.value)).setChecked(enabled);
		}
	}

	@SuppressWarnings("deprecation")
	void lockPremiumOptions() {
		// A disabled preference ignores clicks and shows greyed out, so these stay locked until
		// they are enabled again.
		for (String key : PREMIUM_PREFERENCES) {
			findPreference(key).setEnabled(false);
		}
	}

	void reloadInterstitialAd() {
		interstitialAd.loadAd();
	}

	/**
	 * Posts a phone notification that opens the url.
	 */
	@SuppressWarnings("deprecation")
	void showUpdateNotification(String title, String url) {
		// With request code 0 and FLAG_UPDATE_CURRENT, a second call for the same url reuses the
		// pending intent; a different url gives different intent data and therefore its own
		// pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ilogo)
				.setContentTitle(title)
				.setContentText(url)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(url, 0, notification);
	}

	/**
	 * Shows the next Pro option on the Pro offer.
	 */
	@SuppressWarnings("deprecation")
	void cyclePremiumOption() {
		String[] premiumOptions = getResources().getStringArray(R.array.premium_options_extended);
		// Wraps around: with 4 options the index runs 0, 1, 2, 3, 0. The array must not be empty,
		// or % throws ArithmeticException.
		premiumOptionIndex = (premiumOptionIndex + 1) % premiumOptions.length;
		findPreference("preference_about_pro").setSummary(premiumOptions[premiumOptionIndex]);
	}

	/**
	 * Tells on the notification access preference whether this app's listener is enabled.
	 */
	@SuppressWarnings("deprecation")
	void updateAccessibilityTitle() {
		// The setting holds the enabled listeners as flattened component names, or null when none
		// is set; the test below looks for this app's NotificationService2 inside that string.
		String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		boolean enabled = listeners != null
				&& listeners.contains(new ComponentName(this, NotificationService2.class).flattenToString());
		findPreference("preference_notification_access").setTitle(
				enabled ? R.string.notification_access_enabled : R.string.notification_access_disabled);
	}
}
