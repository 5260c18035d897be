/*
 * Links one TaskObject to its ThreadPool and to the TaskThread running it, so cancel can either
 * pull a waiting task from the queue or interrupt a running one. The pool moves the state to
 * waiting and then running, and TaskThread sets finished.
 */
package com.obbetia.router.threadpool;

/** 
* 任务对象控制器
*/
public class TaskObjectHandle{
	/**
	 * 任务已分配到ThreadPool的任务列表
	 */
	public final static int TASK_STATE_INITIALIZE = 0;
	/**
	 * 任务在任务列表中等待分配给线程池的线程
	 */
	public final static int TASK_STATE_WAITING = 1;
	/**
	 * 任务正在线程池的线程中执行
	 */
	public final static int TASK_STATE_RUNNING = 2;
	/**
	 * 任务已执行完成
	 */
	public final static int TASK_STATE_FINISHED = 3;
	/**
	 * 任务执行前被取消
	 */
	public final static int TASK_STATE_CANCEL = 4;
	/**
	 * 任务执行中被取消
	 */
	public final static int TASK_STATE_CANCELRUNNING = 5;

	private ThreadPool taskQueue = null;
	private TaskObject taskObject = null;
	private TaskThread taskThread = null;
	private int state = TASK_STATE_INITIALIZE;
	
	
	protected TaskObjectHandle(ThreadPool taskQueue,TaskObject taskObject){
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
		// The task receives its handle before the pool queues it.
		taskObject.setTaskObjectHandle(this);
	}
	/**
	 * 取消执行任务
	 */
	public boolean cancel(){
		boolean ret = false;
		if(taskQueue == null){
			return ret;
		}
		// Initialize, finished and cancel-running states match no case and return false.
		switch(state){
			case TASK_STATE_WAITING:
				ret = taskQueue.removeTask(this);
				taskObject.onCancelTask();
				break;
			case TASK_STATE_RUNNING:
				taskQueue.terminateTaskRunning(taskThread,this);
				taskObject.onCancelTask();
				ret = true;
				break;
			case TASK_STATE_CANCEL:
				ret = true;
				break;
				
		}
		// The task reference is cleared in every case, so a worker reading getTaskObject
		// afterwards gets null and skips execution.
		taskObject = null;
		return ret;
	}
	/**
	 * 返回 TaskObject
	 */
	public TaskObject getTaskObject(){
		return taskObject;
	}
	/**
	 * 返回执行该任务的线程
	 */
	protected TaskThread getTaskThread(){
		return taskThread;
	}
	/**
	 * 设置指定的线程执行
	 */
	protected void setTaskThread(TaskThread taskThread){
		this.taskThread = taskThread;
	}
	/**
	 * 设置任务执行状态
	 */
	protected void setState(int state){
		this.state = state;
	}
	/**
	 * 获取 任务执行状态
	 */
	public int getState(){
		return state;
	}
}
