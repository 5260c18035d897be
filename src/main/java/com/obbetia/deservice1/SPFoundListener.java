package com.obbetia.deservice1;

import com.obbetia.deservice1.api.Device;

/**
 * Receives each device found during discovery.
 */
public interface SPFoundListener {
    /**
     *找到时回调
     * @param d 返回发现的设备
     */
    public void findDevice(Device d);
}
