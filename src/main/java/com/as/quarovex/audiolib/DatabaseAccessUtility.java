/*
 * Exposes the albums_tbl table of the shared MusicDatabase through a content provider. It
 * recognises two URI shapes: the album collection (code 1), which supports insert and query, and a
 * single album by numeric id (code 2), which supports query only. Any other URI throws
 * IllegalArgumentException. Delete and update change nothing and return 0, and getType returns
 * null.
 */
package com.as.quarovex.audiolib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class DatabaseAccessUtility extends ContentProvider {
	private static String TAG = "DatabaseAccessUtility";
	private MusicDatabase dbHelper;
	public static final Uri ALBUMS_URI = Uri.parse("content://com.as.quarovex.contentprovider/albums");

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("com.as.quarovex.contentprovider", "albums", 1); // all albums
		URI_MATCHER.addURI("com.as.quarovex.contentprovider", "albums/#", 2); // single album
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getDatabase();
		long id = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1:
			id = db.insert("albums_tbl", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// db.insert returns -1 when the row is not added, so a failed insert yields a URI ending
		// in "/-1"; row id 7 gives ".../albums/7".
		return Uri.parse(ALBUMS_URI + "/" + id);
	}

	@Override
	public boolean onCreate() {
		// onCreate runs before query and insert, so dbHelper is already set when they use it.
		dbHelper = MusicDatabase.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getDatabase();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("albums_tbl");
		switch (URI_MATCHER.match(uri)) {
		case 1:
			break;
		case 2:
			// Segment 1 is the number after "albums", for example 12 in ".../albums/12"; the #
			// pattern ensures it is numeric.
			queryBuilder.appendWhere(BaseColumns._ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Rows are grouped by the album column, so rows that share an album name come back as one.
		Cursor c = queryBuilder.query(db, projection, selection, selectionArgs,
				"album", null, sortOrder);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
