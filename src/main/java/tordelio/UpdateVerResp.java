/*
 * Holds a single reply-code byte and moves it through the Ice codec under tag 0. writeTo and
 * readFrom use that same tag, and readFrom stores the value through the setter. equals compares
 * the byte through IceUtil, and display appends it under its name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class UpdateVerResp extends IceStruct
{
    public byte cReplyCode = (byte) 0;

    /**
     * Returns the package-qualified name as a literal, which must follow any move or rename.
     */
    public String className()
    {
        return "tordelio.UpdateVerResp";
    }

    /**
     * The zero initializer is passed through the setter, so a default reply code is 0.
     */
    public UpdateVerResp()
    {
        setCReplyCode(cReplyCode);
    }

    public UpdateVerResp(byte cReplyCode)
    {
        setCReplyCode(cReplyCode);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    @Override
    public boolean equals(Object o)
    {
        UpdateVerResp t = (UpdateVerResp) o;
        return (IceUtil.equals(this.cReplyCode, t.cReplyCode));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copies via super.clone; null is returned if that throws and assertions are disabled.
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
        _os.write(cReplyCode, 0);
    }

    public void readFrom(IceInputStream _is)
    {
        // Read with the flag true and the current value passed along with tag 0.
        setCReplyCode(_is.read(cReplyCode, 0, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
    }


}
