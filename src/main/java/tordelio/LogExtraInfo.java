package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Holds sMac under tag 0 and uiGWIp under tag 1. writeTo and readFrom must keep the same tag for
 * each field.
 */
public final class LogExtraInfo extends IceStruct {

    /**
     * Defaults are an empty string and zero.
     */
    public LogExtraInfo()
    {
        sMac = "";
        uiGWIp = 0l;
        setSMac(sMac);
        setUiGWIp(uiGWIp);
    }

    public String className()
    {
        // A literal, so renaming or moving the class leaves it unchanged.
        return "tordelio.LogExtraInfo";
    }

    public LogExtraInfo(String sMac, long uiGWIp)
    {
        setSMac(sMac);
        setUiGWIp(uiGWIp);
    }

    public String getSMac()
    {
        return sMac;
    }

    public void setSMac(String sMac)
    {
        this.sMac = sMac;
    }

    public long getUiGWIp()
    {
        return uiGWIp;
    }

    public void setUiGWIp(long uiGWIp)
    {
        this.uiGWIp = uiGWIp;
    }

    @Override
    public boolean equals(Object o)
    {
        LogExtraInfo t = (LogExtraInfo)o;
        return IceUtil.equals(sMac, t.sMac) &&
            IceUtil.equals(uiGWIp, t.uiGWIp);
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
            // With assertions disabled this falls through and clone returns null.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(sMac, 0);
        _os.write(uiGWIp, 1);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        setSMac(_is.readString(0, true));
        setUiGWIp(_is.read(uiGWIp, 1, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        // Labels are plain strings and do not follow field renames.
        _ds.display(sMac, "sMac");
        _ds.display(uiGWIp, "uiGWIp");
    }

    public String sMac;
    public long uiGWIp;
}
