/*
 * Holds one byte flag, three int counters and three lists (UsrMsg, GroupMsg and BroadcastMsg) as
 * an IceStruct. writeTo emits the seven fields under tags 0 to 6, and readFrom reads them back
 * under the same tags in the same order, so the two methods must change together. readFrom decodes
 * each list against a static one-element template list. Each template is built on first use and
 * reused by every later instance. display prints the same fields by name, and equals compares all
 * seven through IceUtil.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class GetOfflineMsgResp extends IceStruct {

public String className(){
	return "tordelio.GetOfflineMsgResp";
}
/**
 * The field initializers have already run, so this passes the defaults back through the setters:
 * the flag and counters stay 0 and the three lists stay null until a setter or readFrom replaces
 * them.
 */
public GetOfflineMsgResp(){
	setCMore(cMore);
	setShUsrUnreadNum(shUsrUnreadNum);
	setShGroupUnreadNum(shGroupUnreadNum);
	setShBcUnreadNum(shBcUnreadNum);
	setVUsrMsg(vUsrMsg);
	setVGroupMsg(vGroupMsg);
	setVBroadcastMsg(vBroadcastMsg);
	
	
}

/**
 * Each argument is stored through its setter exactly as given; no list is copied or checked for
 * null here.
 */
public GetOfflineMsgResp(byte cMore, int shUsrUnreadNum, int shGroupUnreadNum, int shBcUnreadNum, ArrayList<UsrMsg> vUsrMsg, ArrayList<GroupMsg> vGroupMsg, ArrayList<BroadcastMsg> vBroadcastMsg){
	setCMore(cMore);
	setShUsrUnreadNum(shUsrUnreadNum);
	setShGroupUnreadNum(shGroupUnreadNum);
	setShBcUnreadNum(shBcUnreadNum);
	setVUsrMsg(vUsrMsg);
	setVGroupMsg(vGroupMsg);
	setVBroadcastMsg(vBroadcastMsg);
	
	
}

/**
 * getting method for member variable cMore
 *
 */
public byte getCMore() {
	return this.cMore;
}

/**
 * setting method for member variable cMore
 *
 */
public void setCMore(byte cMore) {
	this.cMore=cMore;
}
/**
 * getting method for member variable shUsrUnreadNum
 *
 */
public int getShUsrUnreadNum() {
	return this.shUsrUnreadNum;
}

/**
 * setting method for member variable shUsrUnreadNum
 *
 */
public void setShUsrUnreadNum(int shUsrUnreadNum) {
	this.shUsrUnreadNum=shUsrUnreadNum;
}
/**
 * getting method for member variable shGroupUnreadNum
 *
 */
public int getShGroupUnreadNum() {
	return this.shGroupUnreadNum;
}

/**
 * setting method for member variable shGroupUnreadNum
 *
 */
public void setShGroupUnreadNum(int shGroupUnreadNum) {
	this.shGroupUnreadNum=shGroupUnreadNum;
}
/**
 * getting method for member variable shBcUnreadNum
 *
 */
public int getShBcUnreadNum() {
	return this.shBcUnreadNum;
}

/**
 * setting method for member variable shBcUnreadNum
 *
 */
public void setShBcUnreadNum(int shBcUnreadNum) {
	this.shBcUnreadNum=shBcUnreadNum;
}
/**
 * getting method for member variable vUsrMsg
 *
 */
public ArrayList<UsrMsg> getVUsrMsg() {
	return this.vUsrMsg;
}

/**
 * setting method for member variable vUsrMsg
 *
 */
public void setVUsrMsg(ArrayList<UsrMsg> vUsrMsg) {
	this.vUsrMsg=vUsrMsg;
}
/**
 * getting method for member variable vGroupMsg
 *
 */
public ArrayList<GroupMsg> getVGroupMsg() {
	return this.vGroupMsg;
}

/**
 * setting method for member variable vGroupMsg
 *
 */
public void setVGroupMsg(ArrayList<GroupMsg> vGroupMsg) {
	this.vGroupMsg=vGroupMsg;
}
/**
 * getting method for member variable vBroadcastMsg
 *
 */
public ArrayList<BroadcastMsg> getVBroadcastMsg() {
	return this.vBroadcastMsg;
}

/**
 * setting method for member variable vBroadcastMsg
 *
 */
public void setVBroadcastMsg(ArrayList<BroadcastMsg> vBroadcastMsg) {
	this.vBroadcastMsg=vBroadcastMsg;
}

	// element prototypes telling the decoder each list's element type
	static ArrayList<UsrMsg> usrMsgTemplate;
	static ArrayList<GroupMsg> groupMsgTemplate;
	static ArrayList<BroadcastMsg> broadcastMsgTemplate;
/**
 * Every field below starts at 0 or null, and the public fields can also be assigned directly,
 * bypassing the setters.
 */
public byte cMore = 0;

public int shUsrUnreadNum = 0;

public int shGroupUnreadNum = 0;

public int shBcUnreadNum = 0;

public ArrayList<UsrMsg> vUsrMsg = null;

public ArrayList<GroupMsg> vGroupMsg = null;

public ArrayList<BroadcastMsg> vBroadcastMsg = null;



/**
 * The argument is cast before any field is compared, so it must be a non-null GetOfflineMsgResp;
 * the trailing true only closes the && chain, so a new field needs one more IceUtil.equals line
 * before it.
 */
public boolean equals(Object o){
			GetOfflineMsgResp t = (GetOfflineMsgResp) o;    return  (		IceUtil.equals(this.cMore , t.cMore )&&
		IceUtil.equals(this.shUsrUnreadNum , t.shUsrUnreadNum )&&
		IceUtil.equals(this.shGroupUnreadNum , t.shGroupUnreadNum )&&
		IceUtil.equals(this.shBcUnreadNum , t.shBcUnreadNum )&&
		IceUtil.equals(this.vUsrMsg , t.vUsrMsg )&&
		IceUtil.equals(this.vGroupMsg , t.vGroupMsg )&&
		IceUtil.equals(this.vBroadcastMsg , t.vBroadcastMsg )&&
	true);
	
}

/**
 * If super.clone throws CloneNotSupportedException, the assert fires when assertions are enabled;
 * otherwise null is returned.
 */
public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







@Override
public void writeTo(IceOutputStream _os) {
			// Tags follow field order from 0 to 6, and write is called for every field, null lists
			// included; readFrom expects exactly these numbers.
			_os.write(cMore, 0);
		_os.write(shUsrUnreadNum, 1);
		_os.write(shGroupUnreadNum, 2);
		_os.write(shBcUnreadNum, 3);
		_os.write(vUsrMsg, 4);
		_os.write(vGroupMsg, 5);
		_os.write(vBroadcastMsg, 6);
}

@Override
public void readFrom(IceInputStream _is) {
			// Each read passes the current field value, the tag writeTo used, and true, which is
			// used for all seven tags because writeTo always emits all seven.
			setCMore(_is.read(cMore , 0 , true));
		setShUsrUnreadNum(_is.read(shUsrUnreadNum , 1 , true));
		setShGroupUnreadNum(_is.read(shGroupUnreadNum , 2 , true));
		setShBcUnreadNum(_is.read(shBcUnreadNum , 3 , true));
		// The template is created on the first readFrom of any instance, holding one default
		// UsrMsg; later calls skip this block and reuse the same static list.
		if ( usrMsgTemplate == null){
				usrMsgTemplate = new ArrayList<UsrMsg>();
				UsrMsg defaultUsrMsg = new UsrMsg();
				usrMsgTemplate.add(defaultUsrMsg)  ;
		}
		setVUsrMsg((ArrayList<UsrMsg>)_is.read(usrMsgTemplate , 4 , true));
		// Each template is checked separately, so the GroupMsg and BroadcastMsg templates are
		// built only when their own tags are first reached.
		if ( groupMsgTemplate == null){
				groupMsgTemplate = new ArrayList<GroupMsg>();
				GroupMsg defaultGroupMsg = new GroupMsg();
				groupMsgTemplate.add(defaultGroupMsg)  ;
		}
		setVGroupMsg((ArrayList<GroupMsg>)_is.read(groupMsgTemplate , 5 , true));
		if ( broadcastMsgTemplate == null){
				broadcastMsgTemplate = new ArrayList<BroadcastMsg>();
				BroadcastMsg defaultBroadcastMsg = new BroadcastMsg();
				broadcastMsgTemplate.add(defaultBroadcastMsg)  ;
		}
		setVBroadcastMsg((ArrayList<BroadcastMsg>)_is.read(broadcastMsgTemplate , 6 , true));
	}

@Override
public void display(StringBuilder _os, int _level) {
	// Labels are the field names, in the same order as writeTo.
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(cMore, "cMore");
		_ds.display(shUsrUnreadNum, "shUsrUnreadNum");
		_ds.display(shGroupUnreadNum, "shGroupUnreadNum");
		_ds.display(shBcUnreadNum, "shBcUnreadNum");
		_ds.display(vUsrMsg, "vUsrMsg");
		_ds.display(vGroupMsg, "vGroupMsg");
		_ds.display(vBroadcastMsg, "vBroadcastMsg");
}
}
