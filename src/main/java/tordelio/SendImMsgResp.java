/*
 * Holds a reply to a message send as a reply-code byte and two lists of long ids, moved through
 * the Ice codec under tags 0, 1 and 2. writeTo emits the fields in tag order, and readFrom reads
 * them back by the same tags and stores each through its setter. Both lists are decoded against
 * static template lists that are created on first use and shared across instances.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class SendImMsgResp extends IceStruct
{
    public byte cReplyCode = (byte) 0;

    public ArrayList<Long> onlineList = null;

    public ArrayList<Long> offlineList = null;

    /**
     * Fully qualified name kept as a literal, tied to the package and class name.
     */
    public String className()
    {
        return "tordelio.SendImMsgResp";
    }

    /**
     * Passes the initializers back through the setters, so the code is zero and both lists are
     * null.
     */
    public SendImMsgResp()
    {
        setCReplyCode(cReplyCode);
        setOnlineList(onlineList);
        setOfflineList(offlineList);
    }

    public SendImMsgResp(byte cReplyCode, ArrayList<Long> onlineList, ArrayList<Long> offlineList)
    {
        setCReplyCode(cReplyCode);
        setOnlineList(onlineList);
        setOfflineList(offlineList);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    public ArrayList<Long> getOnlineList() {
        return onlineList;
    }

    public void setOnlineList(ArrayList<Long> onlineList) {
        this.onlineList = onlineList;
    }

    public ArrayList<Long> getOfflineList() {
        return offlineList;
    }

    public void setOfflineList(ArrayList<Long> offlineList) {
        this.offlineList = offlineList;
    }

    @Override
    public boolean equals(Object o)
    {
        SendImMsgResp t = (SendImMsgResp) o;
        // True only when the code and both lists all match under IceUtil.equals, checked left to
        // right.
        return (IceUtil.equals(this.cReplyCode, t.cReplyCode)) && (IceUtil.equals(this.onlineList, t.onlineList)) && (IceUtil.equals(this.offlineList, t.offlineList));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copies via super.clone; a CloneNotSupportedException yields null unless assertions
            // are enabled.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        // The tags written here are the same ones readFrom expects for each field.
        _os.write(cReplyCode, 0);
        _os.write(onlineList, 1);
        _os.write(offlineList, 2);
    }

    /**
     * Static template for the tag 1 read, holding a single 0L element once the first readFrom
     * creates it.
     */
    static ArrayList<Long> cache_onlineList;

    /**
     * Static template for the tag 2 read, built in the same way as cache_onlineList.
     */
    static ArrayList<Long> cache_offlineList;

    public void readFrom(IceInputStream _is)
    {
        // The code byte is read with the flag true and its current value passed along with tag 0.
        setCReplyCode(_is.read(cReplyCode, 0, true));
        if (cache_onlineList == null)
        {
            cache_onlineList = new ArrayList<Long>();
            Long tmp = 0L;
            cache_onlineList.add(tmp);
        }
        // Each list read passes its template list and the flag true, and the result is cast to
        // ArrayList<Long>.
        setOnlineList((ArrayList<Long>)  _is.read(cache_onlineList, 1, true));
        if (cache_offlineList == null)
        {
            cache_offlineList = new ArrayList<Long>();
            Long tmp = 0L;
            cache_offlineList.add(tmp);
        }
        setOfflineList((ArrayList<Long>)  _is.read(cache_offlineList, 2, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
        _ds.display(onlineList, "onlineList");
        _ds.display(offlineList, "offlineList");
    }
}
