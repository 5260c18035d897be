/*
 * Callback that receives the running downloaded byte total while a download is not paused.
 */
package com.obbetia.router.download.local;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);

}
