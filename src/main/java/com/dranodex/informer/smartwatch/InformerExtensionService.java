/*
 * Handles the watch actions for events that SmartWatchEventSink posted. onViewEvent reads the
 * event row back and splits its friend_key into package, tag, id and a last field. The first
 * action launches the source app and wakes the phone. The second cancels the phone notification
 * for premium users and deletes the watch event. The third cancels the notification and opens the
 * media viewer extension. Both dismissals go through dismissNotification, which reads the same
 * "informer_pro" preference loaded in onCreate.
 */
package com.dranodex.informer.smartwatch;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.dranodex.informer.InformerApp;
import com.dranodex.informer.InformerPreferenceActivity;
import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

@SuppressWarnings("deprecation")
public class InformerExtensionService extends ExtensionService {
	private SharedPreferences preferences;
	Context appContext;
	/**
	 * Shared with SmartWatchEventSink, which reads it as a cached source id and stores a looked-up
	 * id here once it is positive; zero means nothing is cached yet.
	 */
	public static long sourceId;

    public InformerExtensionService() {
        super(SourceRegistrationInfo.EXTENSION_KEY);
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new SourceRegistrationInfo(this);
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
        // preferences and appContext are set only here, so onViewEvent and dismissNotification
        // depend on onCreate having run first.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		appContext = getApplicationContext();
    }
    
    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }
    
    @Override
    protected void onViewEvent(Intent intent) {
        final String action = intent.getStringExtra("action");
        Log.i("Informer@Watch", "Action : " + action);
        final String hostAppPackageName = intent.
                getStringExtra("aha_package_name");
        Log.i("Informer@Watch", "HostAppPackageName: " + hostAppPackageName);
        Log.i("Informer@Watch", "Advanced Features Supported: " + DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(this, hostAppPackageName));
         
        // A missing event_id yields -1, which is used directly in the row selections below; if no
        // row matches, moveToFirst fails and there is nothing to launch or dismiss.
        final int eventId = intent.getIntExtra("event_id", -1);
        if (SourceRegistrationInfo.ACTION_1.equals(action)) {
            try {
                Cursor cursor = getContentResolver().query(Notification.Event.URI, null, "_id = " + eventId, null, null);
        		if(cursor != null) {
        			if (cursor.moveToFirst()) {
                		final String friendKey = cursor.getString(cursor.getColumnIndex("friend_key"));
        				// The limit of 4 keeps any commas after the third separator inside the
        				// last element; this action uses only element 0, the source package.
        				String[] friendKeyArray = friendKey.split(",", 4);
        				String triggerPackageName = friendKeyArray[0];
                        Log.i("Informer@Watch", "Starting intent " + triggerPackageName);
                        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(triggerPackageName);
                    	// getLaunchIntentForPackage returns null when the package has no launcher
                    	// activity; nothing is started then, but the phone is still woken below.
                    	if (launchIntent != null) appContext.startActivity(launchIntent);
                        
                    	// Unlock and wake the phone
                    	try {
	                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    	            		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	    	    		        KeyguardManager.KeyguardLock klock = kgm.newKeyguardLock("MyKeyguardLock");
	    	    		        klock.disableKeyguard();
	                        } 
	                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	                        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
	                        // The 60000 ms timeout releases the lock after one minute without an
	                        // explicit release; ACQUIRE_CAUSES_WAKEUP turns the screen on when the
	                        // lock is acquired.
	                        mWakeLock.acquire(60000);
                    	} catch (Exception e) {
                            Log.d("Informer@Watch", "Failed to unlock the phone with error: " + e.toString());
                    	}
                	}
        		}
        		Log.d("Informer@Watch", "Closing cursor..");
        		cursor.close();
            } catch (Exception e) {
				e.printStackTrace();
			}
            
        } else if (SourceRegistrationInfo.ACTION_2.equals(action)) {
        	boolean isPremium = preferences.getBoolean("informer_pro", false);
        	if(isPremium) {
	    		final boolean skipImage = true; // true means don't set InformerApp.imageLocation and just dismiss the notification
	           	dismissNotification(eventId, skipImage);
        	}
        	
        	try {
				// This deletion runs whatever the premium check decided, so non-premium users also
				// lose the watch event; failures are only logged.
				NotificationUtil.deleteEvents(appContext,
                    "_id=?", new String[] { Long.toString(eventId) });
				Log.d("Informer@Watch", "Deleted notification " + Long.toString(eventId));
			} catch (Exception e) {
				Log.d("Informer@Watch", "Failed to delete notification with error: " + e.toString());
			}
        } else if (SourceRegistrationInfo.ACTION_3.equals(action)) {
    		final boolean skipImage = false; // false means dismiss the notification and set InformerApp.imageLocation
        	// Unlike the second action, this one keeps the watch event, and the premium check
        	// happens inside dismissNotification, which opens the upgrade screen for non-premium
        	// users.
        	dismissNotification(eventId, skipImage);
        }
    }
    
    /**
     * Cancels the phone notification named in the event's friend_key and, unless skipImage is set,
     * opens the media viewer for the image path or reply timestamp in the last field. Below API 18
     * it does nothing, because cancelNotification with package, tag and id is an API 18 call.
     */
    private void dismissNotification(final int eventId, final boolean skipImage) {
    	if (Build.VERSION.SDK_INT >= 18) {
        	boolean isPremium = preferences.getBoolean("informer_pro", false);
        	if(isPremium) {
        		try {
        			Cursor cursor = getContentResolver().query(Notification.Event.URI, null, "_id = " + eventId, null, null);
            		if(cursor != null) {
            			if (cursor.moveToFirst()) {
		            		// Dismiss the notification
		            		final String friendKey = cursor.getString(cursor.getColumnIndex("friend_key"));
		            		Log.i("Informer@Watch", "Friend key = " + friendKey);
							final NotificationListenerService listener = InformerApp.listenerService;
							String[] friendKeyArray = friendKey.split(",", 4);
			        		String packageName = friendKeyArray[0];
			        		String tag = friendKeyArray[1];
			        		String id = friendKeyArray[2];
			        		String imageLocation = friendKeyArray[3];
			        		// The sink builds the key by string concatenation, so a null tag
			        		// arrives as the text null and is turned back into null here;
			        		// com.example.chat,null,42,null gives tag null and id 42.
			        		if(tag.equals("null")) {tag = null;}
			        		// When listenerService is null the cancel is only logged, but the
			        		// image step below still runs.
			        		if(listener != null) {
			        			Log.d("Informer@Watch", "Dismissing notification on the phone: " + packageName + " " + tag + " " + id);
			        			listener.cancelNotification(packageName, tag, Integer.parseInt(id));
			        		} else {
			        			Log.e("Informer@Watch", "Service is null! Failed to dismiss notification on the phone: " + packageName + " " + tag + " " + id);
			        		}
							if(!skipImage) {
								String message = cursor.getString(cursor.getColumnIndex("message"));
								// For images, imageLocation holds the image location. Otherwise it holds a timestamp
								if(!imageLocation.equals("null")) {
									// Only messages containing this exact character sequence are
									// treated as images; otherwise the last field is read as a
									// timestamp.
									if(message.contains("\ud83d\udcf7")) {
										// Remember the image location
										InformerApp.imageLocation = imageLocation;
										Log.d("Informer@Watch", "Setting InformepApp.imageLocation to " + imageLocation);
										
										// Open the media viewer
										openMediaViewer(imageLocation);
									} else {
										// Not an image: imageLocation holds a timestamp
										// check if MediaViewer has been updated
										if(InformerApp.mediaViewerUpToDate) {
											// The field is decimal text from Long.toString in
											// SmartWatchEventSink; text that fails to parse throws
											// into the outer catch before anything is inserted or
											// opened.
											Long timestamp = Long.decode(imageLocation);
											
											// Insert init request to the ReplyOptionProvider
										     Uri uri = Uri.parse("content://com.dranodex.informer.replyoptionprovider/timestamp");
										     ContentValues values = new ContentValues();
										     values.put("command", "init");
										     values.put("timestampToReply", timestamp);
										     // The init row is inserted before the viewer is
										     // opened, so the provider has the timestamp before
										     // the start request is broadcast.
										     appContext.getContentResolver().insert(uri, values);
									         Log.d("Informer@Watch", "*** Inserting init " + Long.toString(timestamp));
			    				        	
			    				        	// Open the media viewer
			    				        	openMediaViewer(imageLocation);
										} else {
											Log.d("Informer@Watch", "MediaViewer has to be updated!");
										}
									} 
								} else {
									Log.d("Informer@Watch", "Image location is null!");
								}
							}
                		}
            		}
            		Log.d("Informer@Watch", "Closing cursor..");
            		cursor.close();
        		
        		} catch (Exception e) {
                    Log.d("Informer@Watch", "Failed to dismiss notification with error: " + e.toString());
        		}
        	} else {
                Log.d("Informer@Watch", "Failed to dismiss notification for non-premium user");
				Context context = this.getApplicationContext();
				Intent intent = new Intent(context, InformerPreferenceActivity.class);
				// NEW_TASK is needed because the activity is started from a service context, not
				// from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("goal", "premium");
				context.startActivity(intent);
        	}
    	}
    }
    
    /**
     * Asks the watch host app to start the media viewer extension; the image path or timestamp
     * travels in EXTRA_TEXT, and the permission argument limits delivery to receivers holding
     * HOSTAPP_PERMISSION.
     */
    private void openMediaViewer(String imageLocation) {
    	Log.d("Informer@Watch", "Calling Media Viewer");
		Intent startIntent = new Intent("com.sonyericsson.extras.aef.control.START_REQUEST");
		Bundle extra = new Bundle();
		extra.putString("aea_package_name", "com.dranodex.mediaviewer");
		extra.putString(Intent.EXTRA_TEXT, imageLocation);
		startIntent.putExtras(extra);
		startIntent.setPackage("com.sonymobile.smartconnect.smartwatch2");
		sendBroadcast(startIntent, "com.sonyericsson.extras.liveware.aef.HOSTAPP_PERMISSION");
    }
}
