/*
 * Unit of work run by a pool worker, which prints any thrown exception.
 */
package com.obbetia.webSDK.thread;

public interface ITask {
	public void execute() throws Exception;
}
