/*
 * Carries a long uiIP and an int shPort as a struct that writes itself to an IceOutputStream and
 * rebuilds itself from an IceInputStream using the same field numbers, compares by value and
 * renders a labeled dump.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class AccessServer extends IceStruct {
	
	/**
	 * Returns the fully qualified type name as a fixed string, so renaming or moving the class
	 * does not change it.
	 */
	public String className() {
		return "tordelio.AccessServer" ;
	}

    public long uiIP = (long)(0) ;

    public int shPort = (int)(0) ;

    public AccessServer() {
        setUiIP( this.uiIP );
        setShPort( this.shPort );
    }

    public AccessServer(long uiIP ,int shPort ) {
        setUiIP( uiIP );
        setShPort( shPort );
    }

    public long getUiIP() {
        return this.uiIP;
    }

    public void setUiIP( long uiIP ) {
        this.uiIP = uiIP;
    }

    public int getShPort() {
        return this.shPort;
    }

    public void setShPort( int shPort ) {
        this.shPort = shPort;
    }

    /**
     * Casts without a type check: a null argument throws NullPointerException at t.uiIP, and any
     * other type throws ClassCastException.
     */
    public boolean equals(Object o) {
        AccessServer t = (AccessServer) o;
        return (IceUtil.equals(uiIP ,t.uiIP))&&(IceUtil.equals(shPort ,t.shPort));
    }

    public Object clone() {
        Object o = null ;
        try {
            o = (AccessServer)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    /**
     * Field numbers 0 and 1 must match the numbers that readFrom uses.
     */
    public void writeTo(IceOutputStream _os) {
        _os.write(uiIP , 0);
        _os.write(shPort , 1);
    }

    public void readFrom(IceInputStream _is) {
        setUiIP( (long) (_is.read((long) this.uiIP , 0 , true)) );
        setShPort( (int) (_is.read((int) this.shPort , 1 , true)) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(uiIP, "uiIP");
        _ds.display(shPort, "shPort");

    }
}
