package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Carries only sPwdHash, written and read under tag 0.
 */
public final class LoginReq extends IceStruct {

    /**
     * The default is an empty string. The one-argument constructor stores its argument as given,
     * null included.
     */
    public LoginReq()
    {
        sPwdHash = "";
        setSPwdHash(sPwdHash);
    }

    public String className()
    {
        return "tordelio.LoginReq";
    }

    public LoginReq(String sPwdHash)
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
        LoginReq t = (LoginReq)o;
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
            // With assertions disabled, a failed super.clone() leaves o null, and that null is
            // returned.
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
        // Tag 0 here must match the tag used in writeTo.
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
