/*
 * Worker loop for ThreadPool: it takes handles through dispatchTask, runs each task and keeps the
 * idle count in step. It exits when no task comes within the idle wait, when interrupted while
 * waiting, when the pool holds more threads than maxCount, or when interrupted during a task with
 * the terminate flag set.
 */
package com.obbetia.router.threadpool;

/** 
* 执行任务的线程对象
*/
public class TaskThread extends Thread {
	/**
	 * ThreadPool
	 */
	private ThreadPool threadPool = null;
	/**
	 * 控制线程终止
	 */
	private boolean isTerminate = false;

	protected TaskThread(ThreadPool threadPool) {
		this.threadPool = threadPool;
	}
	/**
	 * 执行 TaskObject.executeTask() 或等待 TaskObject
	 * 以及控制线程的中断或终止
	 */
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		this.setPriority(MIN_PRIORITY);
		threadPool.increaseIdleCount();

		while (true) {
			TaskObjectHandle task;
			try {
				if (threadPool.getThreadCount() > threadPool.maxCount) {
					break;
				}
				task = threadPool.dispatchTask(this);
				if (task == null) {
					break;
				}
			} catch (InterruptedException iex) {
				// 等待任务时被中断则结束线程
				break;
			}
			threadPool.decreaseIdleCount();
			try {
				TaskObject taskObject = task.getTaskObject();
				if (taskObject != null) {
					taskObject.executeTask();
					task.setState(TaskObjectHandle.TASK_STATE_FINISHED);
					threadPool.increaseIdleCount();
					// A finished handle matches no case in cancel, so this only releases the task
					// reference.
					task.cancel();
				}
			} catch (InterruptedException iex) {
				// terminateTaskRunning clears this flag and terminateAllThread sets it, so only
				// the latter ends the thread.
				if (isTerminate()) {
					break;
				}
				threadPool.increaseIdleCount();
			} catch (RuntimeException rex) {
				// A failing task must not end the worker; it returns to idle.
				task.setState(TaskObjectHandle.TASK_STATE_FINISHED);
				threadPool.increaseIdleCount();
			}
		}
		threadPool.decreaseIdleCount();
		threadPool.deleteThread(this);
	}
	/**
	 * 设置线程是否终止
	 */
	public void setTerminate(boolean terminate) {
		synchronized (this) {
			isTerminate = terminate;
		}
	}
	/**
	 * 线程是否终止
	 */
	public synchronized boolean isTerminate() {
		return isTerminate;
	}
}
