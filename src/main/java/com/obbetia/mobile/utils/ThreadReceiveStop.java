/*
 * Callback interface whose implementer handles a re-recognition request and an exit request.
 */
package com.obbetia.mobile.utils;

public interface ThreadReceiveStop {
    
    /**
     * 请求重新识别
     */
    public abstract void onRevInterrupt();
    
    public abstract void onRevExit();

}
