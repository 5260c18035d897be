/*
 * Wraps a single list of GroupMsg values as an IceStruct under tag 0. writeTo and readFrom use
 * that one tag. readFrom decodes against a static one-element template list holding a default
 * GroupMsg, built on first use and shared by all instances.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class GroupMsgReq extends IceStruct {

public String className(){
	return "tordelio.GroupMsgReq";
}
/**
 * vMsg is already null here, so a default instance has no list until setVMsg or readFrom supplies
 * one.
 */
public GroupMsgReq(){
	setVMsg(vMsg);
	
	
}

public GroupMsgReq(ArrayList<GroupMsg> vMsg){
	setVMsg(vMsg);
	
	
}

/**
 * getting method for member variable vMsg
 *
 */
public ArrayList<GroupMsg> getVMsg() {
	return this.vMsg;
}

/**
 * setting method for member variable vMsg
 *
 */
public void setVMsg(ArrayList<GroupMsg> vMsg) {
	this.vMsg=vMsg;
}

	// element prototype telling the decoder the list's element type
	static ArrayList<GroupMsg> msgTemplate;
public ArrayList<GroupMsg> vMsg = null;



public boolean equals(Object o){
			GroupMsgReq t = (GroupMsgReq) o;    return  (		IceUtil.equals(this.vMsg , t.vMsg )&&
	true);
	
}

public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







@Override
public void writeTo(IceOutputStream _os) {
			_os.write(vMsg, 0);
}

@Override
public void readFrom(IceInputStream _is) {
			// Only the first readFrom of any instance builds the template; later calls reuse it.
			if ( msgTemplate == null){
				msgTemplate = new ArrayList<GroupMsg>();
				GroupMsg defaultGroupMsg = new GroupMsg();
				msgTemplate.add(defaultGroupMsg)  ;
		}
		setVMsg((ArrayList<GroupMsg>)_is.read(msgTemplate , 0 , true));
	}

@Override
public void display(StringBuilder _os, int _level) {
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(vMsg, "vMsg");
}
}
