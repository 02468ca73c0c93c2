// Stand-in for the SmartWatch host's extension API: the host app's content provider (not the real SDK).
// It is NOT declared in the app's manifest; tests and examples register it themselves with
// Robolectric.setupContentProvider(HostContentProvider.class, HostContentProvider.AUTHORITY).
package com.sonyericsson.extras.liveware.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the host's extension, source and event tables in SQLite.
 */
public class HostContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.notification";
    public static final Uri EXTENSION_URI = Uri.parse("content://" + AUTHORITY + "/extension");
    public static final Uri SOURCE_URI = Uri.parse("content://" + AUTHORITY + "/source");
    public static final Uri EVENT_URI = Uri.parse("content://" + AUTHORITY + "/event");

    private static final String[] TABLES = { "extension", "source", "event" };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new HostDatabase(getContext());
        return true;
    }

    /** The table the Uri points at. */
    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row (SQLiteDatabase counts them when the where clause is null).
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static class HostDatabase extends SQLiteOpenHelper {
        HostDatabase(Context context) {
            super(context, "liveware_host.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE extension (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " configurationActivity TEXT, configurationText TEXT, extensionIconUri TEXT,"
                    + " extension_key TEXT, iconLargeUri TEXT, name TEXT,"
                    + " notificationApiVersion INTEGER, packageName TEXT)");
            db.execSQL("CREATE TABLE source (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " enabled INTEGER, iconUri1 TEXT, iconUri2 TEXT, iconUriBlackWhite TEXT,"
                    + " updateTime INTEGER, name TEXT, extension_specific_id TEXT, packageName TEXT,"
                    + " textToSpeech TEXT, action_1 TEXT, action_icon_1 TEXT, action_2 TEXT,"
                    + " action_icon_2 TEXT, action_3 TEXT, action_icon_3 TEXT,"
                    + " supportsRefresh INTEGER, color INTEGER)");
            db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " readStatus INTEGER, display_name TEXT, message TEXT, personal INTEGER,"
                    + " profile_image_uri TEXT, publishedTime INTEGER, sourceId INTEGER, title TEXT,"
                    + " friend_key TEXT, imageUri TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
