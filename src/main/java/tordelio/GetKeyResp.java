/*
 * Holds the reply to a key request: a reply code, key bytes, an AccessServer under redirectC2s and
 * an optional ClientParam, serialized under tags 0 to 3. writeTo always writes tags 0 to 2 and
 * writes tag 3 only for a non-null clientParam, and readFrom reads 0 to 2 with the flag true and 3
 * with false, using static prototype objects built on first use.
 */
package tordelio;

public final class GetKeyResp extends com.obbetia.ice.codec.IceStruct
{
    /**
     * Only cReplyCode gets a value here; vecKey, redirectC2s and clientParam start null.
     */
    public GetKeyResp()
    {
        this.cReplyCode = (byte)0;

        this.vecKey = null;

        this.redirectC2s = null;

        this.clientParam = null;

        setCReplyCode(this.cReplyCode);
        setVecKey(this.vecKey);
        setRedirectC2s(this.redirectC2s);
        setClientParam(this.clientParam);
    }

    public GetKeyResp(byte cReplyCode, byte[] vecKey, AccessServer redirectC2s, ClientParam clientParam)
    {
        setCReplyCode(cReplyCode);
        setVecKey(vecKey);
        setRedirectC2s(redirectC2s);
        setClientParam(clientParam);
    }

    public String className() { return "tordelio.GetKeyResp"; }

    public byte getCReplyCode() { return this.cReplyCode; }
    public void setCReplyCode(byte cReplyCode) { this.cReplyCode = cReplyCode; }

    public byte[] getVecKey() { return this.vecKey; }
    public void setVecKey(byte[] vecKey) { this.vecKey = vecKey; }

    public AccessServer getRedirectC2s() { return this.redirectC2s; }
    public void setRedirectC2s(AccessServer redirectC2s) { this.redirectC2s = redirectC2s; }

    public ClientParam getClientParam() { return this.clientParam; }
    public void setClientParam(ClientParam clientParam) { this.clientParam = clientParam; }

    public boolean equals(Object o)
    {
        GetKeyResp t = (GetKeyResp)o;
        return (
             com.obbetia.ice.codec.IceUtil.equals(cReplyCode , t.cReplyCode)&& 
             com.obbetia.ice.codec.IceUtil.equals(vecKey , t.vecKey)&& 
             com.obbetia.ice.codec.IceUtil.equals(redirectC2s , t.redirectC2s)&& 
             com.obbetia.ice.codec.IceUtil.equals(clientParam , t.clientParam)
        );
    }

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

    public void writeTo(com.obbetia.ice.codec.IceOutputStream _os)
    {
        _os.write(this.cReplyCode, 0);

        _os.write(this.vecKey, 1);

        _os.write(this.redirectC2s, 2);

        // clientParam is the one optional field and is omitted when null.
        if(null != this.clientParam)
        {
            _os.write(this.clientParam, 3);
        }

    }

    public void readFrom(com.obbetia.ice.codec.IceInputStream _is)
    {
        this.setCReplyCode(_is.read(this.cReplyCode, 0, true));

        // cache_vecKey is a one-byte array, built once and shared, passed to read as the pattern
        // for a byte array; the cast result becomes vecKey.
        if (null == cache_vecKey) {
            cache_vecKey = new byte[1];
            byte _elem = 0;
            cache_vecKey[0] = _elem;
        }
        
        this.setVecKey((byte[])_is.read(cache_vecKey, 1, true));

        // Likewise a shared empty AccessServer serves as the pattern for tag 2, and a shared
        // ClientParam does the same for tag 3.
        if (null == cache_redirectC2s) {
            cache_redirectC2s = new AccessServer();
        }
        
        this.setRedirectC2s((AccessServer)_is.read(cache_redirectC2s, 2, true));

        if (null == cache_clientParam) {
            cache_clientParam = new ClientParam();
        }
        
        this.setClientParam((ClientParam)_is.read(cache_clientParam, 3, false));

    }

    /**
     * Prints the four fields by name into _os through an IceDisplayer at the given _level.
     */
    public void display(StringBuilder _os, int _level)
    {
        com.obbetia.ice.codec.IceDisplayer _ds = new com.obbetia.ice.codec.IceDisplayer(_os, _level);

        _ds.display(this.cReplyCode, "cReplyCode");

        _ds.display(this.vecKey, "vecKey");

        _ds.display(this.redirectC2s, "redirectC2s");

        _ds.display(this.clientParam, "clientParam");

    }
    public byte cReplyCode;
    public byte[] vecKey;
    public AccessServer redirectC2s;
    public ClientParam clientParam;
    static byte[] cache_vecKey;
    static AccessServer cache_redirectC2s;
    static ClientParam cache_clientParam;
}
