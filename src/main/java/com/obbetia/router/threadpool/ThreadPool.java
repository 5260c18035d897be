/*
 * Capped worker pool: addTask queues a handle and starts a new TaskThread only when no thread is
 * idle and the cap allows, otherwise it wakes one waiting worker. Workers take handles in FIFO
 * order through dispatchTask. The task and thread lists each lock on themselves, while threadCount
 * and idleCount share syncObject.
 */
package com.obbetia.router.threadpool;

/** 
* 线程池
*/
public class ThreadPool {
	private static ThreadPool instance;
	/**
	 * getInstance passes this as the cap, so the shared pool starts at most 3 threads; the
	 * constructor always replaces the field default of 10.
	 */
	private static int workNumber = 3;
	/**
	 * 线程池中最大线程数
	 */
	public int maxCount = 10;
	/**
	 * 任务列表
	 */
	private ThreadpoolList tasks = null;
	/**
	 * 执行任务的线程列表
	 */
	private ThreadpoolList threads = null;
	/**
	 * 线程数量
	 */
	private int threadCount = 0;
	/**
	 * 空闲的线程数量
	 */
	private int idleCount = 0;
	/**
	 * 最大空闲等待时间
	 */
	private int maxIdleTime = 100000;
	/**
	 * 线程计数的同步锁
	 */
	private Object syncObject = null;
	/**
	 * 线程池实例化
	 */
	public static synchronized ThreadPool getInstance(){
		if (instance == null) {
			instance = new ThreadPool(workNumber);
		}
		return instance;
	}

	/**
	 * 指定最大线程数量的构造函数
	 */
	public ThreadPool(int maxCount) {
		tasks = new ThreadpoolList();
		threads = new ThreadpoolList();
		syncObject = new Object();
		this.maxCount = maxCount;
	}

	/**
	 * 添加任务
	 * 
	 * @param taskObject
	 *            任务对象
	 * @return 任务对象控制器
	 */
	public TaskObjectHandle addTask(TaskObject taskObject) {
		TaskObjectHandle poHandle = null;
		if (taskObject != null) {
			poHandle = new TaskObjectHandle(this, taskObject);
			boolean needNewThread = false;
			synchronized (tasks) {
				tasks.addElement(poHandle);
			}
			poHandle.setState(TaskObjectHandle.TASK_STATE_WAITING);

			synchronized (syncObject) {
				// Counting the thread under the same lock as the check, before it starts, stops
				// concurrent calls from passing the cap together. Example: with maxCount 3, three
				// busy workers and idleCount 0, no thread starts and the task waits for a worker
				// to come back to dispatchTask.
				if (idleCount < 1 && threadCount < maxCount) {
					needNewThread = true;
					threadCount++;
				}
			}
			if (needNewThread) {
				TaskThread thread = new TaskThread(this);
				synchronized (threads) {
					threads.addElement(thread);
				}
				thread.start();
			} else {
				synchronized (tasks) {
					tasks.notify();
				}
			}
		}
		return poHandle;
	}

	/**
	 * 分配任务
	 * 
	 * @param taskThread
	 *            任务执行线程
	 * 
	 * @return 任务对象控制器
	 */
	protected TaskObjectHandle dispatchTask(TaskThread taskThread)
			throws InterruptedException {
		TaskObjectHandle poHandle = null;
		synchronized (tasks) {
			if (tasks.isEmpty()) {
				// One timed wait: if the list is still empty after maxIdleTime milliseconds,
				// 100000 by default, or after another worker took the task, null is returned and
				// the caller exits.
				tasks.wait(maxIdleTime);
			}
			if (!tasks.isEmpty()) {
				poHandle = (TaskObjectHandle) tasks.delFromFront();
			}
		}
		if (poHandle != null) {
			poHandle.setTaskThread(taskThread);
			poHandle.setState(TaskObjectHandle.TASK_STATE_RUNNING);
		}
		return poHandle;
	}

	/**
	 * 终止所有线程并取消等待中的任务
	 */
	public void terminateAllThread() {
		synchronized (threads) {
			// Setting the flag before interrupting makes a worker inside a task exit instead of
			// returning to idle.
			TaskThread thread = (TaskThread) threads.firstElement();
			while (thread != null) {
				thread.setTerminate(true);
				thread.interrupt();
				thread = (TaskThread) threads.getNext();
			}
		}

		synchronized (tasks) {
			TaskObjectHandle poHandle = (TaskObjectHandle) tasks
					.firstElement();
			while (poHandle != null) {
				// cancel calls back into removeTask, which edits this list and moves its cursor
				// during the walk; the tasks monitor is reentrant, so this does not block.
				poHandle.cancel();
				poHandle = (TaskObjectHandle) tasks.getNext();
			}
		}
	}

	/**
	 * 移除任务
	 * 
	 * @param poHandle
	 *            任务对象控制器
	 */
	protected boolean removeTask(TaskObjectHandle poHandle) {
		boolean ret = false;
		if (poHandle == null) {
			return ret;
		}
		synchronized (tasks) {
			if (!tasks.isEmpty()) {
				ret = tasks.removeElement(poHandle);
			}
		}
		// The state becomes cancelled even if the handle was not found; only the return value
		// tells.
		poHandle.setState(TaskObjectHandle.TASK_STATE_CANCEL);
		return ret;
	}

	/**
	 * 中断任务
	 * 
	 * @param poThread
	 *            线程对象
	 * @param poHandle
	 *            任务对象控制器
	 */
	protected boolean terminateTaskRunning(TaskThread poThread,
			TaskObjectHandle poHandle) {
		boolean ret = false;
		if (poThread == null) {
			return ret;
		}
		if (poHandle != null) {
			poHandle.setState(TaskObjectHandle.TASK_STATE_CANCELRUNNING);
		}

		
		poThread.setTerminate(false);
		poThread.interrupt();
		ret = true;
		return ret;
	}

	/**
	 * 删除线程
	 * 
	 * @param poThread
	 *            线程对象
	 */
	protected void deleteThread(TaskThread poThread) {
		synchronized (syncObject) {
			threadCount--;
		}
		synchronized (threads) {
			threads.removeElement(poThread);
		}
	}

	/**
	 * 设置线程最大空闲时间
	 */
	public void setMaxIdleTime(int maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	protected void increaseIdleCount() {
		synchronized (syncObject) {
			idleCount++;
		}
	}

	protected void decreaseIdleCount() {
		synchronized (syncObject) {
			idleCount--;
		}
	}

	/**
	 * 获取线程数量
	 * 
	 */
	public int getThreadCount() {
		return threadCount;
	}

	/**
	 * 获取空闲线程数量
	 * 
	 */
	public int getIdleCount() {
		return idleCount;
	}

}
