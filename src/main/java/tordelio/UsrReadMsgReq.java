/*
 * Wraps a list of UsrReadMsg records as tag 0 of an IceStruct, so many entries travel as one
 * value. writeTo emits the list as it is. readFrom decodes it by passing the stream a shared
 * static list that holds one default UsrReadMsg and is built on the first call.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class UsrReadMsgReq extends IceStruct
{
	public String className()
	{
		return "tordelio.UsrReadMsgReq";
	}

	/**
	 * The instance initializer has already set vecReadMsg to null, so the list stays null until
	 * setVecReadMsg is called.
	 */
	public UsrReadMsgReq()
	{
		setVecReadMsg(this.vecReadMsg);
	}

	public UsrReadMsgReq(ArrayList<UsrReadMsg> vecReadMsg)
	{
		setVecReadMsg(vecReadMsg);
	}

	public ArrayList<UsrReadMsg> getVecReadMsg()
	{
		return this.vecReadMsg;
	}

	public void setVecReadMsg(ArrayList<UsrReadMsg> vecReadMsg)
	{
		this.vecReadMsg = vecReadMsg;
	}

	public boolean equals(Object o)
	{
		UsrReadMsgReq t = (UsrReadMsgReq) o;

		return IceUtil.equals(this.vecReadMsg, t.vecReadMsg);
	}

	public Object clone()
	{
		Object o = null;

		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			assert false;
		}

		return o;
	}

	public void writeTo(IceOutputStream _os)
	{
		_os.write(this.vecReadMsg, 0);
	}

	public void readFrom(IceInputStream _is)
	{
		// sample element telling the stream which element type to decode
		if(UsrReadMsgReq.cache_vecReadMsg == null)
		{
			UsrReadMsgReq.cache_vecReadMsg = new ArrayList();

			UsrReadMsg sample = new UsrReadMsg();
			UsrReadMsgReq.cache_vecReadMsg.add(sample);

		}
		// The decoded list replaces the field outright, so any list set before readFrom is dropped
		// rather than appended to.
		setVecReadMsg(((ArrayList) _is.read(UsrReadMsgReq.cache_vecReadMsg, 0, true)));
	}

	public void display(StringBuilder _os, int _level)
	{
		IceDisplayer _ds = new IceDisplayer(_os, _level);

		_ds.display(this.vecReadMsg, "vecReadMsg");
	}

	public ArrayList<UsrReadMsg> vecReadMsg;

	static ArrayList<UsrReadMsg> cache_vecReadMsg;

	{
		vecReadMsg = null;
	}
}
