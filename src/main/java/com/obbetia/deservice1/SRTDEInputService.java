/*
 * Carries input events as JSON with type "input", action and params. input sends one;
 * onProcessData passes each incoming one to the listener's onInput.
 */
package com.obbetia.deservice1;

public class SRTDEInputService extends SRTDEService {
    public interface SRTDEInputListener extends SRTDEServiceListener {
        public void onInput(String action, String params);
    }

    public SRTDEInputService() {
        super("SkyInput");
    }

    public void input(String action, String params) {
        SRTDEData data = new SRTDEData();
        data.addValue("type", "input");
        data.addValue("action", action);
        data.addValue("params", params);
        sendData(data.toString().getBytes());
    }

    @Override
    public void onProcessData(String target, byte[] data, int dataLen) {
        // The listener must implement SRTDEInputListener, or this cast throws ClassCastException.
        SRTDEInputListener infoListener = (SRTDEInputListener) listener;
        if (infoListener != null) {
            SRTDEData deData = new SRTDEData(data, dataLen);
            String action = deData.getStringValue("type");
            if (action != null && action.equals("input")) {
                infoListener.onInput(deData.getStringValue("action"),
                        deData.getStringValue("params"));
            }
        }
    }
}
