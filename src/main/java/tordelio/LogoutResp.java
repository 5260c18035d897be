package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * cReplyCode is under tag 0 and sErrNote under tag 1. The two stream methods must agree on both.
 */
public final class LogoutResp extends IceStruct {

    /**
     * Defaults are zero and an empty string.
     */
    public LogoutResp()
    {
        cReplyCode = 0;
        sErrNote = "";
        setCReplyCode(cReplyCode);
        setSErrNote(sErrNote);
    }

    public String className()
    {
        return "tordelio.LogoutResp";
    }

    /**
     * Arguments are stored as given, with no range or null check.
     */
    public LogoutResp(byte cReplyCode, String sErrNote)
    {
        setCReplyCode(cReplyCode);
        setSErrNote(sErrNote);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    public String getSErrNote()
    {
        return sErrNote;
    }

    public void setSErrNote(String sErrNote)
    {
        this.sErrNote = sErrNote;
    }

    @Override
    public boolean equals(Object o)
    {
        LogoutResp t = (LogoutResp)o;
        return IceUtil.equals(cReplyCode, t.cReplyCode) &&
            IceUtil.equals(sErrNote, t.sErrNote);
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
            // With assertions disabled this is skipped and clone returns null.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(cReplyCode, 0);
        _os.write(sErrNote, 1);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Passing the byte field picks the byte overload of read, whose result fits setCReplyCode.
        // Tag 0 comes first, as in writeTo.
        setCReplyCode(_is.read(cReplyCode, 0, true));
        setSErrNote(_is.readString(1, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
        _ds.display(sErrNote, "sErrNote");
    }

    public byte cReplyCode;
    public String sErrNote;
}
