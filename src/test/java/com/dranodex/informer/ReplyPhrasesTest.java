/*
 * Drives the reply-phrase screens and the quick-reply provider under Robolectric. The editor tests
 * build InformerPreferenceActivity or ReplyEditor, act on its ListView and edit dialog, then read
 * the default SharedPreferences keys reply_phrase_pref_1 to reply_phrase_pref_10 back. The
 * quick-reply tests first post a WhatsApp notification whose wearable action carries a
 * RemoteInput. They then insert "init" and "reply" commands into the provider at PROVIDER and
 * count the broadcasts that went out through that action's PendingIntent. A reply sends only after
 * an init for a posted event's timestamp, and it uses that init up.
 */
package com.dranodex.informer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply phrases: the editor's list, the edit dialog, drag to reorder and the quick reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyPhrasesTest {
	/**
	 * Serves both ways: queried, it gives a cursor with "message" and "reply1" to "reply10"
	 * columns; inserted into, it takes a "command" with an optional timestamp and position.
	 */
	private static final Uri PROVIDER = Uri.parse("content://com.dranodex.informer.replyoptionprovider/timestamp");
	/**
	 * Index i is the default for key reply_phrase_pref_(i+1) and for cursor column reply(i+1); for
	 * example, DEFAULTS[3] belongs to reply_phrase_pref_4.
	 */
	private static final int[] DEFAULTS = { R.string.reply_phrase_1, R.string.reply_phrase_2, R.string.reply_phrase_3,
			R.string.reply_phrase_4, R.string.reply_phrase_5, R.string.reply_phrase_6, R.string.reply_phrase_7,
			R.string.reply_phrase_8, R.string.reply_phrase_9, R.string.reply_phrase_10 };

	/**
	 * JUnit runs this before every test in the class.
	 */
	@Before
	public void reset() {
		InformerTests.newProcess();
	}

	@Test
	public void editorOpensFromMainScreenWithTenPhrases() {
		InformerTests.buyPro();
		// Key _4 is list row 3, which is why the loop below expects "Later, Bob" only at i == 3;
		// commit() writes synchronously, before the activity is built.
		prefs().edit().putString("reply_phrase_pref_4", "Later, Bob").commit();
		InformerPreferenceActivity main = Robolectric.buildActivity(InformerPreferenceActivity.class).setup().get();
		InformerTests.idle();
		Preference pref = main.findPreference("preference_reply_editor");
		assertTrue(pref.isEnabled());
		// The click does not open the editor itself: Robolectric only records the started intent,
		// which is then checked and passed to editor().
		pref.performClick(main.getPreferenceScreen());
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ReplyEditor.class.getName(), started.getComponent().getClassName());
		// Building ReplyEditor from the recorded intent is what makes this test open the editor
		// from the main screen.
		ListView list = editor(started);
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			String expected = i == 3 ? "Later, Bob" : InformerTests.app().getString(DEFAULTS[i]);
			assertEquals(expected, list.getAdapter().getItem(i).toString());
		}
	}

	@Test
	public void tappingPhraseEditsAndStoresIt() {
		ListView list = editor(null);
		// Row 2 is the third phrase, so the dialog must show reply_phrase_3 and saving must write
		// key reply_phrase_pref_3, since the keys count from 1.
		list.performItemClick(list.getChildAt(2), 2, 2);
		InformerTests.idle();
		// The edit dialog is the newest dialog shown, and its EditText is found by searching its
		// decor view.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText text = find(dialog.getWindow().getDecorView(), EditText.class);
		assertEquals(InformerTests.app().getString(R.string.reply_phrase_3), text.getText().toString());
		text.setText("Be right there");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		InformerTests.idle();
		assertEquals("Be right there", prefs().getString("reply_phrase_pref_3", null));
		// rowText relayouts the list first, so this checks the row as it is redrawn from the
		// adapter, not a stale child view.
		assertEquals("Be right there", rowText(list, 2));
	}

	@Test
	public void draggingByHandleReordersStoredPhrases() {
		String[] p = new String[10];
		for (int i = 0; i < 10; i++) {
			p[i] = InformerTests.app().getString(DEFAULTS[i]);
		}
		// Android creates the app's providers at launch; ReplyOptionProvider stores the phrases then
		InformerTests.app().getContentResolver().acquireContentProviderClient(PROVIDER).close();
		ListView list = editor(null);
		// Trace: [p0,p1,p2,p3,p4] with row 0 moved to row 2 gives [p1,p2,p0,p3,p4]; the second
		// drag moves p3 from row 3 to row 1, giving [p1,p3,p2,p0,p4]. Only the first five keys are
		// compared.
		drag(list, 0, 2);
		assertEquals(order(p[1], p[2], p[0], p[3], p[4]), stored(5));
		assertEquals(p[1], rowText(list, 0));
		drag(list, 3, 1);
		assertEquals(order(p[1], p[3], p[2], p[0], p[4]), stored(5));
	}

	@Test
	public void quickReplySendsChosenPhraseThroughPendingIntent() {
		// The timestamp is taken from the event the watch received, so the init below names an
		// event that exists.
		long timestamp = postWithReplyAction("Carol", "Lunch at noon?");
		insert("init", timestamp, null);
		// try-with-resources closes the cursor before the reply commands are inserted.
		try (Cursor cursor = InformerTests.app().getContentResolver().query(PROVIDER, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("Lunch at noon?", cursor.getString(cursor.getColumnIndex("message")));
			for (int i = 0; i < 10; i++) {
				assertEquals(InformerTests.app().getString(DEFAULTS[i]), cursor.getString(cursor.getColumnIndex("reply" + (i + 1))));
			}
		}
		// Position counts from 0: position 2 sends reply_phrase_3, as the assertion below shows.
		insert("reply", null, 2);
		List<Intent> sent = replies();
		assertEquals(1, sent.size());
		// The reply text is read from the RemoteInput results under "key_text_reply", the key
		// given to the RemoteInput in postWithReplyAction.
		assertEquals(InformerTests.app().getString(R.string.reply_phrase_3),
				RemoteInput.getResultsFromIntent(sent.get(0)).getCharSequence("key_text_reply").toString());
		// The reply used up the init: another reply sends nothing
		insert("reply", null, 4);
		// replies() counts every matching broadcast since the test began, so a count still at 1
		// means the second reply sent nothing.
		assertEquals(1, replies().size());
	}

	@Test
	public void replyWithoutPositionOrInitSendsNothing() {
		long timestamp = postWithReplyAction("Dave", "Are you coming?");
		// This reply comes before any init, so it must send nothing.
		insert("reply", null, 2);
		insert("init", timestamp, null);
		// With the position key left out, nothing is sent, yet the init's timestamp stays stored,
		// as the next assertion checks.
		insert("reply", null, null);
		assertTrue(replies().isEmpty());
		assertEquals(Long.valueOf(timestamp), InformerApp.timestampToReply);
		// An init for a timestamp that no event holds
		insert("init", timestamp + 1, null);
		insert("reply", null, 2);
		assertTrue(replies().isEmpty());
	}

	/**
	 * Pro user, watch registered: a WhatsApp message with a wearable "Reply" action reaches the watch.
	 * Returns the timestamp at the end of the event's friend_key, as the watch reads it.
	 */
	private static long postWithReplyAction(String sender, String text) {
		// Registration and Pro come before the post; the sink must be able to deliver the event,
		// and the friend_key has to end in a timestamp.
		InformerTests.registerWithHost();
		InformerTests.buyPro();
		// Mutable, because the RemoteInput results are filled into the broadcast intent when the
		// reply is sent.
		PendingIntent reply = PendingIntent.getBroadcast(InformerTests.app(), 0, new Intent("test.QUICK_REPLY"),
				PendingIntent.FLAG_MUTABLE);
		// The action sits in the WearableExtender, not in the notification's own actions.
		Notification.Action action = new Notification.Action.Builder(null, "Reply", reply)
				.addRemoteInput(new RemoteInput.Builder("key_text_reply").setLabel("Reply").build()).build();
		Notification notification = InformerTests.message(sender, text)
				.extend(new Notification.WearableExtender().addAction(action)).build();
		InformerTests.listener().onNotificationPosted(InformerTests.notification("com.whatsapp", 11, null, notification));
		List<ContentValues> events = InformerTests.events();
		// friend_key is comma-separated, with the timestamp as its last field, as in
		// "com.whatsapp,null,32,<timestamp>"; the newest event is the one just posted.
		String[] key = events.get(events.size() - 1).getAsString("friend_key").split(",");
		return Long.parseLong(key[key.length - 1]);
	}

	/**
	 * The broadcasts sent through the reply action's PendingIntent
	 */
	private static List<Intent> replies() {
		List<Intent> sent = new ArrayList<Intent>();
		// Robolectric keeps every broadcast the app has sent; only those with the test action came
		// through the reply PendingIntent.
		for (Intent intent : shadowOf(InformerTests.app()).getBroadcastIntents()) {
			if ("test.QUICK_REPLY".equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	private static void insert(String command, Long timestamp, Integer position) {
		ContentValues values = new ContentValues();
		values.put("command", command);
		// A null argument leaves the key out of the values entirely, instead of storing a null, so
		// a command can be sent without a timestamp or position.
		if (timestamp != null) {
			values.put("timestampToReply", timestamp);
		}
		if (position != null) {
			values.put("position", position);
		}
		InformerTests.app().getContentResolver().insert(PROVIDER, values);
		InformerTests.idle();
	}

	private static ListView editor(Intent intent) {
		// With a null intent the editor is built directly, without passing through the main
		// screen.
		ReplyEditor editor = Robolectric.buildActivity(ReplyEditor.class, intent).setup().get();
		InformerTests.idle();
		return (ListView) editor.findViewById(R.id.listView);
	}

	/**
	 * Presses row from's drag handle, moves over row to and lifts the finger there.
	 */
	private static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
		// The handle's centre in list coordinates: the row's offset plus the handle's offset
		// inside it plus half its size.
		float x = list.getChildAt(from).getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		float y = list.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
		// The finger is lifted at the vertical centre of the target row, at the same x as the
		// press.
		float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t; a single MOVE jumps straight to the target row,
		// with no steps in between.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
		InformerTests.idle();
	}

	private static String rowText(ListView list, int position) {
		// Measuring at the list's current size and laying it out again rebuilds the children from
		// the adapter, so getChildAt returns the current rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return ((TextView) list.getChildAt(position).findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view of the type in child order, the view itself
	 * included, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String stored(int count) {
		StringBuilder order = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			// A missing key shows up as "null", so a dropped phrase makes the comparison fail
			// rather than being skipped.
			order.append(prefs().getString("reply_phrase_pref_" + i, null)).append('|');
		}
		return order.toString();
	}

	private static String order(String... phrases) {
		// Same format as stored(): order("a","b") gives "a|b|", matching two stored values.
		return String.join("|", phrases) + "|";
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(InformerTests.app());
	}
}
