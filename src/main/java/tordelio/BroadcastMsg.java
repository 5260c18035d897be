/*
 * Holds one broadcast record of three longs, a byte array, a string and a byte, written under
 * field numbers 0 to 5 and read back in the same order; equals compares all six through IceUtil
 * and display prints each under its own name.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class BroadcastMsg extends IceStruct {
	
	public String className() {
		return "tordelio.BroadcastMsg" ;
	}

    public long uiDbId = (long)(0) ;

    public long uiMsgTime = (long)(0) ;

    public long uiSvcMsgId = (long)(0) ;

    public byte[] sContent = null;

    public String sRid = "" ;

    public byte cForward = (byte)(0) ;

    /**
     * Passes each declared default back through its setter, which leaves the fields as initialized
     * and sContent still null.
     */
    public BroadcastMsg() {
        setUiDbId( this.uiDbId );
        setUiMsgTime( this.uiMsgTime );
        setUiSvcMsgId( this.uiSvcMsgId );
        setSContent( this.sContent );
        setSRid( this.sRid );
        setCForward( this.cForward );
    }

    public BroadcastMsg(long uiDbId ,long uiMsgTime ,long uiSvcMsgId ,byte[] sContent ,String sRid ,byte cForward ) {
        setUiDbId( uiDbId );
        setUiMsgTime( uiMsgTime );
        setUiSvcMsgId( uiSvcMsgId );
        setSContent( sContent );
        setSRid( sRid );
        setCForward( cForward );
    }

    public long getUiDbId() {
        return this.uiDbId;
    }

    public void setUiDbId( long uiDbId ) {
        this.uiDbId = uiDbId;
    }

    public long getUiMsgTime() {
        return this.uiMsgTime;
    }

    public void setUiMsgTime( long uiMsgTime ) {
        this.uiMsgTime = uiMsgTime;
    }

    public long getUiSvcMsgId() {
        return this.uiSvcMsgId;
    }

    public void setUiSvcMsgId( long uiSvcMsgId ) {
        this.uiSvcMsgId = uiSvcMsgId;
    }

    public byte[] getSContent() {
        return this.sContent;
    }

    public void setSContent( byte[] sContent ) {
        this.sContent = sContent;
    }

    public String getSRid() {
        return this.sRid;
    }

    public void setSRid( String sRid ) {
        this.sRid = sRid;
    }

    public byte getCForward() {
        return this.cForward;
    }

    public void setCForward( byte cForward ) {
        this.cForward = cForward;
    }

    /**
     * Casts without a type check, so null throws NullPointerException on the first field access
     * and another type throws ClassCastException.
     */
    public boolean equals(Object o) {
        BroadcastMsg t = (BroadcastMsg) o;
        return (IceUtil.equals(uiDbId ,t.uiDbId))&&(IceUtil.equals(uiMsgTime ,t.uiMsgTime))&&(IceUtil.equals(uiSvcMsgId ,t.uiSvcMsgId))&&(IceUtil.equals(sContent ,t.sContent))&&(IceUtil.equals(sRid ,t.sRid))&&(IceUtil.equals(cForward ,t.cForward));
    }

    /**
     * Returns the superclass clone, or null if it throws CloneNotSupportedException while
     * assertions are disabled.
     */
    public Object clone() {
        Object o = null ;
        try {
            o = (BroadcastMsg)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    /**
     * The order and the numbers 0 to 5 here are what readFrom relies on, so changing only one side
     * puts the two out of step.
     */
    public void writeTo(IceOutputStream _os) {
        _os.write(uiDbId , 0);
        _os.write(uiMsgTime , 1);
        _os.write(uiSvcMsgId , 2);
        _os.write(sContent , 3);
        _os.write(sRid , 4);
        _os.write(cForward , 5);
    }

	/**
	 * Shared sample array for reading sContent, created lazily on the first readFrom and reused by
	 * every instance afterwards.
	 */
	static byte[] cache_sContent ;
    public void readFrom(IceInputStream _is) {
        setUiDbId( (long) (_is.read((long) this.uiDbId , 0 , true)) );
        setUiMsgTime( (long) (_is.read((long) this.uiMsgTime , 1 , true)) );
        setUiSvcMsgId( (long) (_is.read((long) this.uiSvcMsgId , 2 , true)) );
        // Builds the one-element sample array only once; later reads find it non-null and skip
        // this block.
        if (cache_sContent == null) {
            cache_sContent = (byte[])new byte[1];
            byte tmp_e = (byte)(0) ;
            ((byte[])cache_sContent)[0] = tmp_e;
        }
        // The static sample is passed instead of the current sContent, and the result is cast to
        // byte[].
        setSContent( (byte[]) (_is.read(cache_sContent , 3 , true)) );
        setSRid( _is.readString(4 , true) );
        // Unlike fields 0 to 4, cForward is read with false as the last argument; its current
        // value is passed as the first.
        setCForward( (byte) (_is.read((byte) this.cForward , 5 , false)) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(uiDbId, "uiDbId");
        _ds.display(uiMsgTime, "uiMsgTime");
        _ds.display(uiSvcMsgId, "uiSvcMsgId");
        _ds.display(sContent, "sContent");
        _ds.display(sRid, "sRid");
        _ds.display(cForward, "cForward");

    }
}
