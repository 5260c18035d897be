package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

/**
 * Request struct whose fields travel under tags 0 to 4. writeTo, readFrom and display all list the
 * fields in the same order.
 */
public final class GetOfflineMsgReq extends IceStruct {

public String className(){
	return "tordelio.GetOfflineMsgReq";
}
/**
 * Field initializers run before this body, so each setter receives the declared default: 0 for the
 * numbers and null for vecRid.
 */
public GetOfflineMsgReq(){
	setMsgTime(msgTime);
	setShMsgIndex(shMsgIndex);
	setShMsgNum(shMsgNum);
	setCFirstPage(cFirstPage);
	setVecRid(vecRid);
	
	
}

public GetOfflineMsgReq(long msgTime, int shMsgIndex, int shMsgNum, short cFirstPage, ArrayList<String> vecRid){
	setMsgTime(msgTime);
	setShMsgIndex(shMsgIndex);
	setShMsgNum(shMsgNum);
	setCFirstPage(cFirstPage);
	setVecRid(vecRid);
	
	
}

/**
 * getting method for member variable msgTime
 *
 */
public long getMsgTime() {
	return this.msgTime;
}

/**
 * setting method for member variable msgTime
 *
 */
public void setMsgTime(long msgTime) {
	this.msgTime=msgTime;
}
/**
 * getting method for member variable shMsgIndex
 *
 */
public int getShMsgIndex() {
	return this.shMsgIndex;
}

/**
 * setting method for member variable shMsgIndex
 *
 */
public void setShMsgIndex(int shMsgIndex) {
	this.shMsgIndex=shMsgIndex;
}
/**
 * getting method for member variable shMsgNum
 *
 */
public int getShMsgNum() {
	return this.shMsgNum;
}

/**
 * setting method for member variable shMsgNum
 *
 */
public void setShMsgNum(int shMsgNum) {
	this.shMsgNum=shMsgNum;
}
/**
 * getting method for member variable cFirstPage
 *
 */
public short getCFirstPage() {
	return this.cFirstPage;
}

/**
 * setting method for member variable cFirstPage
 *
 */
public void setCFirstPage(short cFirstPage) {
	this.cFirstPage=cFirstPage;
}
/**
 * getting method for member variable vecRid
 *
 */
public ArrayList<String> getVecRid() {
	return this.vecRid;
}

/**
 * setting method for member variable vecRid
 *
 */
public void setVecRid(ArrayList<String> vecRid) {
	// Keeps the caller's list itself rather than a copy, so later changes to that list show up
	// here.
	this.vecRid=vecRid;
}

	// element prototype telling the decoder the list's element type
	static ArrayList<String> vecRidTemplate;
public long msgTime = 0;

public int shMsgIndex = 0;

public int shMsgNum = 0;

public short cFirstPage = 0;

public ArrayList<String> vecRid = null;



public boolean equals(Object o){
			GetOfflineMsgReq t = (GetOfflineMsgReq) o;    return  (		IceUtil.equals(this.msgTime , t.msgTime )&&
		IceUtil.equals(this.shMsgIndex , t.shMsgIndex )&&
		IceUtil.equals(this.shMsgNum , t.shMsgNum )&&
		IceUtil.equals(this.cFirstPage , t.cFirstPage )&&
		IceUtil.equals(this.vecRid , t.vecRid )&&
	true);
	
}

public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







/**
 * The tag numbers identify each field on the wire and must match readFrom one for one. Renumbering
 * a field breaks peers that still use the old numbers.
 */
@Override
public void writeTo(IceOutputStream _os) {
			_os.write(msgTime, 0);
		_os.write(shMsgIndex, 1);
		_os.write(shMsgNum, 2);
		_os.write(cFirstPage, 3);
		_os.write(vecRid, 4);
}

@Override
public void readFrom(IceInputStream _is) {
			setMsgTime(_is.read(msgTime , 0 , true));
		setShMsgIndex(_is.read(shMsgIndex , 1 , true));
		setShMsgNum(_is.read(shMsgNum , 2 , true));
		setCFirstPage(_is.read(cFirstPage , 3 , true));
		// This one-element list is built on the first decode and then shared by every instance.
		// Its element only tells the decoder that tag 4 holds strings.
		if ( vecRidTemplate == null){
				vecRidTemplate = new ArrayList<String>();
				String defaultRid = "";
				vecRidTemplate.add(defaultRid)  ;
		}
		setVecRid((ArrayList<String>)_is.read(vecRidTemplate , 4 , true));
	}

@Override
public void display(StringBuilder _os, int _level) {
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(msgTime, "msgTime");
		_ds.display(shMsgIndex, "shMsgIndex");
		_ds.display(shMsgNum, "shMsgNum");
		_ds.display(cFirstPage, "cFirstPage");
		_ds.display(vecRid, "vecRid");
}
}
