/*
 * Checks that the router ThreadPool singleton and the webSDK ThreadPool both run submitted work,
 * counting each run down on a CountDownLatch and failing if the count does not reach zero within
 * ten seconds.
 */
package com.obbetia.router.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obbetia.webSDK.thread.ITask;

/** Both thread pools run the tasks handed to them. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolsTest {

	@Test
	public void routerPoolRunsMoreTasksThanThreads() throws Exception {
		final CountDownLatch done = new CountDownLatch(6);
		ThreadPool pool = ThreadPool.getInstance();
		// Six tasks are queued, and the latch reaches zero only if every one of them runs.
		for (int i = 0; i < 6; i++) {
			pool.addTask(new TaskObject() {
				public void setTaskObjectHandle(TaskObjectHandle poHandle) {}
				public void executeTask() { done.countDown(); }
				public void onCancelTask() {}
			});
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void webSdkPoolRunsTasksOnItsWorkers() throws Exception {
		final CountDownLatch done = new CountDownLatch(5);
		final AtomicInteger runs = new AtomicInteger();
		com.obbetia.webSDK.thread.ThreadPool pool = new com.obbetia.webSDK.thread.ThreadPool();
		for (int i = 0; i < 5; i++) {
			// Each task gets its own worker from getExecutor, and each worker is set and started
			// in turn.
			com.obbetia.webSDK.thread.ThreadPool.WorkThread worker = pool.getExecutor();
			worker.setTask(new ITask() {
				public void execute() { runs.incrementAndGet(); done.countDown(); }
			});
			worker.startTask();
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Destroying the pool wakes its idle workers, which run no task a second time.
		pool.destroy();
		// The half-second pause gives the woken workers time to run; runs staying at 5 shows that
		// none ran its task again.
		Thread.sleep(500);
		assertEquals(5, runs.get());
	}
}
