/*
 * Callback interface whose implementer handles an interrupt request and an exit request.
 */
package com.obbetia.mobile.utils;

public interface ThreadHeartStop {

    /**
     * 请求识别
     */
    public abstract void onHeartInterrupt();

    /**
     * 请求退出
     */
    public abstract void onHeartExit();

}
