/*
 * Carries two lists, vAckMsg of longs and vecMsgAck of MsgAck records, written under field numbers
 * 0 and 1 and read back the same way, with static sample lists passed to the reads.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class BroadcastMsgResp extends IceStruct {
	
	public String className() {
		return "tordelio.BroadcastMsgResp" ;
	}

    public ArrayList<Long> vAckMsg = null;

    public ArrayList<MsgAck> vecMsgAck = null;

    public BroadcastMsgResp() {
        setVAckMsg( this.vAckMsg );
        setVecMsgAck( this.vecMsgAck );
    }

    public BroadcastMsgResp(ArrayList<Long> vAckMsg ,ArrayList<MsgAck> vecMsgAck ) {
        setVAckMsg( vAckMsg );
        setVecMsgAck( vecMsgAck );
    }

    public ArrayList<Long> getVAckMsg() {
        return this.vAckMsg;
    }

    public void setVAckMsg( ArrayList<Long> vAckMsg ) {
        this.vAckMsg = vAckMsg;
    }

    public ArrayList<MsgAck> getVecMsgAck() {
        return this.vecMsgAck;
    }

    public void setVecMsgAck( ArrayList<MsgAck> vecMsgAck ) {
        this.vecMsgAck = vecMsgAck;
    }

    /**
     * Compares both lists through IceUtil.equals; a null argument throws NullPointerException and
     * another type throws ClassCastException.
     */
    public boolean equals(Object o) {
        BroadcastMsgResp t = (BroadcastMsgResp) o;
        return (IceUtil.equals(vAckMsg ,t.vAckMsg))&&(IceUtil.equals(vecMsgAck ,t.vecMsgAck));
    }

    /**
     * Returns the superclass clone, or null when assertions are off and cloning fails.
     */
    public Object clone() {
        Object o = null ;
        try {
            o = (BroadcastMsgResp)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    public void writeTo(IceOutputStream _os) {
        _os.write(vAckMsg , 0);
        // vecMsgAck is written only when it is non-null, so a null list leaves field 1 out of the
        // output, while vAckMsg is always written.
        if (vecMsgAck != null) {
            _os.write(vecMsgAck , 1);
        }
    }

	/**
	 * Static sample lists, each with one default element, created lazily by readFrom and shared
	 * across instances.
	 */
	static ArrayList<Long>  cache_vAckMsg ;
    static ArrayList<MsgAck>  cache_vecMsgAck ;
    public void readFrom(IceInputStream _is) {
        if (cache_vAckMsg == null) {
            cache_vAckMsg = new ArrayList<Long>();
            long tmp_e = (long)(0) ;
            cache_vAckMsg.add(tmp_e);
        }
        setVAckMsg( (ArrayList<Long>) (_is.read(cache_vAckMsg , 0 , true)) );
        if (cache_vecMsgAck == null) {
            cache_vecMsgAck = new ArrayList<MsgAck>();
            MsgAck tmp_e = (MsgAck)new MsgAck();
            cache_vecMsgAck.add(tmp_e);
        }
        // Field 1 is read with false as the last argument, which pairs with writeTo, since writeTo
        // may leave this field out.
        setVecMsgAck( (ArrayList<MsgAck>) (_is.read(cache_vecMsgAck , 1 , false)) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(vAckMsg, "vAckMsg");
        _ds.display(vecMsgAck, "vecMsgAck");

    }
}
