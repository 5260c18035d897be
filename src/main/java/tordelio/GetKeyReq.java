/*
 * Holds the fields of a key request and serializes them through the com.obbetia.ice.codec stream
 * classes, each field under a fixed numeric tag from 0 to 8. writeTo emits tags 0 to 3 and 8
 * unconditionally and tags 4 to 7 only when their field is non-null, and readFrom reads the same
 * tags, passing true for 0 to 3 and false for 4 to 8. Both constructors route values through the
 * setters, and display prints every field under its own name.
 */
package tordelio;

public final class GetKeyReq extends com.obbetia.ice.codec.IceStruct
{
    /**
     * Defaults are empty strings, zeros and a null groupLabel, so a request built this way skips
     * tag 6 when written.
     */
    public GetKeyReq()
    {
        this.sLicense = "";

        this.loginType = 0;

        this.eAccessType = 0;

        this.sMachineId = "";

        this.sLocalIp = "";

        this.sTvName = "";

        this.groupLabel = null;

        this.sEntryPoint = "";

        this.cReconnect = (byte)0;

        setSLicense(this.sLicense);
        setLoginType(this.loginType);
        setEAccessType(this.eAccessType);
        setSMachineId(this.sMachineId);
        setSLocalIp(this.sLocalIp);
        setSTvName(this.sTvName);
        setGroupLabel(this.groupLabel);
        setSEntryPoint(this.sEntryPoint);
        setCReconnect(this.cReconnect);
    }

    /**
     * Stores each argument as given; groupLabel keeps the caller's list reference, so later
     * changes to that list show up in this request.
     */
    public GetKeyReq(String sLicense, int loginType, int eAccessType, String sMachineId, String sLocalIp, String sTvName, java.util.ArrayList<String> groupLabel, String sEntryPoint, byte cReconnect)
    {
        setSLicense(sLicense);
        setLoginType(loginType);
        setEAccessType(eAccessType);
        setSMachineId(sMachineId);
        setSLocalIp(sLocalIp);
        setSTvName(sTvName);
        setGroupLabel(groupLabel);
        setSEntryPoint(sEntryPoint);
        setCReconnect(cReconnect);
    }

    public String className() { return "tordelio.GetKeyReq"; }

    public String getSLicense() { return this.sLicense; }
    public void setSLicense(String sLicense) { this.sLicense = sLicense; }

    public int getLoginType() { return this.loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }

    public int getEAccessType() { return this.eAccessType; }
    public void setEAccessType(int eAccessType) { this.eAccessType = eAccessType; }

    public String getSMachineId() { return this.sMachineId; }
    public void setSMachineId(String sMachineId) { this.sMachineId = sMachineId; }

    public String getSLocalIp() { return this.sLocalIp; }
    public void setSLocalIp(String sLocalIp) { this.sLocalIp = sLocalIp; }

    public String getSTvName() { return this.sTvName; }
    public void setSTvName(String sTvName) { this.sTvName = sTvName; }

    public java.util.ArrayList<String> getGroupLabel() { return this.groupLabel; }
    public void setGroupLabel(java.util.ArrayList<String> groupLabel) { this.groupLabel = groupLabel; }

    public String getSEntryPoint() { return this.sEntryPoint; }
    public void setSEntryPoint(String sEntryPoint) { this.sEntryPoint = sEntryPoint; }

    public byte getCReconnect() { return this.cReconnect; }
    public void setCReconnect(byte cReconnect) { this.cReconnect = cReconnect; }

    /**
     * Compares all nine fields pairwise with IceUtil.equals and expects o to be a GetKeyReq, since
     * it casts before comparing.
     */
    public boolean equals(Object o)
    {
        GetKeyReq t = (GetKeyReq)o;
        return (
             com.obbetia.ice.codec.IceUtil.equals(sLicense , t.sLicense)&& 
             com.obbetia.ice.codec.IceUtil.equals(loginType , t.loginType)&& 
             com.obbetia.ice.codec.IceUtil.equals(eAccessType , t.eAccessType)&& 
             com.obbetia.ice.codec.IceUtil.equals(sMachineId , t.sMachineId)&& 
             com.obbetia.ice.codec.IceUtil.equals(sLocalIp , t.sLocalIp)&& 
             com.obbetia.ice.codec.IceUtil.equals(sTvName , t.sTvName)&& 
             com.obbetia.ice.codec.IceUtil.equals(groupLabel , t.groupLabel)&& 
             com.obbetia.ice.codec.IceUtil.equals(sEntryPoint , t.sEntryPoint)&& 
             com.obbetia.ice.codec.IceUtil.equals(cReconnect , t.cReconnect)
        );
    }

    /**
     * Delegates to the superclass clone; if that throws CloneNotSupportedException and assertions
     * are off, null is returned.
     */
    public Object clone()
    {
        Object o = null;

        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    /**
     * The tag numbers here must stay in step with readFrom, which asks for each field by the same
     * number.
     */
    public void writeTo(com.obbetia.ice.codec.IceOutputStream _os)
    {
        _os.write(this.sLicense, 0);

        _os.write(this.loginType, 1);

        _os.write(this.eAccessType, 2);

        _os.write(this.sMachineId, 3);

        // Tags 4 to 7 are optional: a null field is left out of the stream entirely rather than
        // written.
        if(null != this.sLocalIp)
        {
            _os.write(this.sLocalIp, 4);
        }

        if(null != this.sTvName)
        {
            _os.write(this.sTvName, 5);
        }

        if(null != this.groupLabel)
        {
            _os.write(this.groupLabel, 6);
        }

        if(null != this.sEntryPoint)
        {
            _os.write(this.sEntryPoint, 7);
        }

        _os.write(this.cReconnect, 8);

    }

    /**
     * Fields 0 to 3 are read with the flag true, matching writeTo, which always writes them; the
     * rest pass false since a writer may have omitted them.
     */
    public void readFrom(com.obbetia.ice.codec.IceInputStream _is)
    {
        this.setSLicense(_is.readString(0, true));

        // The current field value is passed so that the int overload of read is chosen; its return
        // becomes the new value.
        this.setLoginType(_is.read(this.loginType, 1, true));

        this.setEAccessType(_is.read(this.eAccessType, 2, true));

        this.setSMachineId(_is.readString(3, true));

        this.setSLocalIp(_is.readString(4, false));

        this.setSTvName(_is.readString(5, false));

        // cache_groupLabel is a static list holding one empty string, built on the first read and
        // shared by all instances, that is handed to read for tag 6 as the pattern of the expected
        // list; the result is cast back to ArrayList<String>.
        if (null == cache_groupLabel) {
            cache_groupLabel = new java.util.ArrayList<String>();
            String _elem = "";
            cache_groupLabel.add(_elem);
        }
        
        this.setGroupLabel((java.util.ArrayList<String>)_is.read(cache_groupLabel, 6, false));

        this.setSEntryPoint(_is.readString(7, false));

        // cReconnect is read as optional, although writeTo always writes it.
        this.setCReconnect(_is.read(this.cReconnect, 8, false));

    }

    /**
     * Writes each field, labelled with its name, into _os through an IceDisplayer at the given
     * _level.
     */
    public void display(StringBuilder _os, int _level)
    {
        com.obbetia.ice.codec.IceDisplayer _ds = new com.obbetia.ice.codec.IceDisplayer(_os, _level);

        _ds.display(this.sLicense, "sLicense");

        _ds.display(this.loginType, "loginType");

        _ds.display(this.eAccessType, "eAccessType");

        _ds.display(this.sMachineId, "sMachineId");

        _ds.display(this.sLocalIp, "sLocalIp");

        _ds.display(this.sTvName, "sTvName");

        _ds.display(this.groupLabel, "groupLabel");

        _ds.display(this.sEntryPoint, "sEntryPoint");

        _ds.display(this.cReconnect, "cReconnect");

    }
    public String sLicense;
    public int loginType;
    public int eAccessType;
    public String sMachineId;
    public String sLocalIp;
    public String sTvName;
    public java.util.ArrayList<String> groupLabel;
    public String sEntryPoint;
    public byte cReconnect;
    static java.util.ArrayList<String> cache_groupLabel;
    static int cache_loginType;
    static int cache_eAccessType;
}
