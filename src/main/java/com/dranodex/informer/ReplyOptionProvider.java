/*
 * A content provider used as a command channel for replying to notifications. An insert with
 * command "init" stores a timestamp in InformerApp.timestampToReply. A query then returns the
 * matching ProductInfo message from InformerApp.replyInputs plus the ten reply phrases. An insert
 * with "reply" and a position fills the notification's RemoteInput fields with that phrase, fires
 * its action PendingIntent and clears the timestamp. Calls must come in the order init, optional
 * query, reply; onCreate seeds the phrases into the default SharedPreferences when they are
 * missing.
 */
package com.dranodex.informer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dranodex.informer.model.ProductInfo;

public class ReplyOptionProvider extends ContentProvider {

	/**
	 * Stores our application context. We will use it
	 * e.g. when accessing stored strings from resources
	 */
	private Context context;
	
	/**
	 * Reply preferences
	 */
	private SharedPreferences prefs;
        
    /**
     * Our tracker for the Google Analytics service
     */
    private com.google.android.gms.analytics.Tracker tracker;
	    
    /**
     * No rows are ever deleted; 0 reports that none were affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Represents the MIME type of the file we provide
     */
    @Override
    public String getType(Uri uri) {
        // The same fixed type string is returned for every uri.
        return "com.dranodex.informer/";
    }

    /**
     * Takes an encapsulated values to get a small command and to save a reply 
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	// Get the command
    	String command = values.getAsString("command");
    	// values must carry a command. Any command other than init or reply does nothing and
    	// returns null.
    	if (command.equals("init")){
    		// getAsLong gives null when the key is absent or not convertible. A null or
    		// non-positive value is stored anyway, and only the log message differs.
    		InformerApp.timestampToReply = values.getAsLong("timestampToReply");
    		if (InformerApp.timestampToReply != null && InformerApp.timestampToReply > 0){
    			Log.d("Informer/ReplyOptionProvider", "*** Init InformerApp.timestampToReply to " + Long.toString(InformerApp.timestampToReply));
    		} else {
    			Log.d("Informer/ReplyOptionProvider", "*** Init InformerApp.timestampToReply failed. It was null! ");
    		}
    	} else if (command.equals("reply")){
    		// Uses the timestamp saved by a prior init. Once an action has been found and sent,
    		// the timestamp is cleared, so a new init is needed before the next reply.
    		if (InformerApp.timestampToReply != null){
    			Log.d("Informer/ReplyOptionProvider", "*** Replying to " + Long.toString(InformerApp.timestampToReply));
    			// Reply appropriately to the timestampToReply where we've been asked to reply
    			if (values.containsKey("position")) {
    				// Positions are zero-based, as in ReplyEditor: position 2 sends the phrase
    				// saved under reply_phrase_pref_3.
    				int i = values.getAsInteger("position");		      
    				Log.d("Informer/ReplyOptionProvider", "Replying with template at position " + Integer.toString(i));
    				
    				// replyInputs is keyed by the timestamp. A missing entry ends the call here
    				// without clearing timestampToReply.
    				ProductInfo info = (ProductInfo) InformerApp.replyInputs.get(InformerApp.timestampToReply);
    				if (info == null) {
    					Log.d("Informer/ReplyOptionProvider", "*** Replying failed! No event for " + Long.toString(InformerApp.timestampToReply));
    					return null;
    				}
    				Notification.Action replyAction = info.getReplyAction();
    				
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				// Every RemoteInput of the action receives the same phrase under its own
    				// result key. addResultsToIntent then packs the bundle into the intent in the
    				// form RemoteInput results are read back.
    				RemoteInput[] remoteInputs = replyAction.getRemoteInputs();
    				for (RemoteInput remoteInput: remoteInputs) {
    					Log.d("Informer/ReplyOptionProvider", ".... Putting reply to remoteInput label: " + remoteInput.getLabel());
    					// The fallback text is used only when the slot is missing, which the
    					// seeding in onCreate normally prevents.
    					bundle.putCharSequence(remoteInput.getResultKey(), prefs.getString("reply_phrase_pref_" + Integer.toString(i + 1), "Phrase is not defined! Please contact developers of Informer to fix this trouble."));
      				}
    				
    				RemoteInput.addResultsToIntent(remoteInputs, intent, bundle);
    				try {
    					// Sending the action's PendingIntent with the filled intent delivers the
    					// reply. A cancelled PendingIntent is only printed, and no success event
    					// is sent.
    					replyAction.actionIntent.send(context, 0, intent);
    					// Collect data for Analytics
    					tracker.setScreenName("ReplyOptionProvider");
    					tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Reply").setAction("Reply sent").build());
    					Log.d("Informer/ReplyOptionProvider", "Replied successfully to " + info.getPackageName());    					
    				} catch (PendingIntent.CanceledException e) {
    					e.printStackTrace();
    				}
    				// The timestamp is cleared whether or not the send succeeded.
    				InformerApp.timestampToReply = null;
    			} else {
    				Log.d("Informer/ReplyOptionProvider", "*** Replying failed! No position provided.");
					tracker.setScreenName("ReplyOptionProvider");
					tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Reply").setAction("Reply failed: no position provided.").build());
    			}
    		} else {
    			Log.d("Informer/ReplyOptionProvider", "*** Replying failed! InformerApp.timestampToReply is null");
				tracker.setScreenName("ReplyOptionProvider");
				tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Reply").setAction("Reply failed: InformerApp.timestampToReply is null.").build());
    		}
    	}
        // Every path returns null, so callers never get a uri back.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Get the context
    	context = getContext();
		// Initialize SharedPreferences
		prefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// Seeding checks only the first key. If slot 1 exists, nothing is written, and any missing
		// later slot is read with its own fallback.
		if (!prefs.contains("reply_phrase_pref_1")){
			// Default reply phrase templates were not defined. Let's initialize.
			Log.d("Informer/ReplyOptionProvider", "Reply phrases are not defined in Preferences. Init..");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("reply_phrase_pref_1",context.getString(R.string.reply_phrase_1));
			editor.putString("reply_phrase_pref_2",context.getString(R.string.reply_phrase_2));
			editor.putString("reply_phrase_pref_3",context.getString(R.string.reply_phrase_3));
			editor.putString("reply_phrase_pref_4",context.getString(R.string.reply_phrase_4));
			editor.putString("reply_phrase_pref_5",context.getString(R.string.reply_phrase_5));
			editor.putString("reply_phrase_pref_6",context.getString(R.string.reply_phrase_6));
			editor.putString("reply_phrase_pref_7",context.getString(R.string.reply_phrase_7));
			editor.putString("reply_phrase_pref_8",context.getString(R.string.reply_phrase_8));
			editor.putString("reply_phrase_pref_9",context.getString(R.string.reply_phrase_9));
			editor.putString("reply_phrase_pref_10",context.getString(R.string.reply_phrase_10));
			// commit writes synchronously, so the phrases are stored before any insert or query
			// reads them.
			editor.commit();
		}
        // Get the Tracker
        tracker = ((InformerApp) context.getApplicationContext()).getTracker();
        return false;
    }

    /**
	 * Gets a cursor with replies for certain notification.
	 * Used instead of a projection and uri. 
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	// The cursor stays null unless every check passes, so callers must handle a null cursor.
    	MatrixCursor matrixCursor = null;    	
    	
    	// The nested checks reject a null timestamp, a zero or negative one, and one with no entry
    	// in replyInputs, logging which check failed.
    	if (InformerApp.timestampToReply != null){
    		if (InformerApp.timestampToReply > 0){
        		if (InformerApp.replyInputs.containsKey(InformerApp.timestampToReply)){
        			// Builds one row: column message, then reply1 to reply10, where replyN comes
        			// from reply_phrase_pref_N or its string resource.
        			matrixCursor = new MatrixCursor( new String[] {
        					"message", "reply1", "reply2", "reply3", "reply4", "reply5",
        					"reply6", "reply7", "reply8", "reply9", "reply10"} );		
        			String message = ((ProductInfo) InformerApp.replyInputs.get(InformerApp.timestampToReply)).getMessage();									
        	        MatrixCursor.RowBuilder row = matrixCursor.newRow();							
        			row.add(message)
        				.add(prefs.getString("reply_phrase_pref_1",context.getString(R.string.reply_phrase_1)))
        				.add(prefs.getString("reply_phrase_pref_2",context.getString(R.string.reply_phrase_2)))
        				.add(prefs.getString("reply_phrase_pref_3",context.getString(R.string.reply_phrase_3)))
        				.add(prefs.getString("reply_phrase_pref_4",context.getString(R.string.reply_phrase_4)))
        				.add(prefs.getString("reply_phrase_pref_5",context.getString(R.string.reply_phrase_5)))
        				.add(prefs.getString("reply_phrase_pref_6",context.getString(R.string.reply_phrase_6)))
        				.add(prefs.getString("reply_phrase_pref_7",context.getString(R.string.reply_phrase_7)))
        				.add(prefs.getString("reply_phrase_pref_8",context.getString(R.string.reply_phrase_8)))
        				.add(prefs.getString("reply_phrase_pref_9",context.getString(R.string.reply_phrase_9)))
        				.add(prefs.getString("reply_phrase_pref_10",context.getString(R.string.reply_phrase_10)));
        		} else {
        			Log.d("Informer/ReplyOptionProvider", "Failed to response to query. InformerApp.replyInputs doesn't contain this timestampToReply " + Long.toString(InformerApp.timestampToReply));  			
        		}
        	} else {
        		Log.d("Informer/ReplyOptionProvider", "Failed to response to query. InformerApp.timestampToReply = 0");			
        	}
    	} else {
    		Log.d("Informer/ReplyOptionProvider", "Failed to response to query. InformerApp.timestampToReply is null");			
    	}    	    	
    	
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No rows are ever updated; 0 reports that none were affected.
        return 0;
    }

}
