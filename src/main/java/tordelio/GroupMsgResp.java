/*
 * Pairs a list of Long values under tag 0 with a list of MsgAck values under tag 1 as an
 * IceStruct. Tag 0 is always written and is read with true. Tag 1 is written only when vecMsgAck
 * is non-null and is read with false, so writeTo and readFrom must keep that pairing. Both lists
 * are decoded against static one-element template lists built on first use.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class GroupMsgResp extends IceStruct {

public String className(){
	return "tordelio.GroupMsgResp";
}
public GroupMsgResp(){
	setVAckMsg(vAckMsg);
	setVecMsgAck(vecMsgAck);
	
	
}

public GroupMsgResp(ArrayList<Long> vAckMsg, ArrayList<MsgAck> vecMsgAck){
	setVAckMsg(vAckMsg);
	setVecMsgAck(vecMsgAck);
	
	
}

/**
 * getting method for member variable vAckMsg
 *
 */
public ArrayList<Long> getVAckMsg() {
	return this.vAckMsg;
}

/**
 * setting method for member variable vAckMsg
 *
 */
public void setVAckMsg(ArrayList<Long> vAckMsg) {
	this.vAckMsg=vAckMsg;
}
/**
 * getting method for member variable vecMsgAck
 *
 */
public ArrayList<MsgAck> getVecMsgAck() {
	return this.vecMsgAck;
}

/**
 * setting method for member variable vecMsgAck
 *
 */
public void setVecMsgAck(ArrayList<MsgAck> vecMsgAck) {
	this.vecMsgAck=vecMsgAck;
}

	// element prototypes telling the decoder each list's element type
	static ArrayList<Long> ackMsgTemplate;
	static ArrayList<MsgAck> msgAckTemplate;
public ArrayList<Long> vAckMsg = null;

public ArrayList<MsgAck> vecMsgAck = null;



/**
 * Both lists are compared through IceUtil; the argument must be a non-null GroupMsgResp, since it
 * is cast and dereferenced before any check.
 */
public boolean equals(Object o){
			GroupMsgResp t = (GroupMsgResp) o;    return  (		IceUtil.equals(this.vAckMsg , t.vAckMsg )&&
		IceUtil.equals(this.vecMsgAck , t.vecMsgAck )&&
	true);
	
}

public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







@Override
public void writeTo(IceOutputStream _os) {
			_os.write(vAckMsg, 0);
		// A null vecMsgAck leaves tag 1 out of the output entirely; the false flag that readFrom
		// passes for tag 1 is the counterpart of this check.
		if (vecMsgAck != null) { 
			_os.write(vecMsgAck, 1);
		}
}

@Override
public void readFrom(IceInputStream _is) {
			// Holds one Long of 0L; like the MsgAck template below, it is built once and shared
			// across all instances.
			if ( ackMsgTemplate == null){
				ackMsgTemplate = new ArrayList<Long>();
				Long defaultAckMsg = 0L;
				ackMsgTemplate.add(defaultAckMsg)  ;
		}
		setVAckMsg((ArrayList<Long>)_is.read(ackMsgTemplate , 0 , true));
		if ( msgAckTemplate == null){
				msgAckTemplate = new ArrayList<MsgAck>();
				MsgAck defaultMsgAck = new MsgAck();
				msgAckTemplate.add(defaultMsgAck)  ;
		}
		setVecMsgAck((ArrayList<MsgAck>)_is.read(msgAckTemplate , 1 , false));
	}

@Override
public void display(StringBuilder _os, int _level) {
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(vAckMsg, "vAckMsg");
		_ds.display(vecMsgAck, "vecMsgAck");
}
}
