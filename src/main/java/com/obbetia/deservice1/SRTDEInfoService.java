/*
 * Exchanges attribute values with a peer. notifyInfo sends action "notify" and queryInfo sends
 * action "query". Incoming data is dispatched on its "type" key: a notify goes to onReceiveInfo,
 * and a query is answered with the value from onQueryInfo. As an SRTDENotifyListener, it forwards
 * local changes on a new thread each time.
 */
package com.obbetia.deservice1;

public class SRTDEInfoService extends SRTDEService implements
        SRTDENotifyListener {
    public SRTDEInfoService() {
        super("InfoService");
        // Sets a 5120-byte transfer buffer for this service.
        super.setTransferBufferSize(5120);
    }

    public SRTDENotifyListener getNotifyListener() {
        return this;
    }

    public void notifyInfo(String attribute, String value) {
        SRTDEData data = new SRTDEData();
        data.addValue("action", "notify");
        data.addValue("attr", attribute);
        data.addValue("value", value);
        sendData(data.toString().getBytes());
    }

    public void queryInfo(String attribute) {
        SRTDEData data = new SRTDEData();
        data.addValue("action", "query");
        data.addValue("attr", attribute);
        sendData(data.toString().getBytes());
    }

    @Override
    public void onProcessData(String target, byte[] data, int dataLen) {
        SRTDEListener infoListener = listener;
        if (infoListener != null) {
            SRTDEData deData = new SRTDEData(data, dataLen);
            String action = deData.getStringValue("type");
            if ("notify".equals(action)) {
                infoListener.onReceiveInfo("notify", deData.getStringValue("attr"),
                        deData.getStringValue("value"));
            } else if ("query".equals(action)) {

                // A reply is sent back to the asking target only when the listener returns a
                // non-null value.
                String value = infoListener.onQueryInfo(deData.getStringValue("attr"));
                if (value != null) {
                    SRTDEData sendData = new SRTDEData();
                    sendData.addValue("action", "notify");
                    sendData.addValue("attr", deData.getStringValue("attr"));
                    sendData.addValue("value", value);
                    sendData(target, sendData.toString().getBytes());
                }
            }
        }
    }

    @Override
    public void onNotifyInfo(final String attribute, final String value) {
        if (value != null) {
            // Each notification sends on its own thread, so the caller never waits on sendData.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notifyInfo(attribute, value);
                }
            }).start();
        }
    }
}
