package com.obbetia.router.threadpool;

/** 
* 任务对象,实现该接口及 executeTask 方法用以执行任务
*/
public interface TaskObject {
	/**
	 * 设置 TaskObject's 与TaskObjectHandle 实现双向关联
	 */
	public void setTaskObjectHandle(TaskObjectHandle poHandle);
	/**
	 * 由ThreadPool 的<code>TaskThread</code>回调执行该方法 
	 */
	public void executeTask() throws InterruptedException;
	/**
	 * 任务在队列中就被取消时回调该方法;如果任务在执行中被取消,ThreadPool会中断执行它的<code>TaskThread</code>,
	 * 应在该方法中做相应的处理
	 */
	public void onCancelTask();
	
}
