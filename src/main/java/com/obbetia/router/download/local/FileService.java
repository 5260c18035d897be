package com.obbetia.router.download.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per download (its URL and id), how far each thread got, so a download can resume.
 */
public class FileService {
	private final SQLiteOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new SQLiteOpenHelper(context, "download_threads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "downpath TEXT, downloadid INTEGER, threadid INTEGER, downlength INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Thread id -&gt; bytes done of that thread. */
	public Map<Integer, Integer> getData(String path, long downloadId) {
		// The map is empty when nothing is kept. If a thread id appears twice, the last row read
		// wins.
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(
				"SELECT threadid, downlength FROM filedownlog WHERE downpath=? AND downloadid=?",
				new String[] { path, String.valueOf(downloadId) });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	/** Replaces what is kept of this download by map. */
	public synchronized void save(String path, Map<Integer, Integer> map, long downloadId) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The delete and the inserts share one transaction, so a failure leaves the earlier rows
		// intact.
		db.beginTransaction();
		try {
			delete(db, path, downloadId);
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("INSERT INTO filedownlog (downpath, downloadid, threadid, downlength) VALUES (?,?,?,?)",
						new Object[] { path, downloadId, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Changes only rows that save wrote; a thread id not saved before is not added. The writers
	 * are synchronized because several download threads report progress.
	 */
	public synchronized void update(String path, Map<Integer, Integer> map, long downloadId) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("UPDATE filedownlog SET downlength=? WHERE downpath=? AND downloadid=? AND threadid=?",
						new Object[] { entry.getValue(), path, downloadId, entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void delete(String path, long downloadId) {
		delete(openHelper.getWritableDatabase(), path, downloadId);
	}

	/**
	 * Takes the database so that save can run it inside its own transaction.
	 */
	private static void delete(SQLiteDatabase db, String path, long downloadId) {
		db.execSQL("DELETE FROM filedownlog WHERE downpath=? AND downloadid=?", new Object[] { path, downloadId });
	}
}
