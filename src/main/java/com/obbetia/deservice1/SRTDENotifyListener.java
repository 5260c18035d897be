/*
 * A callback for reporting attribute changes; SRTDEInfoService implements it and forwards each
 * non-null value to its peer.
 */
package com.obbetia.deservice1;

public interface SRTDENotifyListener {
    public void onNotifyInfo(String attribute, String value);
}
