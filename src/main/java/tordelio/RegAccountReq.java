package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * Carries sLicense alone, written and read under tag 0.
 */
public final class RegAccountReq extends IceStruct {

    /**
     * The default is an empty string. The other constructor keeps its argument as given, null
     * included.
     */
    public RegAccountReq()
    {
        sLicense = "";
        setSLicense(sLicense);
    }

    public String className()
    {
        return "tordelio.RegAccountReq";
    }

    public RegAccountReq(String sLicense)
    {
        setSLicense(sLicense);
    }

    public String getSLicense()
    {
        return sLicense;
    }

    public void setSLicense(String sLicense)
    {
        this.sLicense = sLicense;
    }

    @Override
    public boolean equals(Object o)
    {
        RegAccountReq t = (RegAccountReq)o;
        return IceUtil.equals(sLicense, t.sLicense);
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
            // With assertions disabled, a failed super.clone() makes this return null.
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(sLicense, 0);
    }

    @Override
    public void readFrom(IceInputStream _is)
    {
        // Tag 0 here must stay equal to the tag in writeTo.
        setSLicense(_is.readString(0, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(sLicense, "sLicense");
    }

    public String sLicense;
}
