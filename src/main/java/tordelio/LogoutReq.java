package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Same shape as LoginReq: a single sPwdHash under tag 0.
 */
public final class LogoutReq extends IceStruct {

    /**
     * The default is an empty string. The other constructor stores whatever it gets, null
     * included.
     */
    public LogoutReq()
    {
        sPwdHash = "";
        setSPwdHash(sPwdHash);
    }

    public String className()
    {
        return "tordelio.LogoutReq";
    }

    public LogoutReq(String sPwdHash)
    {
        setSPwdHash(sPwdHash);
    }

    public String getSPwdHash()
    {
        return sPwdHash;
    }

    public void setSPwdHash(String sPwdHash)
    {
        this.sPwdHash = sPwdHash;
    }

    @Override
    public boolean equals(Object o)
    {
        LogoutReq t = (LogoutReq)o;
        return IceUtil.equals(sPwdHash, t.sPwdHash);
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
            // If super.clone() throws while assertions are off, the method returns null.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(sPwdHash, 0);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Must read tag 0, the tag writeTo uses.
        setSPwdHash(_is.readString(0, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(sPwdHash, "sPwdHash");
    }

    public String sPwdHash;
}
