/*
 * Pairs sRid with a byte cReplyCode as a struct written under field numbers 0 and 1 and read back
 * in that order, compared by value and printed field by field.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class CancelRidResp extends IceStruct {
	
	public String className() {
		return "tordelio.CancelRidResp" ;
	}

    public String sRid = "" ;

    /**
     * A plain byte whose setter does no range check, so any value from -128 to 127 is stored.
     */
    public byte cReplyCode = (byte)(0) ;

    public CancelRidResp() {
        setSRid( this.sRid );
        setCReplyCode( this.cReplyCode );
    }

    public CancelRidResp(String sRid ,byte cReplyCode ) {
        setSRid( sRid );
        setCReplyCode( cReplyCode );
    }

    public String getSRid() {
        return this.sRid;
    }

    public void setSRid( String sRid ) {
        this.sRid = sRid;
    }

    public byte getCReplyCode() {
        return this.cReplyCode;
    }

    public void setCReplyCode( byte cReplyCode ) {
        this.cReplyCode = cReplyCode;
    }

    /**
     * Compares sRid, then cReplyCode, via IceUtil.equals and stops at the first mismatch; null and
     * foreign types throw from the cast or the field access.
     */
    public boolean equals(Object o) {
        CancelRidResp t = (CancelRidResp) o;
        return (IceUtil.equals(sRid ,t.sRid))&&(IceUtil.equals(cReplyCode ,t.cReplyCode));
    }

    public Object clone() {
        Object o = null ;
        try {
            o = (CancelRidResp)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    public void writeTo(IceOutputStream _os) {
        _os.write(sRid , 0);
        _os.write(cReplyCode , 1);
    }

    /**
     * Both fields are read with true as the last argument; for cReplyCode the current value is
     * passed and the result is cast back to byte.
     */
    public void readFrom(IceInputStream _is) {
        setSRid( _is.readString(0 , true) );
        setCReplyCode( (byte) (_is.read((byte) this.cReplyCode , 1 , true)) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(sRid, "sRid");
        _ds.display(cReplyCode, "cReplyCode");

    }
}
