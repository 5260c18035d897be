package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

/**
 * One group message carried under tags 0 to 6.
 */
public final class GroupMsg extends IceStruct {

public String className(){
	return "tordelio.GroupMsg";
}
/**
 * The setters receive the declared defaults: 0 for the ids and cForward, null for sContent, and
 * empty strings for sRid and sGroupName.
 */
public GroupMsg(){
	setUiDbId(uiDbId);
	setUiMsgTime(uiMsgTime);
	setUiSvcMsgId(uiSvcMsgId);
	setSContent(sContent);
	setSRid(sRid);
	setSGroupName(sGroupName);
	setCForward(cForward);
	
	
}

public GroupMsg(long uiDbId, long uiMsgTime, long uiSvcMsgId, byte []sContent, String sRid, String sGroupName, byte cForward){
	setUiDbId(uiDbId);
	setUiMsgTime(uiMsgTime);
	setUiSvcMsgId(uiSvcMsgId);
	setSContent(sContent);
	setSRid(sRid);
	setSGroupName(sGroupName);
	setCForward(cForward);
	
	
}

/**
 * getting method for member variable uiDbId
 *
 */
public long getUiDbId() {
	return this.uiDbId;
}

/**
 * setting method for member variable uiDbId
 *
 */
public void setUiDbId(long uiDbId) {
	this.uiDbId=uiDbId;
}
/**
 * getting method for member variable uiMsgTime
 *
 */
public long getUiMsgTime() {
	return this.uiMsgTime;
}

/**
 * setting method for member variable uiMsgTime
 *
 */
public void setUiMsgTime(long uiMsgTime) {
	this.uiMsgTime=uiMsgTime;
}
/**
 * getting method for member variable uiSvcMsgId
 *
 */
public long getUiSvcMsgId() {
	return this.uiSvcMsgId;
}

/**
 * setting method for member variable uiSvcMsgId
 *
 */
public void setUiSvcMsgId(long uiSvcMsgId) {
	this.uiSvcMsgId=uiSvcMsgId;
}
/**
 * getting method for member variable sContent
 *
 */
public byte[] getSContent() {
	return this.sContent;
}

/**
 * setting method for member variable sContent
 *
 */
public void setSContent(byte[] sContent) {
	// Keeps the caller's array itself, so later writes to that array change this message's
	// content.
	this.sContent=sContent;
}
/**
 * getting method for member variable sRid
 *
 */
public String getSRid() {
	return this.sRid;
}

/**
 * setting method for member variable sRid
 *
 */
public void setSRid(String sRid) {
	this.sRid=sRid;
}
/**
 * getting method for member variable sGroupName
 *
 */
public String getSGroupName() {
	return this.sGroupName;
}

/**
 * setting method for member variable sGroupName
 *
 */
public void setSGroupName(String sGroupName) {
	this.sGroupName=sGroupName;
}
/**
 * getting method for member variable cForward
 *
 */
public byte getCForward() {
	return this.cForward;
}

/**
 * setting method for member variable cForward
 *
 */
public void setCForward(byte cForward) {
	this.cForward=cForward;
}

	// prototype telling the decoder to read a byte array
	static byte[] contentTemplate;

public long uiDbId = 0;

public long uiMsgTime = 0;

public long uiSvcMsgId = 0;

public byte []sContent = null;

/**
 * The strings default to empty rather than null, unlike sContent.
 */
public String sRid = "";

public String sGroupName = "";

public byte cForward = 0;



public boolean equals(Object o){
			GroupMsg t = (GroupMsg) o;    return  (		IceUtil.equals(this.uiDbId , t.uiDbId )&&
		IceUtil.equals(this.uiMsgTime , t.uiMsgTime )&&
		IceUtil.equals(this.uiSvcMsgId , t.uiSvcMsgId )&&
		IceUtil.equals(this.sContent , t.sContent )&&
		IceUtil.equals(this.sRid , t.sRid )&&
		IceUtil.equals(this.sGroupName , t.sGroupName )&&
		IceUtil.equals(this.cForward , t.cForward )&&
	true);
	
}

public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







@Override
public void writeTo(IceOutputStream _os) {
			_os.write(uiDbId, 0);
		_os.write(uiMsgTime, 1);
		_os.write(uiSvcMsgId, 2);
		_os.write(sContent, 3);
		_os.write(sRid, 4);
		_os.write(sGroupName, 5);
		_os.write(cForward, 6);
}

@Override
public void readFrom(IceInputStream _is) {
			setUiDbId(_is.read(uiDbId , 0 , true));
		setUiMsgTime(_is.read(uiMsgTime , 1 , true));
		setUiSvcMsgId(_is.read(uiSvcMsgId , 2 , true));
		// A one-byte array holding 0 is enough to make the decoder read tag 3 as a byte array. It
		// is created once and shared by all instances.
		if ( contentTemplate == null){
				contentTemplate = new byte[1];
				byte defaultContent = 0;
				contentTemplate[0]=defaultContent ;
		}
		setSContent((byte[])_is.read(contentTemplate , 3 , true));
		// Strings are read with readString instead of through a prototype.
		setSRid(_is.readString(4,true));
		setSGroupName(_is.readString(5,true));
		// Tag 6 is the only field in this struct decoded with false, while every other tag uses
		// true.
		setCForward(_is.read(cForward , 6 , false));
	}

@Override
public void display(StringBuilder _os, int _level) {
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(uiDbId, "uiDbId");
		_ds.display(uiMsgTime, "uiMsgTime");
		_ds.display(uiSvcMsgId, "uiSvcMsgId");
		_ds.display(sContent, "sContent");
		_ds.display(sRid, "sRid");
		_ds.display(sGroupName, "sGroupName");
		_ds.display(cForward, "cForward");
}
}
