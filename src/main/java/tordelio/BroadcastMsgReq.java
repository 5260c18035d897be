/*
 * Wraps a list of BroadcastMsg records as a one-field struct serialized under field number 0, and
 * keeps a shared static sample list for decoding.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class BroadcastMsgReq extends IceStruct {
	
	public String className() {
		return "tordelio.BroadcastMsgReq" ;
	}

    /**
     * Starts null, and the no-argument constructor leaves it null.
     */
    public ArrayList<BroadcastMsg> vMsg = null;

    public BroadcastMsgReq() {
        setVMsg( this.vMsg );
    }

    public BroadcastMsgReq(ArrayList<BroadcastMsg> vMsg ) {
        setVMsg( vMsg );
    }

    public ArrayList<BroadcastMsg> getVMsg() {
        return this.vMsg;
    }

    public void setVMsg( ArrayList<BroadcastMsg> vMsg ) {
        this.vMsg = vMsg;
    }

    /**
     * Delegates the whole comparison to IceUtil.equals on the two lists; a null or foreign
     * argument throws from the cast or the field access.
     */
    public boolean equals(Object o) {
        BroadcastMsgReq t = (BroadcastMsgReq) o;
        return (IceUtil.equals(vMsg ,t.vMsg));
    }

    public Object clone() {
        Object o = null ;
        try {
            o = (BroadcastMsgReq)super.clone() ;
        } catch(CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o ;
    }

    public void writeTo(IceOutputStream _os) {
        _os.write(vMsg , 0);
    }

	/**
	 * Static sample holding one default BroadcastMsg, built on the first readFrom and then reused
	 * by all instances.
	 */
	static ArrayList<BroadcastMsg>  cache_vMsg ;
    public void readFrom(IceInputStream _is) {
        if (cache_vMsg == null) {
            cache_vMsg = new ArrayList<BroadcastMsg>();
            BroadcastMsg tmp_e = (BroadcastMsg)new BroadcastMsg();
            cache_vMsg.add(tmp_e);
        }
        // The value read for field 0, with the sample as argument, is cast to
        // ArrayList<BroadcastMsg> and replaces vMsg.
        setVMsg( (ArrayList<BroadcastMsg>) (_is.read(cache_vMsg , 0 , true)) );
    }

    public void display(StringBuilder _os,int _level) {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(vMsg, "vMsg");

    }
}
