/*
 * Carries a single string, sRid, as a struct that is written and read under field number 0,
 * compared by value and printed with its name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class CancelRidReq extends IceStruct {
	
	public String className() {
		return "tordelio.CancelRidReq" ;
	}

    public String sRid = "" ;

    public CancelRidReq() {
        setSRid( this.sRid );
    }

    public CancelRidReq(String sRid ) {
        setSRid( sRid );
    }

    public String getSRid() {
        return this.sRid;
    }

    public void setSRid( String sRid ) {
        this.sRid = sRid;
    }

    /**
     * Casts the argument without a check: null throws NullPointerException and any other type
     * throws ClassCastException.
     */
    public boolean equals(Object o) {
        CancelRidReq t = (CancelRidReq) o;
        return (IceUtil.equals(sRid ,t.sRid));
    }

    /**
     * Returns null only when the superclass throws CloneNotSupportedException and assertions are
     * disabled.
     */
    public Object clone() {
        Object o = null ;
        try {
            o = (CancelRidReq)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    public void writeTo(IceOutputStream _os) {
        _os.write(sRid , 0);
    }

    /**
     * Reads field 0 directly with readString, with no sample value, and passes the result to the
     * setter.
     */
    public void readFrom(IceInputStream _is) {
        setSRid( _is.readString(0 , true) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(sRid, "sRid");

    }
}
