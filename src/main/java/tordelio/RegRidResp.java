/*
 * Holds a reply to a registration request as a reply-code byte, a package name and a result
 * string, and moves them through the Ice codec under tags 0, 1 and 2. writeTo and readFrom walk
 * the fields in the same tag order, and readFrom stores each value through its setter. equals,
 * clone and display follow the same field-by-field pattern as the request class.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class RegRidResp extends IceStruct
{
    public byte cReplyCode = (byte) 0;

    public String sPkgName = "";

    public String sRid = "";

    /**
     * Returns the fully qualified name as a fixed string, which must be kept in step with the
     * package and class name.
     */
    public String className()
    {
        return "tordelio.RegRidResp";
    }

    /**
     * Passes the initializer values back through the setters, leaving cReplyCode at zero and both
     * strings empty.
     */
    public RegRidResp()
    {
        setCReplyCode(cReplyCode);
        setSPkgName(sPkgName);
        setSRid(sRid);
    }

    public RegRidResp(byte cReplyCode, String sPkgName, String sRid)
    {
        setCReplyCode(cReplyCode);
        setSPkgName(sPkgName);
        setSRid(sRid);
    }

    public byte getCReplyCode()
    {
        return cReplyCode;
    }

    public void setCReplyCode(byte cReplyCode)
    {
        this.cReplyCode = cReplyCode;
    }

    public String getSPkgName()
    {
        return sPkgName;
    }

    public void setSPkgName(String sPkgName)
    {
        this.sPkgName = sPkgName;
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
        RegRidResp t = (RegRidResp) o;
        // All three fields must match under IceUtil.equals; evaluation stops at the first
        // mismatch.
        return (IceUtil.equals(this.cReplyCode, t.cReplyCode))
                && (IceUtil.equals(this.sPkgName, t.sPkgName))
                && (IceUtil.equals(this.sRid, t.sRid));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copy comes from super.clone; should it throw, null is returned unless assertions are
            // enabled.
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
        // Each field goes out under the same tag that readFrom reads it from.
        _os.write(cReplyCode, 0);
        _os.write(sPkgName, 1);
        _os.write(sRid, 2);
    }

    public void readFrom(IceInputStream _is)
    {
        // All three fields are read with the flag true; the byte read gets the current cReplyCode
        // passed alongside tag 0.
        setCReplyCode(_is.read(cReplyCode, 0, true));
        setSPkgName(_is.readString(1, true));
        setSRid(_is.readString(2, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(cReplyCode, "cReplyCode");
        _ds.display(sPkgName, "sPkgName");
        _ds.display(sRid, "sRid");
    }
}
