package com.obbetia.router.download.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * A content provider over one SQLite database: each insert, update and delete runs in a
 * transaction, and the URIs the subclass posts (postNotifyUri) are told of their change once it
 * is committed.
 */
public abstract class SQLiteContentProvider extends ContentProvider {
	private SQLiteOpenHelper mOpenHelper;
	private final Set<Uri> mChangedUris = new HashSet<Uri>();

	public abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	public abstract Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

	public abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs, boolean callerIsSyncAdapter);

	public abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs,
			boolean callerIsSyncAdapter);

	@Override
	public boolean onCreate() {
		// Only the helper is made here; the database opens on the first write.
		mOpenHelper = getDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = beginTransaction();
		try {
			Uri result = insertInTransaction(uri, values, false);
			// Marked successful only after the subclass returns. If the subclass throws,
			// endTransaction rolls the work back.
			db.setTransactionSuccessful();
			return result;
		} finally {
			endTransaction(db);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = beginTransaction();
		try {
			int count = updateInTransaction(uri, values, selection, selectionArgs, false);
			db.setTransactionSuccessful();
			return count;
		} finally {
			endTransaction(db);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = beginTransaction();
		try {
			int count = deleteInTransaction(uri, selection, selectionArgs, false);
			db.setTransactionSuccessful();
			return count;
		} finally {
			endTransaction(db);
		}
	}

	/**
	 * Meant for calls inside the *InTransaction methods. A URI posted twice is notified once.
	 */
	protected void postNotifyUri(Uri uri) {
		synchronized (mChangedUris) {
			mChangedUris.add(uri);
		}
	}

	private SQLiteDatabase beginTransaction() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		return db;
	}

	/** Ends the transaction; once it is committed, notifies the posted URIs. */
	private void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
		// Inside a nested transaction only the inner one has ended, so notification waits for the
		// outermost.
		if (db.inTransaction()) {
			return;
		}
		Set<Uri> changed;
		synchronized (mChangedUris) {
			// Copied and cleared under the lock, then notified outside it, so no resolver call
			// holds the lock.
			changed = new HashSet<Uri>(mChangedUris);
			mChangedUris.clear();
		}
		for (Uri uri : changed) {
			// false: the change is not pushed to sync adapters.
			getContext().getContentResolver().notifyChange(uri, null, false);
		}
	}
}
