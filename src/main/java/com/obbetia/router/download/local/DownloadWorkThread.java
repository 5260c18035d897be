package com.obbetia.router.download.local;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one thread's range of a FileDownloader's file by an HTTP Range request and writes it in
 * place, recording its progress after each chunk. Waits while the download pauses, stops when it
 * is aborted; getDownLength() is -1 after a failure, so the downloader starts it again.
 */
public class DownloadWorkThread extends Thread {
	private static final String TAG = "DownloadWorkThread";
	private final FileDownloader downloader;
	private final URL downUrl;
	private final File saveFile;
	private final int block;
	private final int threadId;
	private int downLength;
	private boolean finish = false;

	public DownloadWorkThread(FileDownloader downloader, URL downUrl, File saveFile, int block,
			int downLength, int threadId) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downLength = downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		// threadId counts from 1. With block 1000, threadId 2 and 300 bytes done: startPos 1300,
		// endPos min(2000, fileSize) - 1 = 1999. The last thread stops at the file's end.
		int startPos = block * (threadId - 1) + downLength;
		int endPos = Math.min(block * threadId, downloader.getFileSize()) - 1;
		// A range already complete makes no request and counts as finished.
		if (startPos <= endPos) {
			try {
				HttpURLConnection http = (HttpURLConnection) downUrl.openConnection();
				http.setConnectTimeout(5 * 1000);
				http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				InputStream in = http.getInputStream();
				// Threads write disjoint ranges of the same file, each through its own
				// RandomAccessFile. "rwd" writes the content through to storage synchronously.
				RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
				out.seek(startPos);
				byte[] buffer = new byte[8 * 1024];
				int len;
				while (!downloader.isAbort() && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downLength += len;
					// Progress is recorded after each chunk, so a resume starts after the last
					// chunk written.
					downloader.update(threadId, downLength, downloader.mDownloadID);
					downloader.append(len);
					// A pause is polled every 500 ms. An abort ends both loops, and the thread
					// then counts as finished.
					while (downloader.isDownloadPausing() && !downloader.isAbort()) {
						Thread.sleep(500);
					}
				}
				out.close();
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "thread " + threadId + ": " + e);
				// finish stays false.
				downLength = -1;
				return; // unfinished: the downloader starts it again
			}
		}
		finish = true;
	}

	public boolean isFinish() {
		return finish;
	}

	/** Bytes of its range written so far; -1 after a failure. */
	public long getDownLength() {
		return downLength;
	}
}
