package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Five fields under tags 0 to 4 in declaration order. writeTo, readFrom and display all follow
 * that order.
 */
public final class LoginResp extends IceStruct {

    /**
     * Numeric fields default to zero, sErrNote to an empty string and redirectC2s to null.
     */
    public LoginResp()
    {
        cReplyCode = 0;
        uiSvrTime = 0l;
        shHelloInterval = 0;
        sErrNote = "";
        redirectC2s = null;
        setCReplyCode(cReplyCode);
        setUiSvrTime(uiSvrTime);
        setShHelloInterval(shHelloInterval);
        setSErrNote(sErrNote);
        setRedirectC2s(redirectC2s);
    }

    public String className()
    {
        return "tordelio.LoginResp";
    }

    /**
     * Values are stored as given, and none is checked.
     */
    public LoginResp(byte cReplyCode, long uiSvrTime, int shHelloInterval, String sErrNote, AccessServer redirectC2s)
    {
        setCReplyCode(cReplyCode);
        setUiSvrTime(uiSvrTime);
        setShHelloInterval(shHelloInterval);
        setSErrNote(sErrNote);
        setRedirectC2s(redirectC2s);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    public long getUiSvrTime()
    {
        return uiSvrTime;
    }

    public void setUiSvrTime(long uiSvrTime)
    {
        this.uiSvrTime = uiSvrTime;
    }

    public int getShHelloInterval()
    {
        return shHelloInterval;
    }

    public void setShHelloInterval(int shHelloInterval)
    {
        this.shHelloInterval = shHelloInterval;
    }

    public String getSErrNote()
    {
        return sErrNote;
    }

    public void setSErrNote(String sErrNote)
    {
        this.sErrNote = sErrNote;
    }

    public AccessServer getRedirectC2s()
    {
        return redirectC2s;
    }

    public void setRedirectC2s(AccessServer redirectC2s)
    {
        this.redirectC2s = redirectC2s;
    }

    @Override
    public boolean equals(Object o)
    {
        LoginResp t = (LoginResp)o;
        return IceUtil.equals(cReplyCode, t.cReplyCode) &&
            IceUtil.equals(uiSvrTime, t.uiSvrTime) &&
            IceUtil.equals(shHelloInterval, t.shHelloInterval) &&
            IceUtil.equals(sErrNote, t.sErrNote) &&
            IceUtil.equals(redirectC2s, t.redirectC2s);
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
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(cReplyCode, 0);
        _os.write(uiSvrTime, 1);
        _os.write(shHelloInterval, 2);
        _os.write(sErrNote, 3);
        // This is called even when redirectC2s is null, which is its default.
        _os.write(redirectC2s, 4);
    }

    /**
     * Shared by every instance. It is created on the first readFrom and reused after that.
     */
    static AccessServer cache_redirectC2s;
    @Override
    public void readFrom(IceInputStream _is)
    {
        // Each read passes the current field along with the tag. The tags must match those in
        // writeTo.
        setCReplyCode(_is.read(cReplyCode, 0, true));
        setUiSvrTime(_is.read(uiSvrTime, 1, true));
        setShHelloInterval(_is.read(shHelloInterval, 2, true));
        setSErrNote(_is.readString(3, true));

        if(null == cache_redirectC2s)
        {
            cache_redirectC2s = new AccessServer();
        }
        // The cast relies on read returning an AccessServer for tag 4. Any other type throws
        // ClassCastException here.
        setRedirectC2s((AccessServer) _is.read(cache_redirectC2s, 4, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
        _ds.display(uiSvrTime, "uiSvrTime");
        _ds.display(shHelloInterval, "shHelloInterval");
        _ds.display(sErrNote, "sErrNote");
        _ds.display(redirectC2s, "redirectC2s");
    }

    public byte cReplyCode;
    public long uiSvrTime;
    public int shHelloInterval;
    public String sErrNote;
    public AccessServer redirectC2s;
}
