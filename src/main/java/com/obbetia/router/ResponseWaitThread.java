/*
 * Starts a probe and polls its flag every 100 ms until it is set or the timeout elapses, then
 * posts 1 to the handler on response, 0 otherwise.
 */
package com.obbetia.router;

import android.os.Handler;

class ResponseWaitThread extends Thread {

    ResponseWaitThread(Handler handler, int timeout) {
		super();
		this.handler = handler;
		this.timeout = timeout;
	}
    
    boolean responded = false;

    private final int timeout;
    private final Handler handler;

    @Override
    public void run() {
    	new ResponseProbeThread(this).start();
    	int timePassed = 0;
    	try {
    		// timeout counts milliseconds; e.g. 250 stops after three sleeps, since 300 is not
    		// below it.
    		while ( !responded && timePassed < timeout ) {
    			sleep(100);
        		if ( !responded ) {
        			timePassed += 100;
        		}
        	}
		} catch (InterruptedException e) {
			// the result is reported below
		} finally {
			if ( !responded ) {
    			handler.sendEmptyMessage(0);
    		} else {
    			handler.sendEmptyMessage(1);
    		}
		}
    }
    
}
