/*
 * Listens to system notifications and decides, from the default SharedPreferences, which ones go
 * to the EventDispatcher. A posted notification is dropped during the night-mode window, or while
 * the screen is on with muting set; both filters apply only to Pro users. What remains passes if
 * its package is a known app with its switch on, an unknown package the user enabled, or the
 * in-call UI; unknown packages are also recorded once in InformerApp.privateSources. Removals
 * follow the same package rules but only when read-status sync and Pro are both on. onCreate sets
 * up the dispatcher, preferences and power manager that both callbacks use.
 */
package com.dranodex.informer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dranodex.informer.smartwatch.InformerExtensionService;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.Calendar;
import java.util.Map;

@TargetApi(18)
public class NotificationService2 extends NotificationListenerService {	

	/**
	 * Event dispatcher
	 */
	EventDispatcher dispatcher;
	/**
	 * SharedPreferences
	 */
	SharedPreferences prefs;
	/**
	 * Application context
	 */
	Context context;	
	/**
	 * Debug flag
	 */
	boolean debugMode = false;
	
	/**
	 * Android power manager
	 */
	private static PowerManager powerManager;	
	
	/**
	 * onCreate
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// The source id is fetched on every service creation and kept in a static field of
		// InformerExtensionService, shared with that class.
		InformerExtensionService.sourceId = NotificationUtil.getSourceId(context, "com.dranodex.informer");
		InformerApp.logMessage("Informer/NotificationService2", "Setting InformerExtensionService.sourceId: " + Long.toString(InformerExtensionService.sourceId));
		dispatcher = new EventDispatcher(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// powerManager is a static field, so the latest onCreate sets it for every instance.
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		debugMode = getResources().getBoolean(R.bool.debug);
		if (debugMode){
			InformerApp.logMessage("Informer/NotificationService2", "Created in DEBUG MODE");
		} else {
			InformerApp.logMessage("Informer/NotificationService2", "Created.");
		}
		// Publishing this instance in a static field lets other code reach the running listener;
		// it is overwritten each time the service is created.
		InformerApp.listenerService = this;
	}

	/**
	 * Called when a new notification was posted by one of the notifying
	 * applications.
	 * Nothing will be dispatched during night mode hours, or while the phone's screen is on and muting is enabled.
	 * @param sbn - notification object
	 */
	@Override
	@TargetApi(19)
	public void onNotificationPosted(StatusBarNotification sbn) {
		// The filters run in order: night mode, then screen-on muting, then the package checks.
		// The first filter that rejects ends the call without dispatching.
		String packageName = sbn.getPackageName();
		InformerApp.logMessage("Informer/NotificationService2", "********** Dispatching SBN from " + packageName);
		InformerApp.logMessage("Informer/NotificationService2", "SBN id = " + Integer.toString(sbn.getId()));
		InformerApp.logMessage("Informer/NotificationService2", "SBN tag = " + sbn.getTag());

		// Get night mode.
		if (prefs.getBoolean("preference_night_mode", false) && prefs.getBoolean("informer_pro", false)){
			// Night mode is on. Check time..
			InformerApp.logMessage("Informer/NotificationService2", "Night mode is on. Checking time..");
			// This is local time in the default time zone. Only the hour decides; the minute is
			// just logged.
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			// The defaults of 23 and 7 give an overnight window when the hours were never stored.
			int sleepHour = prefs.getInt("sleepHour", 23);
			int wakeupHour = prefs.getInt("wakeupHour", 7);
		
			// When sleep is later than wakeup, the window wraps past midnight. With 23 and 7,
			// hours 23 and 0 to 6 are silenced, and 7 to 22 pass.
			if (sleepHour > wakeupHour){
				if (hour >= sleepHour || hour < wakeupHour){
					InformerApp.logMessage("Informer/NotificationService2", hour + ":" + min + " is in " + sleepHour + " - " + wakeupHour);
					return;
				} else {
					InformerApp.logMessage("Informer/NotificationService2", hour + ":" + min + " is out of  " + sleepHour + " - " + wakeupHour);
				}
			} else {
				// This is a same-day window: 13 to 15 silences hours 13 and 14. Equal hours make
				// this test always false, so nothing is silenced.
				if (hour >= sleepHour && hour < wakeupHour){
					InformerApp.logMessage("Informer/NotificationService2", hour + ":" + min + " is in " + sleepHour + " - " + wakeupHour);
					return;
				} else {
					InformerApp.logMessage("Informer/NotificationService2", hour + ":" + min + " is out of  " + sleepHour + " - " + wakeupHour);
				}		
			}
		} else {
			// Night mode is off.
			InformerApp.logMessage("Informer/NotificationService2", "Night mode is off.");
		}
		
		// Get status of phone screen.
		if (powerManager.isScreenOn() && prefs.getBoolean("preference_mute_when_screen_on", false) && prefs.getBoolean("informer_pro", false)){
			// Phone screen is on. Ignore notification.
			InformerApp.logMessage("Informer/NotificationService2", "Phone screen is ON. Ignoring notification");
		} else {
			// Otherwise dispatch notification.
			Map<String, KeyValuePair> knownApps = InformerApp.buildKnownApps();		
			// The known-apps map is rebuilt for each notification. Each known package maps to a
			// KeyValuePair whose value is the preference key of its on/off switch.
			if (knownApps.containsKey(packageName)){
				// A known package
				String sourceID = knownApps.get(packageName).value;					
				// Known sources default to enabled: a missing preference key counts as true.
				if (!prefs.getBoolean(sourceID, true)){
					// But it is not yet allowed to be dispatched by user
					InformerApp.logMessage("Informer/NotificationService2", packageName + " is disabled by used");
				} else {
					// A known and allowed by user package, let's dispatch it
					dispatcher.onNotificationPosted(sbn);
					InformerApp.logMessage("Informer/NotificationService2", "Dispatched SBN from " + packageName);
				}
			
			
			} else {				
				// An unknown source. Add it to privateSources array.
				if (InformerApp.privateSources.contains(packageName)){
					// Such source exists in privateSources array
					InformerApp.logMessage("Informer/NotificationService2", "privateSources already contains " + packageName);
				} else {
					// Add new private source
					InformerApp.privateSources.add(packageName);
					InformerApp.logMessage("Informer/NotificationService2", packageName + " added to privateSources.");
				}
				// Unknown packages use their own package name as the preference key and default to
				// disabled. A newly seen app is therefore not dispatched until switched on, apart
				// from the in-call UI below.
				if (prefs.getBoolean(packageName, false)){
					// But a private source is already enabled by user
					dispatcher.onNotificationPosted(sbn);
					InformerApp.logMessage("Informer/NotificationService2", "Dispatched SBN from " + packageName);
				} else {
					// Check if this is a call, which goes from com.android.incallui app
					if (packageName.equals("com.android.incallui")){
						// Accept calls
						dispatcher.onNotificationPosted(sbn);
						InformerApp.logMessage("Informer/NotificationService2", "Accepting calling number from " + packageName);
					} else {
						InformerApp.logMessage("Informer/NotificationService2", "..not yet enabled by user.");
					}			
				}
			}
		}
	}

	/**
	 * Called when a notification was removed,  interception was disabled,
	 * or an app has called cancelNotification(String, int) 
	 * for one of the notifying applications.
	 * Nothing will be done if user has disabled read status sync.
	 * @param sbn StatusBarNotification (Api level >= 19)
	 */
	@Override
	@TargetApi(19)
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Check user settings: maybe read status sync is disabled.
		InformerApp.logMessage("Informer/NotificationService2", "informer_pro = " + Boolean.toString(prefs.getBoolean("informer_pro", false)));
		// Unlike posting, removal ignores night mode and screen muting; only the sync and Pro
		// switches gate it.
		if (prefs.getBoolean("preference_sync_read_status", false) && prefs.getBoolean("informer_pro", false)){
			String packageName = sbn.getPackageName();
			InformerApp.logMessage("Informer/NotificationService2", "Removing SBN from " + packageName);
			// Find this source among the known sources
			Map<String, KeyValuePair> knownApps = InformerApp.buildKnownApps();		
			// The enablement rules match posting, except that the in-call UI gets no exception
			// here, so its removals are dropped unless its package is enabled.
			if (knownApps.containsKey(packageName)){
				// A known package
				String sourceID = knownApps.get(packageName).value;					
				if (!prefs.getBoolean(sourceID, true)){
					// But it is not yet allowed to be dispatched by user
					InformerApp.logMessage("Informer/NotificationService2", packageName + " is disabled by user");
				} else {
					// A known and allowed by user package, let's dispatch it
					dispatcher.onNotificationRemoved(sbn);
				}
			} else {				
				// An unknown source. Only a private source enabled by user is dispatched.
				if (!prefs.getBoolean(packageName, false)){
					InformerApp.logMessage("Informer/NotificationService2", "Source " + packageName + " is not valid. Ignoring..");
				} else {
					dispatcher.onNotificationRemoved(sbn);
				}
			}
		} else {
			// Read status sync is disabled. Just return.
			InformerApp.logMessage("Informer/NotificationService2", "Sync is disabled by user. Ignoring onNotificationRemoved event.");
		}	
	}
		

}
