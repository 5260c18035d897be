/*
 * Carries a registration request of a package name string, a list of label strings and a single
 * byte, and converts it to and from the Ice codec streams under tags 0, 1 and 2. writeTo emits the
 * fields in tag order, and readFrom pulls them back by the same tags and stores each through its
 * setter. The list field is decoded against a static template list shared by all instances. equals
 * compares field by field through IceUtil, and display appends each field to a StringBuilder under
 * its own name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class RegRidReq extends IceStruct
{
    public String sPkgName = "";

    public ArrayList<String> groupLabel = null;

    public byte cPublicSig = (byte) 0;

    /**
     * The package-qualified name is a literal, so moving or renaming the class requires editing
     * this string too.
     */
    public String className()
    {
        return "tordelio.RegRidReq";
    }

    /**
     * Each setter is handed the field's own initializer, so a new object keeps the defaults: an
     * empty string, a null list and a zero byte.
     */
    public RegRidReq()
    {
        setSPkgName(sPkgName);
        setGroupLabel(groupLabel);
        setCPublicSig(cPublicSig);
    }

    public RegRidReq(String sPkgName, ArrayList<String> groupLabel, byte cPublicSig)
    {
        setSPkgName(sPkgName);
        setGroupLabel(groupLabel);
        setCPublicSig(cPublicSig);
    }

    public String getSPkgName()
    {
        return sPkgName;
    }

    public void setSPkgName(String sPkgName)
    {
        this.sPkgName = sPkgName;
    }

    public ArrayList<String> getGroupLabel()
    {
        return groupLabel;
    }

    public void setGroupLabel(ArrayList<String> groupLabel)
    {
        this.groupLabel = groupLabel;
    }

    public byte getCPublicSig()
    {
        return cPublicSig;
    }

    public void setCPublicSig(byte cPublicSig)
    {
        this.cPublicSig = cPublicSig;
    }

    @Override
    public boolean equals(Object o)
    {
        RegRidReq t = (RegRidReq) o;
        // Compares sPkgName, then groupLabel, then cPublicSig; the && chain stops at the first
        // pair IceUtil reports unequal.
        return (IceUtil.equals(this.sPkgName, t.sPkgName))
                && (IceUtil.equals(this.groupLabel, t.groupLabel))
                && (IceUtil.equals(this.cPublicSig, t.cPublicSig));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Delegates the copy to super.clone; if that throws, the assert stops execution only
            // when assertions are enabled, and otherwise o stays null and null is returned.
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
        // Tags 0, 1 and 2 here must match the tags readFrom uses for the same fields, or a round
        // trip would place values in the wrong fields.
        _os.write(sPkgName, 0);
        _os.write(groupLabel, 1);
        _os.write(cPublicSig, 2);
    }

    /**
     * Static, so one list serves every instance; it stays null until the first readFrom and is
     * used only as the argument to _is.read for tag 1.
     */
    static ArrayList<String> cache_groupLabel;

    public void readFrom(IceInputStream _is)
    {
        setSPkgName(_is.readString(0, true));
        // Built once, with a single empty string as its element, and then reused by every later
        // readFrom call.
        if (cache_groupLabel == null)
        {
            cache_groupLabel = new ArrayList<String>();
            String tmp = "";
            cache_groupLabel.add(tmp);
        }
        setGroupLabel((ArrayList<String>)  _is.read(cache_groupLabel, 1, true));
        // cPublicSig is the only field read with the flag false; the current field value is passed
        // in together with tag 2.
        setCPublicSig(_is.read(cPublicSig, 2, false));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(sPkgName, "sPkgName");
        _ds.display(groupLabel, "groupLabel");
        _ds.display(cPublicSig, "cPublicSig");
    }
}
