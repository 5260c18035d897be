/*
 * Runs one TCP connection on two threads: a reader (this Runnable) and a writer that drains a
 * queue of byte arrays. startSocketThread starts run, which calls openUrl to connect and then
 * loops: it polls until bytes arrive, reads them and passes them to listener.handleSocketData.
 * While disconnected, both loops wait up to 10 s on this object's monitor, and openUrl's notifyAll
 * wakes them. The writer also waits on the writeQueue monitor. Failures close the socket and
 * report codes 40, 41, 42 or 80 through handleSocketErr, and abort sets aborting so both loops
 * end.
 */
package com.obbetia.comm;

import com.obbetia.ice.swp.UniPacket;
import com.obbetia.mobile.logger.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import tordelio.EnumSvcCmd;

public class TcpSocket implements Runnable {

    private static final String tag = "TcpSocket";

    private Socket conn = null;
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Counts consecutive exceptions from in.available(); a successful call resets it to 0, and
     * available() throws once it passes 20.
     */
    private int numAvailableFailed = 0;
    /**
     * Set by abort to end both thread loops; only startSocketThread clears it, when it replaces a
     * terminated reader thread.
     */
    private boolean aborting;
    private Thread readThread = null;
    private Thread writeThread = null;
    private String url;
    private SocketDataListener listener;
    public int type;
    public int index;
    private static final int LENGTH_MAX_DIGITS = 3;
    /**
     * addWriteQueue drops without notice any array longer than this (65533 bytes), as well as
     * null.
     */
    private static final int MAX_MESSAGE_LENGTH = 65533;
    /**
     * Once the write counter passes 3000 bytes, the writer folds it into totalWriteByte and resets
     * it to zero.
     */
    private static final int MAX_UPDATE_BYTES = 3000;
    /**
     * Shared between callers of addWriteQueue and the writer thread; its monitor is also the
     * writer's wait/notify point.
     */
    private Vector<byte[]> writeQueue = new Vector<byte[]>();
    /**
     * True from a successful openUrl until close; both loops check it to choose between waiting
     * and doing I/O.
     */
    private boolean connecting;
    private Runnable writer;
    /**
     * These four counters are static, so they sum traffic across every TcpSocket; readBytes is
     * folded into the total only when getReadTotalBytes is called.
     */
    private  static long totalReadBytes = 0L;
    private  static long totalWriteByte = 0L;
    private static long readBytes = 0L;
    private static long writeBytes = 0L;

    public TcpSocket() {
        super();
        // Created but not started here; startSocketThread starts it.
        readThread = new Thread(this);
    }

    public static void initStat(){

    }

    /**
     * Starts the socket read thread. If it is already running but not connected, reconnects.
     */
    public void startSocketThread() {
        // A live reader only needs a new connection, not a new thread.
        if (readThread.isAlive()) {
            if (!isConnect()) {
                openUrl();
            }
        } else {
            // A Thread cannot be started twice, so a terminated one is replaced and aborting is
            // cleared so the new loop runs; a thread still in NEW state is started as is.
            if (readThread.getState() == Thread.State.TERMINATED) {
                aborting = false;
                readThread = new Thread(this);
            }
            readThread.start();
        }
    }

    public void run() {
        int available = 0;
        boolean hadeErr = false;
        // If this first connect fails, run returns at once and the reader thread ends.
        boolean r = openUrl();
        if (r) {
            // Only one writer thread runs at a time; a live one is reused across reconnects.
            if (writeThread == null || !writeThread.isAlive()) {
                startWrite();
            }
            String errStr = "123";
            while (!aborting) {
                hadeErr = false;
                Logger.i("gqw-p,tcpsocket readThread");
                Logger.i("gqw-p,tcpsocket readThread connecting" + connecting);
                try {
                    // When disconnected, the reader sleeps up to 10 s or until openUrl's
                    // notifyAll. This loop never reconnects by itself.
                    if (!connecting) {
                        Logger.i("gqw-p,tcpsocket readThread wait 10s");
                        synchronized (this) {
                            wait(10000);
                        }
                    }
                    available = 0;
                    // Polls in 50 ms steps so that a read is only attempted when bytes are waiting,
                    // which keeps in.read from blocking across close(); each idle step is a timed
                    // one-byte read that detects end of stream and pushes the byte back.
                    while (connecting) {
                        available = available();
                        if (available != 0) {
                            break;
                        }
                        waitForData();
                    }
                    // The connection dropped while polling, so the loop goes back to waiting.
                    if (!connecting) {
                        Logger.i("gqw-p,tcpsocket readThread connecting false return");
                        continue;
                    }
                    Logger.i("gqw-p,tcpsocket readThread  available=" + available);
                    // The buffer is sized to the count reported as waiting, and read may return
                    // fewer bytes, which is why len is passed on. For example, if 120 bytes are
                    // available, a 120-byte buffer is filled with up to 120 bytes.
                    byte[] recvBuf = new byte[available];
                    int len = in.read(recvBuf);
                    readBytes += len;
                    if(readBytes > MAX_UPDATE_BYTES){
                    }

                    // Data read after abort is discarded and the thread ends.
                    if (aborting) {
                        Logger.i("gqw-p,tcpsocket::run aborting  return");
                        return;
                    } else {
                        Logger.i("gqw-p,tcpsocket::run readBytes = " + readBytes);
                        if (listener != null) {
                            listener.handleSocketData(recvBuf, len, this);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (EOFException e1) {
                    hadeErr = true;
                    errStr = e1.toString();
                } catch (IOException e) {
                    hadeErr = true;
                    errStr = e.toString();
                } catch (Exception e) {
                    hadeErr = true;
                    errStr = e.toString();
                }
                // Any error closes the connection and reports code 41 with the exception text; the
                // loop then continues and waits for a reconnect.
                if (hadeErr) {
                    Logger.i("gqw-p, run");
                    close();
                    Logger.i("gqw-p,TcpSocket::run Err" + errStr);
                    if (listener != null) {
                        listener.handleSocketErr(41, errStr, this);
                    }
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public boolean isConnect() {
        return connecting;
    }

    /**
     * Returns true only after the socket is connected, both streams are set, and both waiting
     * threads have been woken.
     */
    public boolean openUrl() {
        boolean rt = false;
        boolean hadErr = false;

        String errStr = null;
        if (url == null || url.length() <= 0) {
            rt = false;
        }
        try {
            // host begins after the 9-character scheme prefix
            int hostIndex = 9;
            // The host starts 9 characters in. For a url whose tail is "host:8000", the host is
            // "host" and the port "8000"; with no colon after the host, the port is 0.
            int portInt = url.indexOf(':', hostIndex);
            String host, port;
            if (portInt < 0) {
                host = url.substring(hostIndex);
                port = "0";
            } else {
                host = url.substring(hostIndex, portInt);
                port = url.substring(portInt + 1);
            }
            Logger.i("gqw-p, openUrl URL " + host + ':' + port);
            InetSocketAddress socketAddress = new InetSocketAddress(host,
                    Integer.parseInt(port));
            conn = new Socket();
            // Connects with no timeout, so this blocks the calling thread until the connect
            // succeeds or fails.
            conn.connect(socketAddress);

            // The 50 ms read timeout makes waitForData's one-byte read end in
            // SocketTimeoutException, which gives the reader its polling step.
            conn.setSoTimeout(50);
            out = conn.getOutputStream();
            in = new PushbackInputStream(conn.getInputStream());

            // connecting is set before the notify so that the woken threads see the connection as
            // open.
            connecting = true;
            synchronized (this) {
                notifyAll();
            }

            // Wakes the writer so that data queued while disconnected is sent at once.
            synchronized (writeQueue) {
                writeQueue.notify();
                rt = true;
            }
        } catch (SecurityException e) {
            hadErr = false;
            rt = false;
            // A SecurityException is reported as code 80 with errStr still null, because the
            // message is stored only after the call; hadErr stays false, so code 40 is not sent as
            // well.
            if (listener != null) {

                listener.handleSocketErr(80, errStr,this);
            }
            errStr = e.getMessage();
        } catch (IllegalArgumentException e) {
            hadErr = true;
            errStr = e.getMessage();
        } catch (IOException e) {
            hadErr = true;
            errStr = e.getMessage();
        } catch (Exception e) {
            hadErr = true;
            errStr = e.getMessage();
        }
        // Every other failure is reported once as code 40.
        if (hadErr) {

            if (listener != null) {
                listener.handleSocketErr(40, errStr,this);
            }
            rt = false;
        }
        return rt;
    }

    /**
     * Marks the socket disconnected first so that both loops stop using the streams; every close
     * ignores its own exception. The queue is cleared only when aborting, so pending data survives
     * a reconnect.
     */
    private void close() {
        Logger.i("gqw-p,close");
        connecting = false;
        if (out != null) {
            try {
                out.close();
                synchronized (this) {
                    out = null;
                }
            } catch (Exception e) {
            }
        }
        if (in != null) {
            try {
                in.close();
                synchronized (this) {
                    in = null;
                }
            } catch (Exception e) {

            }
        }

        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {

            }
        }
        if (aborting) {
            synchronized (writeQueue) {
                writeQueue.removeAllElements();
                writeQueue.notify();
            }
        }
    }

    /**
     * Wakes the writer, then checks once a second until the queue is empty before closing. It
     * keeps waiting for as long as anything remains queued.
     */
    public void safeClose() {
        synchronized (writeQueue) {
            writeQueue.notify();
        }
        while (!writeQueue.isEmpty()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        Logger.i("gqw-p,safeClose");
        close();
    }

    /*
     * this function sets the aborting flag and causes the reader and writer
     * thread to exit, and forces the connection to close.
     */
    public void abort() {
        Logger.i("gqw-p, abort");
        aborting = true;
        close();
    }

    /**
     * Performs one read with the 50 ms timeout. A timeout just returns; a byte is pushed back so
     * that available() counts it. End of stream throws EOFException, which the IOException catch
     * rethrows only while still connected.
     */
    private void waitForData() throws IOException {
        InputStream pin = in;
        // After close sets in to null, or before any connect, there is nothing to probe, so it
        // returns at once.
        if (!(pin instanceof PushbackInputStream)) {
            return;
        }
        try {
            int b = pin.read();
            if (b < 0) {
                throw new EOFException();
            }
            ((PushbackInputStream) pin).unread(b);
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
            if (connecting) {
                throw e;
            }
        }
    }

    /**
     * @return number of bytes that can be read without blocking
     * @throws IOException after more than 20 consecutive failed checks
     */
    public int available() throws IOException {
        int available = 0;
        try {
            if (in != null) {
                available = in.available();
                numAvailableFailed = 0;
            }
        } catch (Throwable e) {
            ++numAvailableFailed;
            Logger.i("gqw-p,Tcpsocket::available error="+e.getMessage());
        } finally {
            // The check sits in finally, so the 21st consecutive failure resets the count and
            // throws; run then closes and reports code 41.
            if (numAvailableFailed > 20) {
                numAvailableFailed = 0;
                Logger.i("gqw-p,Tcpsocket::available error final");

                throw new IOException();
            }
        }
        return available;

    }

    /**
     * Same as addWriteQueue with notify set to true.
     */
    public void addwriteQueue(byte[] data) {
        addWriteQueue(data, true);
    }

    /**
     * With notify false, the data is queued without waking the writer; it is sent after the
     * writer's next notify or its 10 s timeout.
     */
    public void addWriteQueue(byte[] data, boolean notify) {
        if (data != null && data.length <= MAX_MESSAGE_LENGTH) {

            synchronized (writeQueue) {
                writeQueue.addElement(data);
                if (notify) {
                    writeQueue.notify();
                }
            }
        }
    }

    private void startWrite() {

        writer = new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                while (!aborting) {
                    // While disconnected, the writer waits on the same monitor as the reader, up
                    // to 10 s.
                    if (!connecting) {
                        synchronized (TcpSocket.this) {
                            try {
                                TcpSocket.this.wait(10000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (!writeQueue.isEmpty()) {
                        try {
                            // Peeks at the head without removing it; the element is removed only
                            // after a successful write, so after a failure it stays first and is
                            // retried after reconnect.
                            data = writeQueue.elementAt(0);
                            if (aborting) {
                                return;
                            } else {
                                // Decoding as a UniPacket only feeds the log line; the raw bytes
                                // are written unchanged.
                                UniPacket uniPacket = new UniPacket();
                                uniPacket.decode(data);
                                Logger.i("gqw-p,TcpSocket::startWrite cmd =" + EnumSvcCmd.convert(uniPacket.getCmdCode()).toString() + " ,seq = " + uniPacket.getRequestId());

                                out.write(data);
                                out.flush();
                                writeBytes += data.length;
                                if(writeBytes > MAX_UPDATE_BYTES){
                                    addWriteBytes();
                                }

                                // Arrays use identity equality, so this removes the exact array
                                // that was written.
                                writeQueue.removeElement(data);
                            }
                        } catch (Exception e) {
                            Logger.i("gqw-p,TcpSocket::startWrite error" + e.getMessage());
                            // A write failure closes the connection and reports code 42; the loop
                            // continues and waits for a reconnect.
                            close();
                            if (listener != null) {
                                listener.handleSocketErr(42, e.getMessage(),TcpSocket.this);
                            }
                        }
                    }

                    // An empty queue makes the writer sleep until addWriteQueue, openUrl, close
                    // while aborting, clearWriteQueue or safeClose notifies it, or until 10 s
                    // pass.
                    synchronized (writeQueue) {
                        if (writeQueue.size() == 0) {
                            try {
                                writeQueue.wait(10 * 1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        };
        writeThread = new Thread(writer);
        writeThread.start();
    }

    /**
     * Only stores the settings; nothing connects until startSocketThread is called.
     */
    public void initSocket(String url, int type, int index, SocketDataListener lis) {
        try {
            setURL(url);
            this.type = type;
            this.index = index;
            this.listener = lis;
        } catch (IllegalArgumentException iae) {
        }

    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setSocketDataListener(SocketDataListener lis) {
        listener = lis;
    }

    public void setTypeIndex(int type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * Clears the listener and the queue before abort, so no error callbacks or pending writes
     * follow.
     */
    public void release() {
        Logger.i("gqw-p, release");
        listener = null;
        writeQueue.removeAllElements();
        abort();
        try {
            this.notify();
            readThread.join(2000);
        } catch (Exception e) {
        }

    }

    /**
     * Moves the interval count into the running total and restarts the interval at zero.
     */
    private static void addReadBytes(){
        totalReadBytes += readBytes;
        readBytes = 0L;
    }

    private static void addWriteBytes(){
        totalWriteByte += writeBytes;
        writeBytes = 0L;
    }

    /**
     * Folds any pending count into the total before returning it.
     */
    public static long getReadTotalBytes(){
        addReadBytes();
        return totalReadBytes;
    }

    public static long getWriteTotalBytes(){
        addWriteBytes();
        return totalWriteByte;
    }

    public int getWriteQueueSize() {
        return this.writeQueue.size();
    }

    public void clearWriteQueue() {
        synchronized (writeQueue) {
            writeQueue.removeAllElements();
            writeQueue.notify();

        }
    }


}
