/*
 * Lets the user edit and reorder the ten reply phrases stored in the default SharedPreferences
 * under reply_phrase_pref_1 to reply_phrase_pref_10. onCreate loads them into a ReplyPhraseAdapter
 * on a DragSortListView with a drag handle. Clicks go to ReplyPhraseClickListener and drops to
 * ReplyPhraseMoveListener. savePhrase, the ReplyPhraseListener callback, writes one phrase and
 * then reloads the whole list from preferences, so the preferences, not the adapter, hold the true
 * values.
 */
package com.dranodex.informer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dranodex.informer.model.TextValue;
import com.dranodex.informer.framework.DragSortListView;
import com.dranodex.informer.framework.DragSortController;
import com.dranodex.informer.framework.DropListener;
import com.dranodex.informer.dialogs.ReplyPhraseListener;

import java.util.ArrayList;

public class ReplyEditor extends Activity implements ReplyPhraseListener {
	
	/**
	 * List View with the templates
	 */
	private DragSortListView listView;
	/**
	 * Add this as DropListener to the List View
	 */
	private DropListener dropListener = new ReplyPhraseMoveListener(this);
	/**
	 * DragSortController
	 */
	private DragSortController dragController;
	/**
	 * Our tracker for the Google Analytics service
	 */
	private com.google.android.gms.analytics.Tracker tracker;	
	/**
	 * Stores our application context. We will use it
	 * e.g. when accessing stored strings from resources
	 */
	private Context context;	
	/**
	 * Reply preferences
	 */
	SharedPreferences prefs;
	/**
	 * Built in onCreate and null before it runs, so refreshAdapter and savePhrase need onCreate to
	 * have run first.
	 */
	ReplyPhraseAdapter adapter;
	
	@Override
	@SuppressLint("WrongViewCast")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can locate the list view below.
		setContentView(R.layout.reply_editor_layout);
		context = getApplicationContext();	
		// Initialize SharedPreferences
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Get the Tracker
        tracker = ((InformerApp) getApplication()).getTracker();
		// Change Action Bar title
		ActionBar bar = getActionBar();
		bar.setTitle(getString(R.string.reply_editor_title));
		// The adapter to build the visual templates
		adapter = new ReplyPhraseAdapter(this, R.layout.list_item_handle_right, R.id.text, buildReplyPhrases());
		// Set up the list view
		listView = (DragSortListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Set actions when user clicks the item
		listView.setOnItemClickListener(new ReplyPhraseClickListener(this));
        // DragSortController
        listView.setDropListener(dropListener);
        // One controller serves as both the float-view manager and the touch listener. Drags start
        // only from the view with id drag_handle in each row.
        dragController = new DragSortController(listView);
        dragController.setDragHandleId(R.id.drag_handle);
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(true);       
        dragController.setBackgroundColor(Color.GRAY);		
        
	}
	
	/**
	 * Reads the ten phrases in slot order. A slot that was never saved falls back to its string
	 * resource, so the list always has ten entries, and list index i corresponds to key number
	 * i+1.
	 */
	private ArrayList buildReplyPhrases(){
		ArrayList<TextValue> items = new ArrayList<TextValue>();
		items.add(new TextValue(prefs.getString("reply_phrase_pref_1", context.getString(R.string.reply_phrase_1))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_2", context.getString(R.string.reply_phrase_2))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_3", context.getString(R.string.reply_phrase_3))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_4", context.getString(R.string.reply_phrase_4))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_5", context.getString(R.string.reply_phrase_5))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_6", context.getString(R.string.reply_phrase_6))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_7", context.getString(R.string.reply_phrase_7))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_8", context.getString(R.string.reply_phrase_8))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_9", context.getString(R.string.reply_phrase_9))));
		items.add(new TextValue(prefs.getString("reply_phrase_pref_10", context.getString(R.string.reply_phrase_10))));
		return items;
	}
	
	/**
	 * Clears and refills from preferences rather than patching one row, so a change saved by any
	 * caller shows up.
	 */
	final void refreshAdapter(){
		adapter.clear();
		adapter.addAll(buildReplyPhrases());
    	adapter.notifyDataSetChanged();
	}
	
	@Override
	public void savePhrase(String newPhrase, int position){
		Log.d("Informer/ReplyEditor", "Reply phrases are not defined in Preferences. Init..");
		SharedPreferences.Editor editor = prefs.edit();
		// Positions are zero-based and keys are one-based: position 0 writes reply_phrase_pref_1,
		// and position 9 writes reply_phrase_pref_10.
		String key = "reply_phrase_pref_" + Integer.toString(position + 1);
		editor.putString(key, newPhrase);
		// commit blocks until the write finishes and updates the in-memory values, so
		// refreshAdapter reads the new phrase.
		editor.commit();
		refreshAdapter();
	}	

	
	

}
