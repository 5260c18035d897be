/*
 * Holds nine integer client settings as a mutable struct that can be serialized, parsed, compared,
 * copied and printed. Values enter through either constructor or the setters. writeTo emits each
 * field under a fixed tag from 0 to 8, and readFrom fills the fields back through the setters
 * using the same tags, so the two methods must keep the same field-to-tag mapping. display prints
 * the same fields in the same order, labelled with their names. Every field is also public, so
 * callers can bypass the setters.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class ClientParam extends IceStruct {

    /**
     * Every field defaults to 0 except maxNotifyTimes, which is 2, and reportReadInterval, which
     * is 480. readFrom passes each field's current value to the input stream, so on a fresh
     * instance these defaults are the values handed over.
     */
    public ClientParam() {
        this.reconnectInterval = 0;
        this.setReconnectInterval(this.reconnectInterval);
        this.getC2sIpInterval = 0;
        this.setGetC2sIpInterval(this.getC2sIpInterval);
        this.getOfflineMsgInterval = 0;
        this.setGetOfflineMsgInterval(this.getOfflineMsgInterval);
        this.getOfflinetTimes = 0;
        this.setGetOfflinetTimes(this.getOfflinetTimes);
        this.logCheckInterval = 0;
        this.setLogCheckInterval(this.logCheckInterval);
        this.logCommitMaxNum = 0;
        this.setLogCommitMaxNum(this.logCommitMaxNum);
        this.logCommitMaxInterval = 0;
        this.setLogCommitMaxInterval(this.logCommitMaxInterval);
        this.maxNotifyTimes = 2;
        this.setMaxNotifyTimes(this.maxNotifyTimes);
        this.reportReadInterval = 480;
        this.setReportReadInterval(this.reportReadInterval);
    }

    /**
     * Assigns all nine fields through the setters in tag order 0 to 8. Because every parameter is
     * an int in a fixed position, swapping two arguments still compiles and silently stores values
     * in the wrong fields.
     */
    public ClientParam(int reconnectInterval, int getC2sIpInterval, int getOfflineMsgInterval, int getOfflinetTimes, int logCheckInterval, int logCommitMaxNum, int logCommitMaxInterval, int maxNotifyTimes, int reportReadInterval) {
        this.setReconnectInterval(reconnectInterval);
        this.setGetC2sIpInterval(getC2sIpInterval);
        this.setGetOfflineMsgInterval(getOfflineMsgInterval);
        this.setGetOfflinetTimes(getOfflinetTimes);
        this.setLogCheckInterval(logCheckInterval);
        this.setLogCommitMaxNum(logCommitMaxNum);
        this.setLogCommitMaxInterval(logCommitMaxInterval);
        this.setMaxNotifyTimes(maxNotifyTimes);
        this.setReportReadInterval(reportReadInterval);
    }

    public int getReconnectInterval() {
        return this.reconnectInterval;
    }

    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public int getGetC2sIpInterval() {
        return this.getC2sIpInterval;
    }

    public void setGetC2sIpInterval(int getC2sIpInterval) {
        this.getC2sIpInterval = getC2sIpInterval;
    }

    public int getGetOfflineMsgInterval() {
        return this.getOfflineMsgInterval;
    }

    public void setGetOfflineMsgInterval(int getOfflineMsgInterval) {
        this.getOfflineMsgInterval = getOfflineMsgInterval;
    }

    public int getGetOfflinetTimes() {
        return this.getOfflinetTimes;
    }

    public void setGetOfflinetTimes(int getOfflinetTimes) {
        this.getOfflinetTimes = getOfflinetTimes;
    }

    public int getLogCheckInterval() {
        return this.logCheckInterval;
    }

    public void setLogCheckInterval(int logCheckInterval) {
        this.logCheckInterval = logCheckInterval;
    }

    public int getLogCommitMaxNum() {
        return this.logCommitMaxNum;
    }

    public void setLogCommitMaxNum(int logCommitMaxNum) {
        this.logCommitMaxNum = logCommitMaxNum;
    }

    public int getLogCommitMaxInterval() {
        return this.logCommitMaxInterval;
    }

    public void setLogCommitMaxInterval(int logCommitMaxInterval) {
        this.logCommitMaxInterval = logCommitMaxInterval;
    }

    public int getMaxNotifyTimes() {
        return this.maxNotifyTimes;
    }

    public void setMaxNotifyTimes(int maxNotifyTimes) {
        this.maxNotifyTimes = maxNotifyTimes;
    }

    public int getReportReadInterval() {
        return this.reportReadInterval;
    }

    public void setReportReadInterval(int reportReadInterval) {
        this.reportReadInterval = reportReadInterval;
    }

    /**
     * Compares the nine fields pairwise with IceUtil.equals and stops at the first difference. For
     * example, two default instances compare equal, but setting maxNotifyTimes to 3 on one makes
     * the result false.
     */
    public boolean equals(Object obj) {
        ClientParam t = (ClientParam)obj;
        return IceUtil.equals(this.reconnectInterval, t.reconnectInterval) && IceUtil.equals(this.getC2sIpInterval, t.getC2sIpInterval) && IceUtil.equals(this.getOfflineMsgInterval, t.getOfflineMsgInterval) && IceUtil.equals(this.getOfflinetTimes, t.getOfflinetTimes) && IceUtil.equals(this.logCheckInterval, t.logCheckInterval) && IceUtil.equals(this.logCommitMaxNum, t.logCommitMaxNum) && IceUtil.equals(this.logCommitMaxInterval, t.logCommitMaxInterval) && IceUtil.equals(this.maxNotifyTimes, t.maxNotifyTimes) && IceUtil.equals(this.reportReadInterval, t.reportReadInterval);
    }

    /**
     * Relies on super.clone for a field-by-field copy, and since all nine fields are primitive
     * ints the copy shares no state with the original. If super.clone throws
     * CloneNotSupportedException, the assert only fires when assertions are enabled; otherwise
     * null is returned.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    /**
     * Writes each field with its tag, 0 for reconnectInterval through 8 for reportReadInterval.
     * readFrom reads back with the same numbers, so renumbering one side alone would load values
     * into the wrong fields.
     */
    public void writeTo(IceOutputStream _os) {
        _os.write(this.reconnectInterval, 0);
        _os.write(this.getC2sIpInterval, 1);
        _os.write(this.getOfflineMsgInterval, 2);
        _os.write(this.getOfflinetTimes, 3);
        _os.write(this.logCheckInterval, 4);
        _os.write(this.logCommitMaxNum, 5);
        _os.write(this.logCommitMaxInterval, 6);
        _os.write(this.maxNotifyTimes, 7);
        _os.write(this.reportReadInterval, 8);
    }

    /**
     * Each call passes the field's current value and its tag, then stores the result through the
     * setter. Tags 7 and 8 (maxNotifyTimes and reportReadInterval) pass false as the third
     * argument, whereas tags 0 to 6 pass true.
     */
    public void readFrom(IceInputStream _is) {
        this.setReconnectInterval(_is.read(this.reconnectInterval, 0, true));
        this.setGetC2sIpInterval(_is.read(this.getC2sIpInterval, 1, true));
        this.setGetOfflineMsgInterval(_is.read(this.getOfflineMsgInterval, 2, true));
        this.setGetOfflinetTimes(_is.read(this.getOfflinetTimes, 3, true));
        this.setLogCheckInterval(_is.read(this.logCheckInterval, 4, true));
        this.setLogCommitMaxNum(_is.read(this.logCommitMaxNum, 5, true));
        this.setLogCommitMaxInterval(_is.read(this.logCommitMaxInterval, 6, true));
        this.setMaxNotifyTimes(_is.read(this.maxNotifyTimes, 7, false));
        this.setReportReadInterval(_is.read(this.reportReadInterval, 8, false));
    }

    /**
     * Wraps the caller's builder and level in a displayer and appends every field, labelled with
     * its field name, in tag order. The output accumulates in _os and nothing is returned.
     */
    public void display(StringBuilder _os, int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(this.reconnectInterval, "reconnectInterval");
        _ds.display(this.getC2sIpInterval, "getC2sIpInterval");
        _ds.display(this.getOfflineMsgInterval, "getOfflineMsgInterval");
        _ds.display(this.getOfflinetTimes, "getOfflinetTimes");
        _ds.display(this.logCheckInterval, "logCheckInterval");
        _ds.display(this.logCommitMaxNum, "logCommitMaxNum");
        _ds.display(this.logCommitMaxInterval, "logCommitMaxInterval");
        _ds.display(this.maxNotifyTimes, "maxNotifyTimes");
        _ds.display(this.reportReadInterval, "reportReadInterval");
    }

    /**
     * Returns the fully qualified name as a literal, so it has to be edited by hand if the class
     * is renamed or moved to another package.
     */
    public String className() {
        return "tordelio.ClientParam";
    }

    /**
     * These public fields are the storage the getters and setters wrap, and assigning to them
     * directly skips the setters.
     */
    public int reconnectInterval;
    public int getC2sIpInterval;
    public int getOfflineMsgInterval;
    public int getOfflinetTimes;
    public int logCheckInterval;
    public int logCommitMaxNum;
    public int logCommitMaxInterval;
    public int maxNotifyTimes;
    public int reportReadInterval;
}
