/*
 * Runs one fixed Runnable on a background thread, starting at most one thread at a time.
 */
package com.obbetia.router.download;

public class DownloadCmdWorker {
	private Thread mWorkThread;
	private Runnable mTask;
	public DownloadCmdWorker(Runnable task) {
		mTask = task;
	}
	
	public void doWork() {
		// A terminated Thread cannot be restarted, so a new one is built; calls while the thread
		// is alive do nothing.
		if (mWorkThread == null || mWorkThread.getState() == Thread.State.TERMINATED) {
			mWorkThread = new Thread(mTask);
			mWorkThread.start();
		}
	}
	
}
