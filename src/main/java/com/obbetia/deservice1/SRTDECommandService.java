/*
 * Carries remote commands as JSON with action "exec", command and params. execCmd sends one;
 * onProcessData passes each incoming exec to the listener's onExecCmd.
 */
package com.obbetia.deservice1;

public class SRTDECommandService extends SRTDEService {
    public interface SRTDECmdListener extends SRTDEServiceListener {
        public void onExecCmd(String command, String params);
    }

    public SRTDECommandService() {
        super("CommandService");
    }

    public void execCmd(String command, String params) {
        SRTDEData data = new SRTDEData();
        data.addValue("action", "exec");
        data.addValue("command", command);
        data.addValue("params", params);
        sendData(data.toString().getBytes());
    }

    @Override
    public void onProcessData(String target, byte[] data, int dataLen) {
        // The listener must implement SRTDECmdListener, or this cast throws ClassCastException.
        SRTDECmdListener infoListener = (SRTDECmdListener) listener;
        if (infoListener != null) {
            SRTDEData deData = new SRTDEData(data, dataLen);
            String action = deData.getStringValue("action");
            if ("exec".equals(action)) {
                infoListener.onExecCmd(deData.getStringValue("command"),
                        deData.getStringValue("params"));
            }
        }
    }
}
