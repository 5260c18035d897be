/*
 * Carries a result byte and a package name string, moved through the Ice codec under tags 0 and 1.
 * writeTo emits both fields in tag order, and readFrom reads them back by the same tags and stores
 * them through the setters. equals compares both fields through IceUtil, and display appends each
 * under its name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class UpdateVerReq extends IceStruct
{
    public byte bResult = (byte) 0;

    public String bPackageName = "";

    /**
     * Fully qualified name as a fixed string, to be kept in step with the package and class name.
     */
    public String className()
    {
        return "tordelio.UpdateVerReq";
    }

    /**
     * The setters receive the initializers, so a default object has a zero byte and an empty name.
     */
    public UpdateVerReq()
    {
        setBResult(bResult);
        setBPackageName(bPackageName);
    }

    public UpdateVerReq(byte bResult, String bPackageName)
    {
        setBResult(bResult);
        setBPackageName(bPackageName);
    }

    public byte getBResult()
    {
        return bResult;
    }

    public void setBResult(byte bResult)
    {
        this.bResult = bResult;
    }

    public String getBPackageName()
    {
        return bPackageName;
    }

    public void setBPackageName(String bPackageName)
    {
        this.bPackageName = bPackageName;
    }

    @Override
    public boolean equals(Object o)
    {
        UpdateVerReq t = (UpdateVerReq) o;
        // Both fields must match under IceUtil.equals for a true result.
        return (IceUtil.equals(this.bResult, t.bResult))
                && (IceUtil.equals(this.bPackageName, t.bPackageName));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copies via super.clone; null is returned if that throws and assertions are off.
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
        // The tags used here, 0 and 1, are the same ones readFrom uses for each field.
        _os.write(bResult, 0);
        _os.write(bPackageName, 1);
    }

    public void readFrom(IceInputStream _is)
    {
        // Both fields are read with the flag true.
        setBResult(_is.read(bResult, 0, true));
        setBPackageName(_is.readString(1, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(bResult, "bResult");
        _ds.display(bPackageName, "bPackageName");
    }
}
