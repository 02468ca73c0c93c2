/*
 * Posts phone notifications to the watch's notification provider and marks them read when they go
 * away. onNotificationAdded resolves the source id, preferring the value cached in
 * InformerExtensionService.sourceId. It then stores one event row whose friend_key tells
 * InformerExtensionService how to cancel the phone notification and what to show in the media
 * viewer. onNotificationRemoved marks every unread row with the same app name as read. Failures to
 * get a source id are reported to the analytics tracker.
 */
package com.dranodex.informer.smartwatch;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dranodex.informer.InformerApp;
import com.dranodex.informer.NotificationCallback;
import com.dranodex.informer.R;
import com.dranodex.informer.model.InformerItem;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

@SuppressWarnings("deprecation")
public class SmartWatchEventSink extends NotificationCallback {
	Context context;
	Tracker tracker;
	private String screenName;
	private boolean debugMode;
	
	public SmartWatchEventSink(Context mContext) {
		context = mContext;
		tracker = ((InformerApp) context.getApplicationContext()).getTracker();
  		screenName = context.getString(R.string.screen_name_smartwatch2);
	}
	
	
	@Override
	public void onNotificationAdded(InformerItem item) {
		long sourceId;
		// A positive cached id skips the provider lookup; a looked-up id is cached only when
		// positive, so a failed lookup is retried on the next notification.
		if(InformerExtensionService.sourceId > 0) {
			sourceId = InformerExtensionService.sourceId;
			Log.d("Informer/SmartWatch2", "Getting sourceId from InformerExtensionService: " + sourceId);
		} else {
			sourceId = NotificationUtil.getSourceId(context, SourceRegistrationInfo.EXTENSION_KEY);
			Log.d("Informer/SmartWatch2", "Failed to get sourceId from InformerExtensionService. Getting sourceId from NotificationUtil: " + Long.toString(sourceId));
			if(sourceId > 0) {
				InformerExtensionService.sourceId = sourceId;
				tracker.send(new HitBuilders.EventBuilder().setCategory("SmartWatch2").setAction("Exception").setLabel("Updated sourceId from NotificationUtil: " + Long.toString(sourceId)).build());
			} else {
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.EventBuilder().setCategory("SmartWatch2").setAction("Exception").setLabel("Failed to get sourceId. App: " + item.getAppName()).build());
			}
		}
  		
    	debugMode = context.getResources().getBoolean(R.bool.debug);
    	if(debugMode) {
    		// In debug builds the source id is appended to the message text before that text is
    		// stored as the event message.
    		item.setLink(item.getLink() + "\nsourceId = " + Long.toString(sourceId));
    	}
    	
  		final long when = System.currentTimeMillis();
    	// -1 is the invalid-id value named in the log below; no event is stored in that case.
    	if (sourceId == -1L) {
    		Log.e("Informer/SmartWatch2", "Failed to insert data: sourceId == NotificationUtil.INVALID_ID");
      		tracker.setScreenName(screenName);
      		tracker.send(new HitBuilders.EventBuilder().setCategory("SmartWatch2").setAction("Exception").setLabel("Invalid sourceId while sending: " + item.getAppName()).build());
  		} else {
  			// The friend key holds the comma separated data needed to dismiss the notification on the phone
  			String packageName = item.getPackageName();
  			String tag = item.getTag();
  			int id = item.getId();
  			String imageLocation = item.getImageLocation();
  			// The last field defaults to the text null, becomes the image path when one exists, or
  			// otherwise the timestamp; a null tag concatenates as the text null. Example: package
  			// com.example.chat, tag null, id 7, timestamp 1000 gives com.example.chat,null,7,1000.
  			String friendKey = packageName + "," + tag + "," + Integer.toString(id) + "," + "null";
			if(imageLocation != null) {
				// For images, the last part is the image location. Otherwise it is the timestamp
				friendKey = packageName + "," + tag + "," + Integer.toString(id) + "," + imageLocation;
      		    tracker.setScreenName(screenName);
      		    tracker.send(new HitBuilders.EventBuilder()
      		    	.setCategory("SmartWatch2")
      		    	.setAction("Image location for " + item.getAppName())
      		    	.setLabel(imageLocation)
 				    .build());
			} else {
				// When both image path and timestamp are null, the trailing null is kept, and the
				// third watch action then only cancels the phone notification.
				Long timestamp = item.getTimestamp();
				if(timestamp != null) {
					friendKey = packageName + "," + tag + "," + Integer.toString(id) + "," + Long.toString(timestamp);
				}
			}
  			
  			ContentValues values = new ContentValues();
    		// readStatus starts false so the readStatus=0 selection in onNotificationRemoved can
    		// find this row later.
    		values.put("readStatus", false);
    		values.put("display_name", item.getAppName());
    		values.put("message", item.getLink());
    		values.put("personal", 1);
    		values.put("profile_image_uri", item.getIconUri());
    		values.put("publishedTime", when);
    		values.put("sourceId", sourceId); 
    		values.put("title", item.getDescription());
    		values.put("friend_key", friendKey); 

    		if(imageLocation != null) {  // If imageLocation is not null, then an image is attached to this notification
   				// The file scheme prefix turns the raw path into a URI, while the friend key keeps
   				// the bare path.
   				values.put("imageUri", "file://" + imageLocation);
    		} 
    	
    		Log.d("Informer/SmartWatch2", "Adding event to SmartWatch2 from " + item.getAppName() + " " + item.getDescription() + ": " + item.getLink());
    		NotificationUtil.addEvent(context, values);
    	}
    }
    
    
	@Override
	public void onNotificationRemoved(InformerItem item) {
		// Mark the events as read when this extension receives onNotificationRemoved
    	String appName = item.getAppName();
   		Log.d("Informer/SmartWatch2", "Marking notifications from " + appName + " as read..");
    	try {
    		// Matching by display_name marks every unread event from that app as read, not only
    		// the one for the removed notification; rows already read are left alone.
    		String selection = "display_name=? AND readStatus=0";
    		String[] selectionArgs = new String[] {appName};
    		ContentValues values = new ContentValues();
   		    values.put("readStatus", 1);
   		    int rowsAffected = NotificationUtil.updateEvents(context, values, selection, selectionArgs);
   		    Log.d("Informer/SmartWatch2", "Marked " + Integer.toString(rowsAffected) + " from " + appName);
    	} catch (Exception e) {
    		// Errors are logged and not rethrown to the caller.
    		Log.e("Informer/SmartWatch2", "Failed to mark events from " + appName + " as read. ",e);
    	}
	}

}
