package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * uiDbId is under tag 0 and sRid under tag 1. writeTo and readFrom must keep these pairs.
 */
public final class MsgAck extends IceStruct {

    /**
     * Defaults are zero and an empty string.
     */
    public MsgAck()
    {
        uiDbId = 0l;
        sRid = "";
        setUiDbId(uiDbId);
        setSRid(sRid);
    }

    public String className()
    {
        return "tordelio.MsgAck";
    }

    /**
     * Stores both arguments as given, so sRid may be null.
     */
    public MsgAck(long uiDbId, String sRid)
    {
        setUiDbId(uiDbId);
        setSRid(sRid);
    }

    public long getUiDbId()
    {
        return uiDbId;
    }

    public void setUiDbId(long uiDbId)
    {
        this.uiDbId = uiDbId;
    }

    public String getSRid()
    {
        return sRid;
    }

    public void setSRid(String sRid)
    {
        this.sRid = sRid;
    }

    @Override
    public boolean equals(Object o)
    {
        MsgAck t = (MsgAck)o;
        return IceUtil.equals(uiDbId, t.uiDbId) &&
            IceUtil.equals(sRid, t.sRid);
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // With assertions off, a failed super.clone() yields null.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(uiDbId, 0);
        _os.write(sRid, 1);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Passing the long field selects the long overload of read.
        setUiDbId(_is.read(uiDbId, 0, true));
        setSRid(_is.readString(1, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(uiDbId, "uiDbId");
        _ds.display(sRid, "sRid");
    }

    public long uiDbId;
    public String sRid;
}
