package com.obbetia.router;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's media index for the tests (Robolectric has no MediaStore provider): one SQLite table
 * of the rows the test inserts, queried through the MediaStore URIs (external/images|audio|video/
 * media by media_type, external/file for all).
 */
public class MediaRows extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) gives an in-memory database, so rows last only as long as this provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, mime_type TEXT,"
				+ " _size INTEGER, _data TEXT, date_modified INTEGER, album_id INTEGER, format INTEGER, media_type INTEGER)");
		return true;
	}

	private static String type(Uri uri) {
		// For external/images/media, segment 1 is "images". external/file and any other kind give
		// null.
		String kind = uri.getPathSegments().get(1);
		return kind.equals("images") ? "1" : kind.equals("audio") ? "2" : kind.equals("video") ? "3" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String type = type(uri);
		if (type != null) {
			// For a typed URI the caller's selection is replaced. For external/file it stands.
			// Rows always come in _id order.
			selection = "media_type = ?";
			args = new String[] { type };
		}
		return db.query("files", projection, selection, args, null, null, "_id");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows inserted through external/file get a null media_type, so only external/file returns
		// them.
		values.put("media_type", type(uri));
		// The returned URI ends in the new row id; a failed insert gives -1.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
