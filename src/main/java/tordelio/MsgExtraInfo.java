package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Four int fields under tags 0 to 3 in declaration order. writeTo, readFrom, equals and display
 * list them in that same order.
 */
public final class MsgExtraInfo extends IceStruct {

    /**
     * All four fields default to zero.
     */
    public MsgExtraInfo()
    {
        shAppId = 0;
        shUsrMsgNum = 0;
        shGroupMsgNum = 0;
        shBroadMsgNum = 0;
        setShAppId(shAppId);
        setShUsrMsgNum(shUsrMsgNum);
        setShGroupMsgNum(shGroupMsgNum);
        setShBroadMsgNum(shBroadMsgNum);
    }

    public String className()
    {
        return "tordelio.MsgExtraInfo";
    }

    /**
     * Arguments are stored as given. No range check is applied, so negative values pass through.
     */
    public MsgExtraInfo(int shAppId, int shUsrMsgNum, int shGroupMsgNum, int shBroadMsgNum)
    {
        setShAppId(shAppId);
        setShUsrMsgNum(shUsrMsgNum);
        setShGroupMsgNum(shGroupMsgNum);
        setShBroadMsgNum(shBroadMsgNum);
    }

    public int getShAppId()
    {
        return shAppId;
    }

    public void setShAppId(int shAppId)
    {
        this.shAppId = shAppId;
    }

    public int getShUsrMsgNum()
    {
        return shUsrMsgNum;
    }

    public void setShUsrMsgNum(int shUsrMsgNum)
    {
        this.shUsrMsgNum = shUsrMsgNum;
    }

    public int getShGroupMsgNum()
    {
        return shGroupMsgNum;
    }

    public void setShGroupMsgNum(int shGroupMsgNum)
    {
        this.shGroupMsgNum = shGroupMsgNum;
    }

    public int getShBroadMsgNum()
    {
        return shBroadMsgNum;
    }

    public void setShBroadMsgNum(int shBroadMsgNum)
    {
        this.shBroadMsgNum = shBroadMsgNum;
    }

    @Override
    public boolean equals(Object o)
    {
        MsgExtraInfo t = (MsgExtraInfo)o;
        // Compares every field, so instances are equal only when all four match.
        return IceUtil.equals(shAppId, t.shAppId) &&
            IceUtil.equals(shUsrMsgNum, t.shUsrMsgNum) &&
            IceUtil.equals(shGroupMsgNum, t.shGroupMsgNum) &&
            IceUtil.equals(shBroadMsgNum, t.shBroadMsgNum);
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
            // With assertions disabled, the method returns null if super.clone() throws.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(shAppId, 0);
        _os.write(shUsrMsgNum, 1);
        _os.write(shGroupMsgNum, 2);
        _os.write(shBroadMsgNum, 3);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Each call passes the current field, so the int overload of read is used. Tags must match
        // writeTo.
        setShAppId(_is.read(shAppId, 0, true));
        setShUsrMsgNum(_is.read(shUsrMsgNum, 1, true));
        setShGroupMsgNum(_is.read(shGroupMsgNum, 2, true));
        setShBroadMsgNum(_is.read(shBroadMsgNum, 3, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(shAppId, "shAppId");
        _ds.display(shUsrMsgNum, "shUsrMsgNum");
        _ds.display(shGroupMsgNum, "shGroupMsgNum");
        _ds.display(shBroadMsgNum, "shBroadMsgNum");
    }

    public int shAppId;
    public int shUsrMsgNum;
    public int shGroupMsgNum;
    public int shBroadMsgNum;
}
