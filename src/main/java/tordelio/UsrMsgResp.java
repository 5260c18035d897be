/*
 * Carries two lists, Long values at tag 0 and MsgAck records at tag 1, as an IceStruct that can be
 * written, read, compared, copied and printed. writeTo always emits tag 0 but emits tag 1 only
 * when vecMsgAck is not null. readFrom reads tag 0 with the flag true and tag 1 with the flag
 * false. Each list is decoded from a one-element sample list held in a static field and built on
 * first use.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class UsrMsgResp extends IceStruct
{
	public String className()
	{
		return "tordelio.UsrMsgResp";
	}

	/**
	 * Both lists are null from the instance initializer, so these calls leave them null.
	 */
	public UsrMsgResp()
	{
		setVAckMsg(this.vAckMsg);
		setVecMsgAck(this.vecMsgAck);
	}

	public UsrMsgResp(ArrayList<Long> vAckMsg, ArrayList<MsgAck> vecMsgAck)
	{
		setVAckMsg(vAckMsg);
		setVecMsgAck(vecMsgAck);
	}

	public ArrayList<Long> getVAckMsg()
	{
		return this.vAckMsg;
	}

	public void setVAckMsg(ArrayList<Long> vAckMsg)
	{
		this.vAckMsg = vAckMsg;
	}

	public ArrayList<MsgAck> getVecMsgAck()
	{
		return this.vecMsgAck;
	}

	public void setVecMsgAck(ArrayList<MsgAck> vecMsgAck)
	{
		this.vecMsgAck = vecMsgAck;
	}

	public boolean equals(Object o)
	{
		UsrMsgResp t = (UsrMsgResp) o;

		return (IceUtil.equals(this.vAckMsg, t.vAckMsg) && IceUtil.equals(this.vecMsgAck, t.vecMsgAck));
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
		_os.write(this.vAckMsg, 0);
		// When vecMsgAck is null, tag 1 is left out of the output altogether, while vAckMsg is
		// written whatever its value.
		if(this.vecMsgAck != null)
		{
			_os.write(this.vecMsgAck, 1);

		}
	}

	public void readFrom(IceInputStream _is)
	{
		// sample elements telling the stream which element types to decode
		if(UsrMsgResp.cache_vAckMsg == null)
		{
			// This is created once; later readFrom calls on any instance reuse this list and its
			// MsgAck counterpart below.
			UsrMsgResp.cache_vAckMsg = new ArrayList();

			Long ackSample = Long.valueOf(0);
			UsrMsgResp.cache_vAckMsg.add(ackSample);

		}
		setVAckMsg(((ArrayList) _is.read(UsrMsgResp.cache_vAckMsg, 0, true)));
		if(UsrMsgResp.cache_vecMsgAck == null)
		{
			UsrMsgResp.cache_vecMsgAck = new ArrayList();

			MsgAck msgAckSample = new MsgAck();
			UsrMsgResp.cache_vecMsgAck.add(msgAckSample);

		}
		setVecMsgAck(((ArrayList) _is.read(UsrMsgResp.cache_vecMsgAck, 1, false)));
	}

	public void display(StringBuilder _os, int _level)
	{
		IceDisplayer _ds = new IceDisplayer(_os, _level);

		_ds.display(this.vAckMsg, "vAckMsg");
		_ds.display(this.vecMsgAck, "vecMsgAck");
	}

	public ArrayList<Long> vAckMsg;

	public ArrayList<MsgAck> vecMsgAck;

	static ArrayList<Long> cache_vAckMsg;

	static ArrayList<MsgAck> cache_vecMsgAck;

	{
		vAckMsg = null;
		vecMsgAck = null;
	}
}
