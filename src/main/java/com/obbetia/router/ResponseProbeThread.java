/*
 * Probes connectivity by sending one GET request to a fixed web address and, if execute returns
 * without throwing, sets the waiting thread's responded flag.
 */
package com.obbetia.router;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ResponseProbeThread extends Thread {
    ResponseProbeThread(ResponseWaitThread outer) {
    	waitThread = outer;
	}
    public void run() {
    	String url = "http://www.baidu.com/";
		HttpGet requestForTest = new HttpGet(url);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.execute(requestForTest);
			// Any HTTP status counts as a response here.
			waitThread.responded = true;
		} catch (Exception e) {
			// no response: the waiting thread runs into its timeout
		}
     }
    
	private final ResponseWaitThread waitThread;
}
