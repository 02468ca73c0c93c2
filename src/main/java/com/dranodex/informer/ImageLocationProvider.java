/*
 * Answers every query with a one-row cursor, whatever the URI, projection, selection or sort
 * order. The row holds the shared InformerApp.imageLocation and whether the informer_pro
 * preference is set. Insert, delete and update change nothing and report nothing changed.
 */
package com.dranodex.informer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

public class ImageLocationProvider extends ContentProvider {
	private Context context;
	private static final Uri LOCATION_URI = Uri.parse("content://com.dranodex.informer.imagelocationprovider/location");
	@Override
	public boolean onCreate() {
		// The context is kept because query needs it to open the default shared preferences.
		this.context = this.getContext();
		return false;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		String proVersion = "FALSE";
		// The flag is returned as the string TRUE or FALSE, and a missing preference counts as
		// FALSE.
		if ((prefs.getBoolean("informer_pro", false))) {
			proVersion = "TRUE";
		}
		final MatrixCursor cursor = new MatrixCursor(new String[] { "location", "pro" });
		// imageLocation is static and null until it is assigned, and until then the location cell
		// is null.
		cursor.newRow().add(InformerApp.imageLocation).add(proVersion);
		return cursor;
	}

	@Override
	public String getType(final Uri uri) {
		return "com.dranodex.informer/";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return 0;
	}
}
