/*
 * Keeps one process-wide registry of FileDownloader tasks keyed by their mDownloadID.
 * FileDownloader removes itself here when its download loop ends, and the cancel methods flag
 * tasks to abort before dropping them.
 */
package com.obbetia.router.download.local;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
	// 单例
	private static DownloadManager mHandler;
	/**
	 * Guards lazy creation so that concurrent first calls build only one instance.
	 */
	private static Object mLock = new Object();
	private Map<Long, FileDownloader> mDownloads = new HashMap<Long, FileDownloader>();

	public static DownloadManager getInstance() {
		synchronized (mLock) {
			if (mHandler == null) {
				mHandler = new DownloadManager();
			}
		}

		return mHandler;
	}

	private DownloadManager() {
		super();
	}

	/**
	 * Returns the live map, not a copy. cancleDownloads swaps in a new map, so a reference taken
	 * earlier stops reflecting the list.
	 */
	public Map<Long, FileDownloader> getDownloadList() {
		return mDownloads;
	}

	/**
	 * 添加下载任务
	 */
	public synchronized void addToDownload(FileDownloader item) {
		// A task whose ID is already present replaces the earlier one.
		mDownloads.put(item.mDownloadID, item);
	}

	/**
	 * 删除下载任务
	 */
	public synchronized FileDownloader removeFromDownload(FileDownloader item) {
		return mDownloads.remove(item.mDownloadID);
	}

	/**
	 * 当前任务列表中是否有指定的下载任务
	 */
	public boolean hadDonwload(FileDownloader item) {
		return mDownloads.containsKey(item.mDownloadID);
	}
	
	/**
	 * 当前任务列表中是否有指定的下载任务
	 */
	public boolean hadDonwload(long downloadID) {
		return mDownloads.containsKey(downloadID);
	}

	/**
	 * 获取指定的下载任务
	 */
	public FileDownloader getFileDownloader(long downloadID){
		return mDownloads.get(downloadID);
	}

	public synchronized void clearCompletedDownloads() {
	}

	/**
	 * 中止所有已暂停的任务并将其移出列表
	 */
	public synchronized void cancleDownloads() {
		Map<Long, FileDownloader> newMap = new HashMap<Long, FileDownloader>();
		Set<Long> keySet = mDownloads.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			Long key = (Long) iterator.next();
			FileDownloader item = mDownloads.get(key);
			if (item.isDownloadPausing()) {
				item.setAbort(true);
				continue;
			}
			else {
				newMap.put(key, item);
			}
		}

		mDownloads.clear();
		mDownloads = newMap;
	}
	
	/**
	 * Pausing and flagging the task ends its polling loop on the next pass. The task is dropped
	 * from the map immediately.
	 */
	public synchronized void cancelDownload(FileDownloader item) {
		item.pause();
		item.setAbort(true);
		mDownloads.remove(item.mDownloadID);
	}
	
}
