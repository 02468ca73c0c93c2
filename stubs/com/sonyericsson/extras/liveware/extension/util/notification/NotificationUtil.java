// Stand-in for the SmartWatch host's extension API: notification util (not the real SDK).
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sonyericsson.extras.liveware.host.HostContentProvider;

public class NotificationUtil {
    /** The _id of this app's source with that extension specific id, or -1. */
    public static long getSourceId(Context context, String extensionSpecificId) {
        Cursor cursor = context.getContentResolver().query(HostContentProvider.SOURCE_URI,
                new String[] { "_id" }, "extension_specific_id = ? AND packageName = ?",
                new String[] { extensionSpecificId, context.getPackageName() }, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** Adds an event. */
    public static Uri addEvent(Context context, ContentValues values) {
        return context.getContentResolver().insert(HostContentProvider.EVENT_URI, values);
    }

    /** Deletes events, returns the count. */
    public static int deleteEvents(Context context, String where, String[] whereArgs) {
        return context.getContentResolver().delete(HostContentProvider.EVENT_URI, where, whereArgs);
    }

    /** Updates events, returns the count. */
    public static int updateEvents(Context context, ContentValues values, String where, String[] whereArgs) {
        return context.getContentResolver().update(HostContentProvider.EVENT_URI, values, where, whereArgs);
    }
}
