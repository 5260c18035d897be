/*
 * Pairs a long with an int and moves them through the Ice codec under tags 0 and 1. readFrom reads
 * both fields back by the tags writeTo used and stores them through the setters. equals compares
 * both fields through IceUtil, and display appends each under its name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class Rid extends IceStruct
{
    public long uiUsrId = 0L;

    public int shApkId = 0;

    /**
     * Fully qualified name as a literal string; update it if the class moves.
     */
    public String className()
    {
        return "tordelio.Rid";
    }

    /**
     * Both setters receive the zero initializers, so a default object holds 0L and 0.
     */
    public Rid()
    {
        setUiUsrId(uiUsrId);
        setShApkId(shApkId);
    }

    public Rid(long uiUsrId, int shApkId)
    {
        setUiUsrId(uiUsrId);
        setShApkId(shApkId);
    }

    public long getUiUsrId()
    {
        return uiUsrId;
    }

    public void setUiUsrId(long uiUsrId)
    {
        this.uiUsrId = uiUsrId;
    }

    public int getShApkId()
    {
        return shApkId;
    }

    public void setShApkId(int shApkId)
    {
        this.shApkId = shApkId;
    }

    @Override
    public boolean equals(Object o)
    {
        Rid t = (Rid) o;
        // Both fields must be equal under IceUtil.equals for the result to be true.
        return (IceUtil.equals(this.uiUsrId, t.uiUsrId))
                && (IceUtil.equals(this.shApkId, t.shApkId));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copies through super.clone; with assertions disabled, a CloneNotSupportedException
            // leads to null being returned.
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
        // uiUsrId goes out as a long under tag 0 and shApkId as an int under tag 1, the same tags
        // readFrom uses.
        _os.write(uiUsrId, 0);
        _os.write(shApkId, 1);
    }

    public void readFrom(IceInputStream _is)
    {
        // Both reads pass the flag true and the current field value along with the tag.
        setUiUsrId(_is.read(uiUsrId, 0, true));
        setShApkId(_is.read(shApkId, 1, true));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(uiUsrId, "uiUsrId");
        _ds.display(shApkId, "shApkId");
    }
}
