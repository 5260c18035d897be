/*
 * Carries an outgoing message as a time value, a message id, the message text and two lists of
 * long ids, converted to and from the Ice codec under tags 0 to 4. writeTo emits the five fields
 * in tag order, and readFrom reads them back by the same tags and stores each through its setter.
 * The two lists are decoded against static template lists that are created on first use and shared
 * by every instance. equals compares all five fields through IceUtil, and display appends each
 * under its name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class SendImMsgReq extends IceStruct
{
    public long dwMsgTime = 0L;

    public long dwMsgId = 0L;

    public String sMsg = "";

    public ArrayList<Long> vecUsrId = null;

    public ArrayList<Long> vecAccountId = null;

    /**
     * Returns the package-qualified class name as a literal.
     */
    public String className()
    {
        return "tordelio.SendImMsgReq";
    }

    /**
     * Each setter receives the field's initializer, so a default object has two zero longs, an
     * empty message and two null lists.
     */
    public SendImMsgReq()
    {
        setDwMsgTime(dwMsgTime);
        setDwMsgId(dwMsgId);
        setSMsg(sMsg);
        setVecUsrId(vecUsrId);
        setVecAccountId(vecAccountId);
    }

    public SendImMsgReq(long dwMsgTime, long dwMsgId, String sMsg, ArrayList<Long> vecUsrId, ArrayList<Long> vecAccountId)
    {
        setDwMsgTime(dwMsgTime);
        setDwMsgId(dwMsgId);
        setSMsg(sMsg);
        setVecUsrId(vecUsrId);
        setVecAccountId(vecAccountId);
    }

    public long getDwMsgTime()
    {
        return dwMsgTime;
    }

    public void setDwMsgTime(long dwMsgTime)
    {
        this.dwMsgTime = dwMsgTime;
    }

    public long getDwMsgId()
    {
        return dwMsgId;
    }

    public void setDwMsgId(long dwMsgId)
    {
        this.dwMsgId = dwMsgId;
    }

    public String getSMsg()
    {
        return sMsg;
    }

    public void setSMsg(String sMsg)
    {
        this.sMsg = sMsg;
    }

    public ArrayList<Long> getVecUsrId()
    {
        return vecUsrId;
    }

    public void setVecUsrId(ArrayList<Long> vecUsrId)
    {
        this.vecUsrId = vecUsrId;
    }

    public ArrayList<Long> getVecAccountId()
    {
        return vecAccountId;
    }

    public void setVecAccountId(ArrayList<Long> vecAccountId)
    {
        this.vecAccountId = vecAccountId;
    }

    @Override
    public boolean equals(Object o)
    {
        SendImMsgReq t = (SendImMsgReq) o;
        // Fields are compared in declaration order, and the first pair IceUtil reports unequal
        // makes the result false.
        return (IceUtil.equals(this.dwMsgTime, t.dwMsgTime))
                && (IceUtil.equals(this.dwMsgId, t.dwMsgId))
                && (IceUtil.equals(this.sMsg, t.sMsg))
                && (IceUtil.equals(this.vecUsrId, t.vecUsrId))
                && (IceUtil.equals(this.vecAccountId, t.vecAccountId));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // The copy is produced by super.clone; if that throws, null is returned unless
            // assertions are enabled.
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
        // Tags 0 to 4 follow declaration order and must stay aligned with readFrom, which reads
        // the same fields under the same numbers.
        _os.write(dwMsgTime, 0);
        _os.write(dwMsgId, 1);
        _os.write(sMsg, 2);
        _os.write(vecUsrId, 3);
        _os.write(vecAccountId, 4);
    }

    /**
     * Static template for the tag 3 read, shared by all instances; it stays null until the first
     * readFrom call.
     */
    static ArrayList<Long> cache_vecUsrId;

	/**
	 * Separate static template for the tag 4 read, filled the same way as cache_vecUsrId.
	 */
	static ArrayList<Long> cache_vecAccountId;

    public void readFrom(IceInputStream _is)
    {
        // Both long fields are read with the flag true, with their current values passed alongside
        // the tag.
        setDwMsgTime(_is.read(dwMsgTime, 0, true));
        setDwMsgId(_is.read(dwMsgId, 1, true));
        setSMsg(_is.readString(2, true));
        // Built once, with a single 0L element, then reused by every later call.
        if (cache_vecUsrId == null)
        {
            cache_vecUsrId = new ArrayList<Long>();
            Long tmp = 0L;
            cache_vecUsrId.add(tmp);
        }
        // The result of _is.read is cast to ArrayList<Long> before it is stored through the
        // setter.
        setVecUsrId((ArrayList<Long>)  _is.read(cache_vecUsrId, 3, true));
        if (cache_vecAccountId == null)
        {
            cache_vecAccountId = new ArrayList<Long>();
            Long tmp = 0L;
            cache_vecAccountId.add(tmp);
        }
        setVecAccountId((ArrayList<Long>)  _is.read(cache_vecAccountId, 4, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(dwMsgTime, "dwMsgTime");
        _ds.display(dwMsgId, "dwMsgId");
        _ds.display(sMsg, "sMsg");
        _ds.display(vecUsrId, "vecUsrId");
        _ds.display(vecAccountId, "vecAccountId");
    }
}
