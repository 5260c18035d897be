/*
 * Keeps a link alive with one-second probes. Once the base service is active, a check thread sends
 * "alivecheck" every second, and the peer answers "yes", which sets replied. Missed answers are
 * counted; after checkNum misses in a row the listener gets onInterrupted, and the next answer
 * brings onRecovered. Deactivation sends "@bye", and a bye from the peer is reported as
 * onDisConnected.
 */
package com.obbetia.deservice1;

import android.util.Log;

public class SRTDEAliveService extends SRTDEService implements
        SRTDEService.SRTDEServiceListener, Runnable {
    private Thread checkThread = null;
    private boolean interrupted;
    /**
     * Set to true by the peer's "yes" on the receiving thread, and cleared by the check thread
     * before each probe.
     */
    boolean replied = true;
    SRTAliveListener deadListener = null;
    private String target = null;
    private boolean needCheck = true;
    private final static String TAG = "Vicki_Chen";

    public SRTDEAliveService(SRTAliveListener listener) {
        super("AliveService");
        deadListener = listener;
    }

    public interface SRTAliveListener {
        public void onAlive(String target);

        public void onDead();

        public void onDisConnected(String target);

        public void onInterrupted();

        public void onRecovered(String target);
    }

    /**
     * The number of consecutive missed one-second probes before onInterrupted; the default 10
     * means about 10 seconds of silence.
     */
    private int checkNum = 10;

    public void setCheckNum(int num) {
        checkNum = num;
    }

    /**
     * Takes effect only if called before activation, because the check thread is started in
     * onServiceActived.
     */
    public void disableCheck() {
        needCheck = false;
    }

    public void alivecheck() {
        SRTDEData data = new SRTDEData();
        data.addValue("value", "alivecheck");
        sendData(data.toByteArray());
    }

    private void sendByeBye() {
        SRTDEData data = new SRTDEData();
        data.addValue("value", "@bye");
        sendData(data.toByteArray());
    }

    @Override
    public void onProcessData(String target, byte[] data, int dataLen) {
        SRTDEData infoData = new SRTDEData(data, dataLen);
        String value = infoData.getStringValue("value");
        if (value != null) {
            // A probe is answered directly to the sender named by target.
            if (value.equals("alivecheck")) {
                SRTDEData sendData = new SRTDEData();
                sendData.addValue("value", "yes");
                sendData(target, sendData.toByteArray());
            } else if (value.equals("yes")) {
                replied = true;
            }
        }
    }

    @Override
    public void onServiceActived(SRTDEService service, String targetName) {
        System.out.println("Alive Service actived");
        if (deadListener != null) {
            deadListener.onAlive(targetName);
        }
        this.target = targetName;
        // At most one check thread exists; run clears the field on exit so that a later activation
        // starts a new one.
        if (checkThread == null && needCheck) {
            checkThread = new Thread(this);
            checkThread.start();
        }
    }

    @Override
    public void onServiceDeactived(SRTDEService service, String targetName) {
        sendByeBye();

    }

    @Override
    public void run() {

        int i = 0;
        replied = true;
        interrupted = false;
        while (super.isActive()) {

            // Trace with checkNum 3 and no answers: the first pass sees the initial true and sets
            // i to 0, then the misses give i values of 1, 2 and 3, and onInterrupted fires on the
            // fourth pass.
            if (replied == true) {
                if (interrupted) {
                    if (deadListener != null) {
                        deadListener.onRecovered(target);
                    }
                    interrupted = false;
                }
                i = 0;
            } else {
                i++;
            }

            // onInterrupted is reported once per outage; interrupted blocks repeats until a reply
            // clears it.
            if (interrupted == false) {
                if (i >= checkNum) {
                    if (deadListener != null) {
                        deadListener.onInterrupted();
                    }
                    interrupted = true;
                }
            }
            replied = false;
            alivecheck();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        checkThread = null;
    }

    @Override
    public void onReceiveBye(String targetNickName) {
        Log.d("handan", "SRTDEAliveService onDisConnected");
        if (deadListener != null) {
            deadListener.onDisConnected(targetNickName);
        }
    }
}
