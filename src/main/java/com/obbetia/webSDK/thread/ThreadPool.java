/*
 * Keeps reusable worker threads, starting with three idle ones and growing to at most ten. A
 * caller takes a worker with getExecutor, gives it a task, then calls startTask to wake it. After
 * the task the worker requeues itself, or ends when more than three exist. The idle queue is also
 * the monitor guarding poolSize and blocking callers while no worker is free.
 */
package com.obbetia.webSDK.thread;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ThreadPool {
	private static int MAX_THREAD_NUM = 10;
	private static int DEFAULT_THREAD_NUM = 3;
	
	private int poolSize = 0;
	
	private boolean isStop = false;
	private ConcurrentLinkedQueue<WorkThread> threadPool = new ConcurrentLinkedQueue<WorkThread>();
	
	
	public class WorkThread extends Thread{
		
		private ITask task;
		private boolean isDestroy = false;
		
		private Object lock = new Object();
		private boolean isWaiting = false;
		
		public ITask getTask(){
			return this.task;
		}
		public void setTask(ITask task){
			this.task = task;
		}
		
		public void startTask(){
			// Polls every 10 ms until the worker has set isWaiting inside lock, so taking lock
			// afterwards means it has released lock in wait and gets the notify.
			while(!isWaiting){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
				
			synchronized(lock){
				lock.notify();
			}
		}
		
		public void run(){
			while(!isStop && !isDestroy){
				
				synchronized(lock){
					try {
						isWaiting = true;
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				isWaiting = false;
				ITask task = getTask();
				setTask(null);
				// A wake without a task, such as an interrupt, goes back to waiting.
				if(task == null){
					continue;
				}
				
				try {
					if(task != null){
						task.execute();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				synchronized(threadPool){
					// Example: grown to five workers, a finishing worker sees 5 > 3, drops the
					// count to four and exits its loop.
					if(poolSize > DEFAULT_THREAD_NUM){
						poolSize --;
						isDestroy = true;
						threadPool.notifyAll();
					}
					else{
						threadPool.add(this);
						threadPool.notifyAll();
					}
				}
			}
		}
	}
	
	public ThreadPool(){
		for(int i=0; i<DEFAULT_THREAD_NUM; i++){
			WorkThread executor = new WorkThread();
			threadPool.add(executor);
			executor.start();
		}
		poolSize = DEFAULT_THREAD_NUM;
	}
	
	public void destroy(){
		synchronized(threadPool){
			isStop = true;
			threadPool.notifyAll();
			for(WorkThread t : threadPool){
				t.interrupt();
			}
			threadPool.clear();
		}
	}
	
	public WorkThread getExecutor(){
		synchronized(threadPool){
			WorkThread executor = null;
			if(threadPool.size() > 0){
				executor = threadPool.poll();
			}
			else if(poolSize < MAX_THREAD_NUM){
				executor = new WorkThread();
				poolSize ++;
				executor.start();
			}
			else{
				try {
					// Blocks until a worker is requeued, one retires, or destroy runs; after
					// destroy it can return null.
					while(threadPool.size() == 0 && poolSize >= MAX_THREAD_NUM && !isStop){
						threadPool.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				executor = threadPool.poll();
				if(executor == null && poolSize < MAX_THREAD_NUM && !isStop){
					executor = new WorkThread();
					poolSize ++;
					executor.start();
				}
			}
			return executor;
		}
	}
	
	/**
	 * Takes no arguments, so it is not the JVM launch entry point; it shows the required call
	 * order.
	 */
	public static void main(){
		ThreadPool pool = new ThreadPool();
		WorkThread executor = pool.getExecutor();
		executor.setTask(new ITask(){
			public void execute() throws Exception {
				System.out.println("task...");
			}
		});
		executor.startTask();
		pool.destroy();
	}
}
