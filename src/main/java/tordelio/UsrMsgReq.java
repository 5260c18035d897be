/*
 * Wraps a list of UsrMsg records as tag 0 of an IceStruct, so a batch of messages is written and
 * read as one value. readFrom decodes each element using a UsrMsg sample kept in the shared static
 * list cache_vMsg.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class UsrMsgReq extends IceStruct
{
	public String className()
	{
		return "tordelio.UsrMsgReq";
	}

	/**
	 * The instance initializer has already set vMsg to null, so the list stays null until setVMsg
	 * is called.
	 */
	public UsrMsgReq()
	{
		setVMsg(this.vMsg);
	}

	public UsrMsgReq(ArrayList<UsrMsg> vMsg)
	{
		setVMsg(vMsg);
	}

	public ArrayList<UsrMsg> getVMsg()
	{
		return this.vMsg;
	}

	public void setVMsg(ArrayList<UsrMsg> vMsg)
	{
		this.vMsg = vMsg;
	}

	public boolean equals(Object o)
	{
		UsrMsgReq t = (UsrMsgReq) o;

		return IceUtil.equals(this.vMsg, t.vMsg);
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
		_os.write(this.vMsg, 0);
	}

	public void readFrom(IceInputStream _is)
	{
		// sample element telling the stream which element type to decode
		if(UsrMsgReq.cache_vMsg == null)
		{
			// This is built only on the first readFrom, and every later call reuses it. The one
			// default UsrMsg it holds is not changed anywhere in this class.
			UsrMsgReq.cache_vMsg = new ArrayList();

			UsrMsg sample = new UsrMsg();
			UsrMsgReq.cache_vMsg.add(sample);

		}
		setVMsg(((ArrayList) _is.read(UsrMsgReq.cache_vMsg, 0, true)));
	}

	public void display(StringBuilder _os, int _level)
	{
		IceDisplayer _ds = new IceDisplayer(_os, _level);

		_ds.display(this.vMsg, "vMsg");
	}

	public ArrayList<UsrMsg> vMsg;

	static ArrayList<UsrMsg> cache_vMsg;

	{
		vMsg = null;
	}
}
