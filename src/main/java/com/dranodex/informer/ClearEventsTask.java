/*
 * Deletes all stored notification events off the UI thread and then reports the outcome.
 * doInBackground calls deleteNotifications, which returns a row count or -1. onPostExecute passes
 * that value to showClearResult on the UI thread. It either sends a Cleared events analytics event
 * carrying the count, or shows a failure toast and sends a failure event.
 */
package com.dranodex.informer;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.sonyericsson.extras.liveware.aef.notification.Notification;

class ClearEventsTask extends AsyncTask<Void, Void, Integer> {
    final InformerPreferenceActivity activity;

    ClearEventsTask (InformerPreferenceActivity informerPreferenceActivity) {
        this.activity = informerPreferenceActivity;
    }

    /**
     * Returns the number of rows deleted, 0 when there were none, or -1 when the delete throws; -1
     * is the only value showClearResult treats as failure.
     */
    final protected Integer deleteNotifications(Void... params) {
        int rowsDeleted = 0;
        try {
            // No selection or arguments are passed, so the provider is asked to delete every row
            // under Notification.Event.URI.
            rowsDeleted = this.activity.appContext.getContentResolver().delete(Notification.Event.URI, null, null);
            Log.d("Informer/PreferenceActivity", "Deleted " + Integer.toString(rowsDeleted) + " notifications");
        } catch (Exception ex) {
            Log.d("Informer/PreferenceActivity", "Failed to delete notification with error: " + ex.toString());
            rowsDeleted = -1;
        }
        return rowsDeleted;
    }

    protected void onPreExecute() {
    }

    final protected void showClearResult(Integer result) {
        // A delete of zero rows still counts as success and is sent with value 0; only a failure
        // shows a toast.
        if (result != -1) {
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Cleared events").setValue(result).build());
        } else {
            Toast.makeText(this.activity, R.string.clear_failure, Toast.LENGTH_SHORT).show();
            this.activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Preferences").setAction("Failed to clear events").build());
        }
    }

    protected Integer doInBackground(Void[] objects) {
        return deleteNotifications(objects);
    }

    protected void onPostExecute(Integer result) {
        showClearResult(result);
    }
}
