package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * cReplyCode is under tag 0 and sPassword under tag 1, in the same order in every method.
 */
public final class RegAccountResp extends IceStruct {

    /**
     * Defaults are zero and an empty string.
     */
    public RegAccountResp()
    {
        cReplyCode = 0;
        sPassword = "";
        setCReplyCode(cReplyCode);
        setSPassword(sPassword);
    }

    public String className()
    {
        return "tordelio.RegAccountResp";
    }

    /**
     * Arguments are stored without checks, so sPassword may be null.
     */
    public RegAccountResp(byte cReplyCode, String sPassword)
    {
        setCReplyCode(cReplyCode);
        setSPassword(sPassword);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    public String getSPassword()
    {
        return sPassword;
    }

    public void setSPassword(String sPassword)
    {
        this.sPassword = sPassword;
    }

    @Override
    public boolean equals(Object o)
    {
        RegAccountResp t = (RegAccountResp)o;
        return IceUtil.equals(cReplyCode, t.cReplyCode) &&
            IceUtil.equals(sPassword, t.sPassword);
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
            // If super.clone() throws while assertions are off, null is returned.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(cReplyCode, 0);
        _os.write(sPassword, 1);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Passing the byte field picks the byte overload of read. Tags must match writeTo.
        setCReplyCode(_is.read(cReplyCode, 0, true));
        setSPassword(_is.readString(1, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
        _ds.display(sPassword, "sPassword");
    }

    public byte cReplyCode;
    public String sPassword;
}
