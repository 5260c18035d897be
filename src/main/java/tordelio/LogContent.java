package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

/**
 * Log record with version, command, name and lines under tags 0 to 3. display prints the first two
 * fields as Ver and Cmd, keeping the capitalized names.
 */
public final class LogContent extends IceStruct {

public String className(){
	return "tordelio.LogContent";
}
public LogContent(){
	setVer(Ver);
	setCmd(Cmd);
	setLogName(logName);
	setLogVector(logVector);
	
	
}

public LogContent(short Ver, int Cmd, String logName, ArrayList<String> logVector){
	setVer(Ver);
	setCmd(Cmd);
	setLogName(logName);
	setLogVector(logVector);
	
	
}

/**
 * getting method for member variable Ver
 *
 */
public short getVer() {
	return this.Ver;
}

/**
 * setting method for member variable Ver
 *
 */
public void setVer(short Ver) {
	this.Ver=Ver;
}
/**
 * getting method for member variable Cmd
 *
 */
public int getCmd() {
	return this.Cmd;
}

/**
 * setting method for member variable Cmd
 *
 */
public void setCmd(int Cmd) {
	this.Cmd=Cmd;
}
/**
 * getting method for member variable logName
 *
 */
public String getLogName() {
	return this.logName;
}

/**
 * setting method for member variable logName
 *
 */
public void setLogName(String logName) {
	this.logName=logName;
}
/**
 * getting method for member variable logVector
 *
 */
public ArrayList<String> getLogVector() {
	return this.logVector;
}

/**
 * setting method for member variable logVector
 *
 */
public void setLogVector(ArrayList<String> logVector) {
	this.logVector=logVector;
}

	// element prototype telling the decoder the list's element type
	static ArrayList<String> logVectorTemplate;
public short Ver = 0;

public int Cmd = 0;

public String logName = "";

public ArrayList<String> logVector = null;



public boolean equals(Object o){
			LogContent t = (LogContent) o;    return  (		IceUtil.equals(this.Ver , t.Ver )&&
		IceUtil.equals(this.Cmd , t.Cmd )&&
		IceUtil.equals(this.logName , t.logName )&&
		IceUtil.equals(this.logVector , t.logVector )&&
	true);
	
}

public Object clone() {
	Object o = null; 
	try { o = super.clone(); }
	catch(CloneNotSupportedException e) { assert false; } return o;
}







/**
 * Tag order and numbers must stay aligned with readFrom. Ver is written as a short and Cmd as an
 * int, the types the reader expects at tags 0 and 1.
 */
@Override
public void writeTo(IceOutputStream _os) {
			_os.write(Ver, 0);
		_os.write(Cmd, 1);
		_os.write(logName, 2);
		_os.write(logVector, 3);
}

@Override
public void readFrom(IceInputStream _is) {
			setVer(_is.read(Ver , 0 , true));
		setCmd(_is.read(Cmd , 1 , true));
		// The name is read with readString, so only the list at tag 3 needs a prototype.
		setLogName(_is.readString(2,true));
		// The empty-string element only tells the decoder that the list holds strings. It is built
		// once and shared by all instances.
		if ( logVectorTemplate == null){
				logVectorTemplate = new ArrayList<String>();
				String defaultLog = "";
				logVectorTemplate.add(defaultLog)  ;
		}
		setLogVector((ArrayList<String>)_is.read(logVectorTemplate , 3 , true));
	}

@Override
public void display(StringBuilder _os, int _level) {
	IceDisplayer _ds = new IceDisplayer(_os, _level);
		_ds.display(Ver, "Ver");
		_ds.display(Cmd, "Cmd");
		_ds.display(logName, "logName");
		_ds.display(logVector, "logVector");
}
}
