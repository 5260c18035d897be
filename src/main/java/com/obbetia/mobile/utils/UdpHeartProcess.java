/*
 * Keeps a UDP heartbeat channel to a server list alive. The outer run loop is a supervisor that
 * checks every 10 s that both worker threads are alive. If either is not, begin stops the old
 * pair, init makes a new DatagramSocket shared by both, and the pair is started again. HeartBeat
 * sends "DEV_ID interval [barcode]" datagrams each interval and moves to the next address after
 * repeated unanswered sends. Receiver reads the replies: OK marks the heartbeat answered, hb
 * changes the interval and re replaces the address list. After each send, HeartBeat reports its
 * target through IpChangeLister, so Receiver only acts on packets from that IP. Worker failures
 * call back into restart, which interrupts the supervisor's sleep.
 */
package com.obbetia.mobile.utils;

import android.annotation.SuppressLint;

import com.obbetia.mobile.push.PushUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 心跳机制,负责维护主机通道
 * 
 */

public class UdpHeartProcess implements Runnable, ThreadReceiveStop,
                                             ThreadHeartStop {

    /**
     * Starting addresses as "host:port"; nextHBSvr splits each at the first colon. They stay in
     * use until an re reply supplies a new list.
     */
    private static final String[] CFG_DEFAULT_DNS_ADDR = new String[] {
        "status.example:30100",
        "status2.example:30100" };

    /**
     * Heartbeat interval in milliseconds. It is also the value Receiver falls back to when an hb
     * parameter does not parse.
     */
    private static final int CFG_DEFAULT_HB_INTEVAL = 30000;

    /**
     * Size of Receiver's reusable buffer; a longer datagram is cut to this length by receive.
     */
    private static final int CFG_BUFFER_SIZE = 8192;

    /** 数据包接收等待超时，单位：毫秒 */
    private static final int CFG_SO_TIMEOUT = 3000;

    /**
     * HeartBeat sends and Receiver receives on this one socket, so replies come back to the same
     * local port the heartbeats leave from.
     */
    private DatagramSocket socket;


    private HeartBeat heartBeat;

    private Receiver receiver;

    private boolean runFlag = true;

    private Thread mainThread = null;

    /**
     * 初始化
     */
    private void init() {
        
        // Closing the previous socket makes an old Receiver blocked in receive throw, so it can
        // see its cleared runFlag and end.
        try {
            if (socket != null)
                socket.close();
            socket = new DatagramSocket();
            // The receive timeout returns control to Receiver every 3 s so it can re-check
            // runFlag.
            socket.setSoTimeout(CFG_SO_TIMEOUT);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        receiver = new Receiver(socket);
        receiver.setThreadReceiveStop(this);

        // The 4-argument constructor already resolves the first address, and reports failures to
        // this object through onHeartInterrupt.
        heartBeat = new HeartBeat(socket, CFG_DEFAULT_DNS_ADDR,
                CFG_DEFAULT_HB_INTEVAL, this);
        heartBeat.setDEV_ID(getMac());
        heartBeat.setBarcode(getBarCode());

        // Receiver must learn each send target before it can accept OK, hb or re replies. It also
        // needs the heartBeat reference to pass those replies on.
        heartBeat.setIpChangeLister(receiver);

        receiver.setHeartBeat(heartBeat);
    } // end init()

    public void startThread() {
        System.out.println("startThread start");
        // The flag is set before the alive check, so calling this after exit() lets a new
        // supervisor loop run.
        runFlag = true;

        if (mainThread != null && mainThread.isAlive()) {
            System.out.println("mainthread is running");
            return;
        }

        mainThread = new Thread(this);

        mainThread.start();
    }

    /**
     * 开始
     */
    private void begin() {

        String devId = getMac();

        // With no usable MAC, neither worker starts. The supervisor keeps its status at 1 and
        // retries every 3 s.
        if (devId == null)
            return;

        if (receiver != null) {
            if (receiver.isAlive()) {
                
                // exit only clears a flag and interrupts; it does not wait. The old threads may
                // still be running briefly while init replaces the socket.
                receiver.exit();
            }
            receiver = null;
        }

        if (heartBeat != null && heartBeat.isAlive()) {
           
            heartBeat.exit();
        }

        init();
        
        receiver.start();
        heartBeat.start();
    }

    /**
     * 退出
     */
    public void exit() {

        // Clearing the flag first, then interrupting, wakes the supervisor from its sleep and ends
        // its loop. Workers are then stopped and the socket closed; a later startThread builds a
        // fresh one through init.
        runFlag = false;
        if (mainThread != null)
            mainThread.interrupt();
        if (receiver != null)
            receiver.exit();
        if (heartBeat != null)
            heartBeat.exit();
        if (socket != null) {
            socket.close();
            socket = null;
        }

    }

    /**
     * 重新开始
     * 
     */
    private void restart() {
        // netIsConnected returns true here, so restart interrupts mainThread. That cuts the
        // supervisor's sleep short and makes it re-check the workers at once. It runs on the
        // worker thread that reported the problem.
        if (netIsConnected())
            mainThread.interrupt();
        else
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }
    
    private boolean netIsConnected(){
        return true;
    }
    
    @SuppressLint("DefaultLocale")
    private String getMac() {
        String macAddress = PushUtil.getDeviceMacAddress();
        
        System.out.println("start mac=" +macAddress);
        // Lowercases the value and deletes every non-hex character. For example,
        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". A result shorter than 12 characters is
        // returned as null.
        macAddress = macAddress.toLowerCase();
        Pattern p = Pattern.compile("[^0-9a-f]");
        
        Matcher m = p.matcher(macAddress);
        while (m.find()) {
            macAddress = macAddress.replaceAll(m.group(), "");
        }  
        if(macAddress.length()<12)
            macAddress = null;
        
        return macAddress;
        
    }
    
    private String getBarCode() {
        String barCode = PushUtil.getBarCode();
        // A missing barcode becomes "", so a heartbeat sent while isDns is true ends with a
        // trailing space.
        barCode = barCode==null?"":barCode;
        return barCode;        
    }

    @Override
    public void run() {
        while (runFlag) {
            int serviceStatus = 0;
            // Status 1 means a worker is missing or dead and triggers begin. Otherwise the loop
            // just sleeps 10 s; an interrupt from restart ends that sleep early.
            if (heartBeat == null || !heartBeat.isAlive()
                    || receiver == null || !receiver.isAlive())
                serviceStatus = 1;

            switch (serviceStatus) {
                case 0:
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception ex) {
                    }
                    break;
                case 1:
                    begin();
                    try {
                        // The shorter 3 s pause after begin lets a failed start, such as a null
                        // MAC, be retried sooner.
                        Thread.sleep(3 * 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                default:
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 测试
     * 
     * @param args
     */
    public static void main(String[] args) {
        UdpHeartProcess ins = new UdpHeartProcess();
        ins.startThread();

    }

    @Override
    public void onHeartInterrupt() {
        restart();
    }

    @Override
    public void onHeartExit() {
    }

    @Override
    public void onRevInterrupt() {
        restart();
    }

    @Override
    public void onRevExit() {
    }

    /**
     * 心跳维护类，定期发送心跳数据包，保持心跳链路通畅
     * <p>
     * 通畅状态判断：从dns服务器查询到的所有心跳服务器地址，当其中某台主机超过3次接收不到数据，则进入异常
     * <p>
     * 异常处理：
     * -----1，移除该异常主机
     * -----2，当前已经到dns服务器查询，重新获取最新心跳服务器
     * <p>
     */
    public static class HeartBeat extends Thread {

        private static final String SPLIT_CHAR = " ";

        /**
         * Floor for the interval: any value of 1000 ms or less is raised to 1000.
         */
        private static final int MIN_HB_INTERVAL = 1 * 1000;

        /**
         * Belongs to newInstance; init builds HeartBeat through the public constructor instead.
         */
        private static HeartBeat _instance = null;

        private String barcode = "";

        private String DEV_ID = "000000000001";

        private boolean runFlag = true;

        private InetAddress currentServer;

        private int currentPort;

        private String[] svrAddrs;

        private int interval;

        /**
         * Round-robin counter into svrAddrs. Reset to -1 so the next nextHBSvr lands on index 0.
         */
        private long changeCount;

        /**
         * 连续未收到回复的发送次数,如果>=3会发送包到另一个ip
         */
        private int sendFlag = 0;

        /**
         * 收到回复后置为true,每次发送后置为false
         */
        private boolean hasReceivePacket = true;

        private DatagramSocket socket;

        private ThreadHeartStop heartStop;

        /**
         * While true, heartbeats carry the barcode. Receiver sets it false after accepting an re
         * list.
         */
        private boolean isDns = true;

        private IpChangeLister lister;

        /**
         * Leaves heartStop unset; it must be supplied through setThreadHeartStop.
         */
        private HeartBeat(DatagramSocket socket, String[] hbSvrAddrs,
                int hbInterval) {

            this.socket = socket;

            setHBInterval(hbInterval);

            setHBSvrAddrs(hbSvrAddrs);

        }

        public boolean isDns() {
            return isDns;
        }


        public void setDns(boolean isDns) {
            this.isDns = isDns;
        }


        public String getBarcode() {
            return barcode;
        }


        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }


        public String getDEV_ID() {
            return DEV_ID;
        }


        public void setDEV_ID(String dEV_ID) {
            DEV_ID = dEV_ID;
        }

        public void setThreadHeartStop(ThreadHeartStop heartStop) {
            this.heartStop = heartStop;
        }

        public boolean isHasReceivePacket() {
            return hasReceivePacket;
        }

        public void setHasReceivePacket(boolean hasReceivePacket) {
            this.hasReceivePacket = hasReceivePacket;
        }

        public void setIpChangeLister(IpChangeLister lister) {
            this.lister = lister;
        }

        public HeartBeat(DatagramSocket socket, String[] hbSvrAddrs,
                int hbInterval, ThreadHeartStop heartStop) {

            // heartStop is set before setHBSvrAddrs because that call may already report a bad
            // address during construction.
            this.setThreadHeartStop(heartStop);

            this.socket = socket;

            setHBInterval(hbInterval);

            setHBSvrAddrs(hbSvrAddrs);

        }

        /**
         * info
         * 
         * @param socket
         * @param hbSvrAddrs
         * @param hbInterval
         */

        public static HeartBeat newInstance(DatagramSocket socket,
                String[] hbSvrAddrs, int hbInterval) {

            for (String tdebug : hbSvrAddrs) {

            }

            // A HeartBeat on the same socket is reconfigured in place. One on a different socket
            // is stopped and replaced.
            if (_instance == null) {
                _instance = new HeartBeat(socket, hbSvrAddrs, hbInterval);
            }
            else if (socket.equals(_instance.socket)) {
                _instance.setHBInterval(hbInterval);
                _instance.setHBSvrAddrs(hbSvrAddrs);
            }
            else {
                _instance.exit();
                _instance = new HeartBeat(socket, hbSvrAddrs, hbInterval);
            }

            return _instance;
        }

        /**
         * 设置心跳地址
         * 
         * @param hbSvrAddrs
         */
        private void setHBSvrAddrs(String[] hbSvrAddrs) {
            this.svrAddrs = hbSvrAddrs;

            if (hbSvrAddrs.length == 0) {
                this.runFlag = false;
                heartStop.onHeartInterrupt();
            }
            // 如果地址发生改变，强制变换到下一个地址
            this.changeCount = -1;
            this.nextHBSvr();
        }

        /**
         * 设置心跳间隔
         * 
         * @param hbInterval
         */
        public void setHBInterval(int hbInterval) {
            this.interval = hbInterval <= MIN_HB_INTERVAL ? MIN_HB_INTERVAL
                    : hbInterval;
            // The interrupt wakes the run loop's sleep so the new interval takes effect on the
            // next cycle. run catches it and keeps looping.
            this.interrupt();
        }

        /**
         * 变换到下一个主机
         */
        private void nextHBSvr() {
            changeCount++;
            // For example, with 2 addresses, changeCount 0, 1, 2 picks indexes 0, 1, 0. A colon
            // missing or at position 0, an unknown host, or a bad port notifies the supervisor and
            // keeps the previous currentServer and currentPort.
            int idx = (int) (changeCount % svrAddrs.length);
            String addr = svrAddrs[idx];
            if (addr != null) {
                int tmp = addr.indexOf(":");
                if (tmp <= 0) {
                    heartStop.onHeartInterrupt();
                    return;
                }
                try {
                    this.currentServer = InetAddress.getByName(addr.substring(
                            0, tmp));
                    this.currentPort = Integer
                            .parseInt(addr.substring(tmp + 1).trim());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    heartStop.onHeartInterrupt();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    heartStop.onHeartInterrupt();
                }
            }
        }

        @Override
        public void run() {
            String hbReqStr;

            DatagramPacket packet;

            while (runFlag) {
                // 记录开始处理时间
                long tsBegin = System.currentTimeMillis();

                // 连续3次未收到回复，切换服务器地址
                if (sendFlag >= 3) {
                    onChangeAddress();
                    sendFlag = 0;
                }

                // 心跳包内容：设备ID+SPLIT_CHAR+心跳间隔毫秒[+SPLIT_CHAR+barcode]
                if (isDns)
                    hbReqStr = DEV_ID + SPLIT_CHAR + interval + SPLIT_CHAR
                            + barcode;
                else
                    hbReqStr = DEV_ID + SPLIT_CHAR + interval;

                // 发送udp Packet
                packet = new DatagramPacket(hbReqStr.getBytes(), hbReqStr
                        .getBytes().length);
                packet.setAddress(this.currentServer);
                packet.setPort(this.currentPort);


                try {
                    // sendFlag counts earlier sends still unanswered. With no replies, sends 1 to
                    // 4 carry 0, 1, 2, 3, and the server switch happens at the top of the fifth
                    // cycle. An OK between sends resets it to 0.
                    if (hasReceivePacket)
                        sendFlag = 0;
                    else
                        sendFlag++;
                    socket.send(packet);
                    hasReceivePacket = false;
                    // Reports the target only after a successful send, so Receiver compares
                    // replies against the address actually used.
                    lister.currentIp(currentServer.getHostAddress(),
                                     currentPort);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception other than IOException, unlike a plain send IOException, ends
                    // this heartbeat thread. The supervisor then rebuilds both workers.
                    heartStop.onHeartInterrupt();
                    // 结束当前心跳线程，重启
                    this.exit();
                }
                // 发送完毕，进行线程等待处理
                // 队列休息时间
                long sleepTime = interval
                        - (System.currentTimeMillis() - tsBegin); // 休息时间
                // For example, with a 30000 ms interval, 200 ms of work leaves 29800 ms of sleep.
                // A negative value, or one above the interval after a clock change, falls back to
                // the full interval.
                if (sleepTime < 0 || sleepTime > interval) {
                    // 队列处理时间超过阀值，强制休息
                    sleepTime = interval;
                }
                try {
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onPacketRecv(SocketAddress sourceAddr) {
            // Set only by Receiver for an OK from the current IP and port; the next send then
            // resets sendFlag.
            setHasReceivePacket(true);
        }

        /**
         * 改变服务器地址处理; 这个情况只有发送3个udp包时,没有回复才执行.
         */
        private void onChangeAddress() {

            // Moves to the next address in the list, wrapping around.
            if (svrAddrs != null && svrAddrs.length >= 1) {
                nextHBSvr();
            }
        }

        /**
         * exit
         */
        public void exit() {
            this.runFlag = false;
            // The interrupt stops the sleep, so the thread ends without waiting up to a full
            // interval.
            this.interrupt();
        }

        public static interface IpChangeLister {
            public void currentIp(String ip, int port);
        }

    } // End HeartBeat

    /**
     * 返回命令类型
     */
    public enum CMDType {
        /**
         * Matched against the first two bytes of a packet. unknown stands for any other text.
         */
        OK, re, hb, unknown;

        private String _unknownName;

        public static CMDType safeValueOf(String name) {
            // The OK start value is replaced on every path. A null name gives null, and a
            // non-matching name gives unknown.
            CMDType _return = OK;
            try {
                _return = (name != null) ? valueOf(name) : null;
            } catch (Exception e) {
                _return = unknown;
                // The name is stored on the single shared unknown constant, so toString reports
                // the most recent unmatched name.
                _return._unknownName = name;
            }
            return _return;
        }

        @Override
        public String toString() {
            return _unknownName == null ? name() : _unknownName;
        }
    }

    /**
     * 接收服务器返回的消息,保持心跳链接正常
     * <p>
     * 保证communicator线程持续有效
     * 
     */
    public static class Receiver extends Thread implements HeartBeat.IpChangeLister {

        /**
         * Byte at index 2 that separates the command from its parameter text.
         */
        private static final byte CMD_SPLIT = '|';

        private ThreadReceiveStop receiveStop;

        /** 退出标记 */
        private boolean runFlag = true;

        private DatagramPacket recvPacket;

        private HeartBeat heartBeat = null;

        /**
         * Static, so it is shared by all Receiver instances. It holds the last value taken from an
         * hb reply.
         */
        private static int hbInterval = CFG_DEFAULT_HB_INTEVAL;

        /** The socket. */
        private DatagramSocket socket;

        /**
         * Empty until the first currentIp call, so no reply matches check before the first
         * heartbeat has been sent.
         */
        private String currSendIP = "";

        private int currSendPort = 0;

        /**
         * Constructor.
         * 
         */
        public Receiver(DatagramSocket socket) {
            this.socket = socket;
            recvPacket = new DatagramPacket(new byte[CFG_BUFFER_SIZE],
                    CFG_BUFFER_SIZE);
        }

        public void setThreadReceiveStop(ThreadReceiveStop receiveStop) {

            this.receiveStop = receiveStop;
        }

        public void setSocket(DatagramSocket socket) {
            this.socket = socket;
        }

        public HeartBeat getHeartBeat() {
            return heartBeat;
        }

        public void setHeartBeat(HeartBeat heartBeat) {

            this.heartBeat = heartBeat;

        }

        @Override
        public void run() {
            DatagramPacket packet = this.recvPacket;
            SocketAddress sourceAddr = null;
            int dataLength;
            byte[] data;
            String paramStr;
            CMDType cmdType;
            while (this.runFlag) {
                try {
                    // receive shrinks the packet length to the last datagram's size. This restores
                    // the full buffer before each read.
                    packet.setLength(CFG_BUFFER_SIZE);
                    this.socket.receive(packet);
                    sourceAddr = packet.getSocketAddress();
                    dataLength = packet.getLength();
                    data = packet.getData();

                    if (dataLength < 2) {
                        System.err.println("Error Packet(len<2) from "
                                + sourceAddr);
                        continue;
                    }
                    // The first two bytes decoded with the platform charset select the command.
                    cmdType = CMDType.safeValueOf(new String(data, 0, 2));
                    if (cmdType == null || cmdType == CMDType.unknown) {
                        System.err.println("Error Packet(unknown) from "
                                + sourceAddr + ", packet: "
                                + new String(data, 0, dataLength));
                        continue;
                    }
                    paramStr = null;
                    // For example, "re|a:1,b:2" gives command re and parameter "a:1,b:2". "OK" or
                    // "hb|" has no parameter because the length must exceed 3.
                    if (dataLength > 3 && CMD_SPLIT == data[2]) {
                        paramStr = new String(data, 3, dataLength - 3);
                    }
                    executeCMD(sourceAddr, cmdType, paramStr);
                } catch (SocketTimeoutException e) {
                    // 接收超时，继续等待
                } catch (IOException e) {
                    // Reached when the socket is closed by init or exit. The 3 s pause avoids a
                    // tight loop before runFlag is checked again.
                    e.printStackTrace();
                    try {
                        sleep(3 * 1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } // end run()

        private void executeCMD(SocketAddress sourceAddr, CMDType cmdType,
                String paramStr) {

            switch (cmdType) {
                case re:// 处理服务器发回的正确ip列表
                    // Accepted from the current server's IP on any port. An empty first entry
                    // leaves the list unchanged. setHBSvrAddrs is private, but Receiver can call
                    // it because both classes are nested in UdpHeartProcess.
                    if (paramStr != null && check(sourceAddr, currSendIP)) {
                        // 解析处理服务器地址返回列表
                        String[] hbSvrAddrs = paramStr.split(",");

                        if (hbSvrAddrs.length > 0 && hbSvrAddrs[0].length() > 0) {
                            if (heartBeat == null) {
                                receiveStop.onRevInterrupt();
                            }
                            else {
                                heartBeat.setDns(false);
                                heartBeat.setHBSvrAddrs(hbSvrAddrs);
                            }
                        }
                    }
                    break;

                case hb:
                    // 设置新的处理时间
                    if (check(sourceAddr, currSendIP)) {
                        try {
                            // A missing or non-numeric parameter falls back to 30000.
                            // setHBInterval then applies the floor, so "500" becomes 1000.
                            hbInterval = Integer.parseInt(paramStr);
                        } catch (Exception ex) {
                            hbInterval = CFG_DEFAULT_HB_INTEVAL;

                        }
                        if (heartBeat != null)
                            heartBeat.setHBInterval(hbInterval);
                    }
                    break;

                case OK:
                    // OK needs both the IP and the port of the last send target to match, unlike
                    // re and hb.
                    if (check(sourceAddr, currSendIP, currSendPort)) {
                        if (heartBeat != null)
                            heartBeat.onPacketRecv(sourceAddr);
                    }
                    break;
                case unknown:
                    break;
            }

        }

        /**
         * 终止线程
         */
        public void exit() {

            this.runFlag = false;

            this.interrupt();
        }

        private boolean check(SocketAddress addr, String currip, int currport) {

            String ip = "";
            int port = 0;
            try {
                // If addr is not an InetSocketAddress, ip stays "" and port 0, so neither equals a
                // real send target.
                ip = ((InetSocketAddress) addr).getAddress().getHostAddress();

                port = ((InetSocketAddress) addr).getPort();

            } catch (Exception ex) {

            }

            if (addr == null || addr.equals(""))
                return false;
            else {

                // IPs are compared as text, case-insensitively, against the string HeartBeat
                // reported.
                if (!ip.equalsIgnoreCase(currip))
                    return false;

                if (port != currport)
                    return false;
            }
            return true;
        }

        /**
         * Same as the three-argument check but ignores the port.
         */
        private boolean check(SocketAddress addr, String currip) {

            String ip = "";
            int port = 0;
            try {
                ip = ((InetSocketAddress) addr).getAddress().getHostAddress();

                port = ((InetSocketAddress) addr).getPort();

            } catch (Exception ex) {

            }
            if (addr == null || addr.equals(""))
                return false;
            else {
                if (!ip.equalsIgnoreCase(currip))
                    return false;

            }
            return true;
        }

        @Override
        public void currentIp(String ip, int port) {

            // Called from the HeartBeat thread after every send; run reads these fields on the
            // receiving thread.
            this.currSendIP = ip;
            this.currSendPort = port;
        }
    }// END COMMUNICATOR

}
