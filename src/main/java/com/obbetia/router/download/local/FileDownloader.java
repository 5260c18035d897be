/*
 * Downloads one URL into a local file by splitting it into equal blocks, with one worker thread
 * per block, and resumes from per-thread positions saved through FileService. The constructor
 * restores those positions and sizes each block. download() preallocates the file, starts workers
 * for unfinished blocks, then polls until all of them finish or the task is aborted, restarting
 * any worker whose length reads -1. Progress goes to the listener, updateInfo writes the download
 * row in the content provider, and a start notification is replaced by an end one. The task
 * removes itself from DownloadManager when the loop ends.
 */
package com.obbetia.router.download.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obbetia.router.MainActivity;
import com.obbetia.router.R;
import com.obbetia.router.download.provider.DownloadConst;
import com.obbetia.router.download.utils.IOUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private Context context;
	
	/**
	 * 资源Url链接
	 */
	private String downloadUrl; 
	/**
	 * 已下载的文件大小
	 */
	private int downloadSize = 0;
	/**
	 * 文件总的大小
	 * */
	private int fileSize = 0;

	/**
	 * One slot per thread. A slot stays null when its block was already complete at start.
	 */
	private DownloadWorkThread[] threads; // 根据线程数设置下载线程池
	/**
	 * 保存本地的文件
	 * */
	private File saveFile;
	/**
	 * 缓存各线程下载的长度
	 * */
	private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>(); 

	/**
	 * 每条线程下载的大小
	 * */
	private int block;
	/**
	 *  下载的ID
	 * */
	 public long mDownloadID;
	/**
	 *  本地保存文件的路径
	 * */
	 public String mFileSavePath;
	 public String mFileName;
	/**
	 *  本次下载的标识，取值与下载ID相同
	 * */
	 public long mLastMod;
	 public String mFileNameHint;
	/**
	 *  该对象用来保存已下载的相关信息
	 * */
	private FileService fileService;
	/**
	 * Starts true, so a task that has not begun downloading reports itself as paused.
	 */
	private boolean mPause = true;
	private boolean mAbort = false;
	private boolean mDownloadStarted = false;
	private DownloadProgressListener mDownloadProgressListener;
	/**
	 * Holds -1 before download(), 1 once workers are launched, then 2 after completion or 4 after
	 * an abort.
	 */
	int mDownloadStatus = -1;
	/**
	 * 
	 * @param context: Activity context
	 * @param downloadUrl: 下载资源的Url链接
	 * @param fileSaveDir: 本地保存文件的路径
	 * @param threadNum: 下载线程数
	 * @param expectedFileName: 预期保存的文件名
	 * @param downloadId: 资源的唯一标识符ID
	 * @param accessSize: 文件总大小
	 */
	public FileDownloader(Context context, String downloadUrl,
			File fileSaveDir, int threadNum, String expectedFileName, long downloadId, int accessSize) {
		// Every failure here, including the unknown size check, is only logged. The object is
		// still created with whatever fields were set before the failure.
		try {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mDownloadID = downloadId;
			mLastMod = downloadId;
			mFileName = expectedFileName;

			this.context = context;
			this.downloadUrl = downloadUrl;
			fileService = new FileService(this.context);
			
			if (!fileSaveDir.exists())
				fileSaveDir.mkdirs();

			threads = new DownloadWorkThread[threadNum];

			fileSize = accessSize;

			if (fileSize <= 0) {
				throw new RuntimeException("Unkown file size ");
			}

			saveFile = new File(fileSaveDir, expectedFileName);

			// Saved positions for this URL and ID. They are used only if their count matches
			// threadNum.
			Map<Integer, Integer> logdata = fileService.getData(downloadUrl,
					mDownloadID);

			// 如果存在下载记录
			if (logdata.size() > 0) {
				for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
					data.put(entry.getKey(), entry.getValue());
				}
			}

			// On a match, downloadSize starts as the sum of the saved lengths. Otherwise it stays
			// 0 and download() resets every position to 0.
			if (data.size() == threads.length) // 下载线程数与数据库中的线程数相等
			{
				for (int i = 0; i < threads.length; i++) {
					downloadSize += data.get(i + 1);
				}
				print("已经下载的大小:" + downloadSize);
			}

			// Ceiling division so the blocks cover the whole file. For 10 bytes over 3 threads, 10
			// % 3 = 1, so block = 10 / 3 + 1 = 4.
			block = (fileSize % threads.length) == 0 ? fileSize / threads.length
					: fileSize / threads.length + 1;
		} catch (Exception e) {
			print(e.toString());
		}
	}

	/**
	 * 获取线程数
	 */
	public int getThreadSize() {
		return threads.length;
	}

	/**
	 * 获取文件大小
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 累计已下载大小
	 */
	protected synchronized void append(int size) {
		// Synchronized with update so concurrent callers do not lose increments to the shared
		// total.
		downloadSize += size;
	}

	/**
	 * 更新指定线程最后下载的位置
	 * 
	 * @param threadId
	 *            线程id
	 * @param pos
	 *            最后下载的位置
	 */
	protected synchronized void update(int threadId, int pos, long downloadId) {
		// Stores the position in memory, then writes the whole map, so the stored record carries
		// every thread's latest length.
		this.data.put(threadId, pos);
		this.fileService.update(this.downloadUrl, this.data, downloadId);
	}

	/**
	 * 开始下载文件
	 * 
	 * @return 已下载文件大小
	 * @throws Exception
	 */
	public int download() throws Exception {

		try {
			// Preallocating the full length lets each worker write its block at its own offset.
			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
			if (fileSize > 0) {
				randOut.setLength(fileSize);
			}

			randOut.close();
			URL url = new URL(this.downloadUrl);
			// Records kept for a different thread count are discarded, and every thread starts at
			// 0.
			if (this.data.size() != this.threads.length) {
				this.data.clear();
				for (int i = 0; i < this.threads.length; i++) {
					this.data.put(i + 1, 0);
				}
			}
			for (int i = 0; i < this.threads.length; i++) // 开启线程进行下载
			{
				int downLength = this.data.get(i + 1);
				// A worker starts only if its block is unfinished and the total is short of the
				// file size. The paused and started flags change only when at least one worker
				// starts.
				if (downLength < block && this.downloadSize < this.fileSize) {
					// 重新开启线程进行下载
					this.threads[i] = new DownloadWorkThread(this, url, saveFile,
							block, this.data.get(i + 1), i + 1);
					this.threads[i].setPriority(7);
					this.threads[i].start();
					mPause = false;
					mDownloadStarted = true;

				} else {
					this.threads[i] = null;
				}
			}
			// Saves the starting positions before polling, so a later run can resume from them.
			this.fileService.save(this.downloadUrl, this.data, mDownloadID);
			
			// Inserts the provider row on the first run or updates the existing one, with status
			// 1.
			updateInfo(1);
			mDownloadStatus = 1;
			createNotification();
			boolean notFinish = true;// 下载未完成
			// The loop ends when every non-null worker reports isFinish. Once mAbort is set no
			// slot marks notFinish, so the loop exits after at most one more 900 ms sleep.
			while (notFinish) {// 循环判断所有线程是否完成下载
				Thread.sleep(900);
				notFinish = false;// 假定全部线程下载完成
				for (int i = 0; i < this.threads.length; i++) {
					if (!mAbort) {
						if (this.threads[i] != null
								&& !this.threads[i].isFinish()) {// 如果发现线程未完成下载
							notFinish = true;// 设置标志为下载没有完成
							// A length of -1 marks a failed worker. It is replaced by a new one
							// resuming from that thread's last saved position.
							if (this.threads[i].getDownLength() == -1) {
								// 重新开启线程进行下载
								this.threads[i] = new DownloadWorkThread(this,
										url, saveFile, block,
										this.data.get(i + 1), i + 1);
								this.threads[i].setPriority(7);
								this.threads[i].start();
							}
						}
					}
				}

				// Progress is reported only while not paused. pause() itself only flips this flag.
				if (!mPause) {
					if (mDownloadProgressListener != null)
						mDownloadProgressListener.onDownloadSize(this.downloadSize);
				}

			}
			
			if (mAbort) {
				mDownloadStatus = 4;
				DownloadManager.getInstance().removeFromDownload(this);
				updateNotificationOnEnd(true);
			}
			else {
				// The completion path records the final path under the download folder and sets
				// status 2. It also deletes the saved positions, so the same URL and ID would
				// start afresh.
				mFileSavePath = IOUtils.getDownloadFolder().getPath() + File.separator + mFileName;
				updateInfo(2);
				mDownloadStatus = 2;
				DownloadManager.getInstance().removeFromDownload(this);
				fileService.delete(this.downloadUrl, mDownloadID);
				updateNotificationOnEnd(false);
			}

		} catch (Exception e) {
			// Any failure, including an interrupted sleep, is logged and rethrown as a generic
			// exception without the original cause.
			print(e.toString());
			throw new Exception("file download fail");
		}
		return this.downloadSize;
	}

	/**
	 * 获取Http响应头字段
	 */
	public static Map<String, String> getHttpResponseHeader(
			HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		// Walks header indexes until getHeaderField returns null. The LinkedHashMap keeps server
		// order, and a repeated key keeps only its last value.
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	/**
	 * 打印Http头字段
	 */
	public static void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			// Entries with a null key, such as the status line, are printed as the value alone.
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}

	private static void print(String msg) {
		Log.i(TAG, msg);
	}
	
	/**
	 * Pause download
	 */
	public void pause() {
		mPause = true;
	}
	
	/**
	 * Resume download
	 */
	public void resume() {
		mPause = false;
	}
	
	public boolean isDownloadPausing() {
		return mPause;
	}

	/**
	 * Discard current download item
	 * @param abort
	 */
	public void setAbort(boolean abort) {
		this.mAbort = abort;
	}
	
	public boolean isAbort() {
		return mAbort;
	}
	
	public boolean isDownloadStarted() {
		return mDownloadStarted;
	}

	 /**
     * True 如果下载目录中已存在该文件
     */
	public static boolean isFileExists(Context context, String fileName) {
		boolean result = false;
		 if(IOUtils.checkCardState(context, false)){
			 result = new File(IOUtils.getDownloadFolder(), fileName).exists();
		 }
		
		return result;
	}

	/**
	 * Renames only when rows share this hint and the first row has status 2. With 2 matching rows,
	 * song.mp3 becomes song-2.mp3 and readme becomes readme-2. A null cursor or no rows returns
	 * the hint unchanged.
	 */
	public static String checkFileNameHint(Context context, String fileNameHint) {
		ContentResolver cr = context.getContentResolver();
		String fileName;
		Cursor cursor = cr.query(DownloadConst.DOWNLOAD_URI,
				new String[] { "_id", "status", "title" }, "hint=?",
				new String[] { fileNameHint }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			if (status == 2) {
				int i = fileNameHint.lastIndexOf(".");
				if (i >= 0) {
					String name = fileNameHint.substring(0, i);
					String ext = fileNameHint.substring(i);
					fileName = name + "-" + cursor.getCount() + ext;
				} else {
					fileName = fileNameHint + "-" + cursor.getCount();
				}
			} else {
				fileName = fileNameHint;
			}
			cursor.close();
		}
		else {
			fileName = fileNameHint;
			
		}
		
		// Closes the cursor on the path where it is non-null but has no rows.
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return fileName;
	}

	
	/**
	 * Works like checkFileNameHint but is keyed by URL and has no status check. Any existing row
	 * for the URL adds the row count as a suffix before the extension.
	 */
	public static String checkFileName(Context context, String fileName, String downloadUrl) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(DownloadConst.DOWNLOAD_URI,
				new String[] { "_id", "status", "title" }, "url=?",
				new String[] { downloadUrl }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int i = fileName.lastIndexOf(".");
			if (i >= 0) {
				String name = fileName.substring(0, i);
				String ext = fileName.substring(i);
				fileName = name + "-" + cursor.getCount() + ext;
			} else {
				fileName = fileName + "-" + cursor.getCount();
			}
			cursor.close();
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return fileName;
	}
	
	private String mUserAgent;
	private String mMimetype;
	/**
	 * The mimetype is written only when updateInfo inserts a new row, so it must be set before
	 * download(). The user agent is only stored here.
	 */
	public void setData(String userAgent, String mimetype) {
		this.mUserAgent = userAgent;
		this.mMimetype = mimetype;
	}
							
	/**
	 * Picked once per object in the range 0 to 999. The end notification reuses it, replacing the
	 * in-progress one.
	 */
	private int mNotificationId = (int) (Math.random() * 1000);
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private void createNotification() {
		mNotification = new Notification();
        mNotification.tickerText = context.getString(R.string.DownloadNotification_DownloadStart);
        mNotification.icon = R.drawable.download_anim;
        Intent notificationIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(context.getApplicationContext(), context.getString(R.string.DownloadNotification_DownloadInProgress), mFileName,
                contentIntent);
        mNotificationManager.notify(mNotificationId, mNotification);
	}
	
	private void updateNotificationOnEnd(boolean canceled) {
		// Cancels the start notification first when one was shown. The new one is cleared when
		// tapped.
		if (mNotification != null) {
			mNotificationManager.cancel(mNotificationId);
		}
		
		mNotification = new Notification();
		String signal;
		if (canceled) {
			signal = context.getString(R.string.DownloadNotification_DownloadCanceled);
			mNotification.tickerText = context.getString(R.string.DownloadNotification_DownloadCanceled);
		}
		else {
			signal = context.getString(R.string.DownloadNotification_DownloadComplete);
			mNotification.tickerText = context.getString(R.string.DownloadNotification_DownloadComplete);
		}
		mNotification.icon = R.drawable.stat_sys_download;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(context.getApplicationContext(), mFileName, signal, contentIntent);
        mNotificationManager.notify(mNotificationId, mNotification);
	}
	
	public void updateInfo(int downloadStatus){
		// Rows are keyed by url plus lastmod, which equals the download ID. An existing row gets
		// status, current_bytes and path. Otherwise a full row is inserted with an empty path, the
		// file name as title and _data, and mFileNameHint as hint.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(DownloadConst.DOWNLOAD_URI, 
				new String[] {"url", "status", "lastmod" }, 
				"url=? AND lastmod=?", 
				new String[] {downloadUrl, String.valueOf(mLastMod)}, 
				null);
		if (cursor != null && cursor.moveToFirst()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", downloadStatus);
			contentValues.put("current_bytes", downloadSize);
			contentValues.put("path", mFileSavePath);
			cr.update(DownloadConst.DOWNLOAD_URI, contentValues, "url=? AND lastmod=?",
					new String[] { downloadUrl, String.valueOf(mLastMod) });
			Log.v("insertorUpdate", "update: " + cursor.getLong(2) + cursor.getString(0));
			cursor.close();
		}
		else {
			Log.v("insertorUpdate", "insert: " + mLastMod);
			ContentValues values = new ContentValues();
			values.put("_data", mFileName);
			values.put("mimetype", mMimetype);
			values.put("title", mFileName);
			values.put("url", downloadUrl);
			values.put("status", downloadStatus);
			values.put("lastmod", mLastMod);
			values.put("total_bytes", fileSize);
			values.put("current_bytes", downloadSize);
			values.put("hint", mFileNameHint);
			values.put("path", "");
			cr.insert(DownloadConst.DOWNLOAD_URI, values);
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	public int getDownloadSize() {
		return downloadSize;
	}
	
	public FileService getFileService() {
		return fileService;
	}
	
	public void setDownloadProgressListener(
			DownloadProgressListener downloadProgressListener) {
		this.mDownloadProgressListener = downloadProgressListener;
	}
}
