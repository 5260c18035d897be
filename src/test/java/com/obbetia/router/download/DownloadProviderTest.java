package com.obbetia.router.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.obbetia.router.download.provider.DownloadConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's DownloadContentProvider, as the app's DownloadConst helpers and loaders use it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
	/**
	 * An array so the anonymous observer can count into it.
	 */
	private final int[] changes = new int[1];

	private void observe(Uri uri) {
		cr.registerContentObserver(uri, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		});
	}

	private static ContentValues row(String url, long lastMod) {
		ContentValues v = new ContentValues();
		v.put("url", url);
		v.put("_data", "a.mp4");
		v.put("status", 1);
		v.put("lastmod", lastMod);
		return v;
	}

	@Test
	public void insertsQueriesUpdatesDeletesAndNotifies() {
		observe(DownloadConst.DOWNLOAD_URI);
		Uri first = cr.insert(DownloadConst.DOWNLOAD_URI, row("http://h/a.mp4", 1));
		cr.insert(DownloadConst.DOWNLOAD_URI, row("http://h/b.mp4", 2));
		ContentValues done = new ContentValues();
		done.put("status", 2);
		assertEquals(1, cr.update(DownloadConst.DOWNLOAD_URI, done, "url=?", new String[] { "http://h/a.mp4" }));
		Cursor c = cr.query(DownloadConst.DOWNLOAD_URI, new String[] { "_id", "status" }, null, null, "lastmod ASC");
		c.moveToFirst();
		// Sorted by lastmod ascending, the first row is a.mp4 (lastmod 1): its id is the inserted
		// Uri's last segment and its status is now 2.
		assertEquals(first.getLastPathSegment(), c.getString(0));
		assertEquals(2, c.getInt(1));
		c.close();
		// Each removes one row: the first delete leaves one row for deleteAllDownload.
		assertEquals(1, DownloadConst.deleteFromDownload(cr, "2", "a.mp4"));
		assertEquals(1, DownloadConst.deleteAllDownload(cr));
		ShadowLooper.idleMainLooper();
		// Five notifications: two inserts, one update, two deletes.
		assertEquals(5, changes[0]);
	}

	@Test
	public void failedOrEmptyChangesNotifyNobody() {
		observe(DownloadConst.DOWNLOAD_URI);
		assertNull(cr.insert(DownloadConst.DOWNLOAD_URI, new ContentValues())); // url NOT NULL
		// The failed insert and both deletes of no rows must send no notification.
		assertEquals(0, DownloadConst.deleteAllDownload(cr));
		assertEquals(0, cr.delete(Uri.withAppendedPath(DownloadConst.DOWNLOAD_URI, "1"), null, null));
		ShadowLooper.idleMainLooper();
		assertEquals(0, changes[0]);
	}
}
