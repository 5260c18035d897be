/*
 * Holds a string, two long values and two int values as an IceStruct. writeTo emits them as tags 0
 * to 4, and readFrom restores them in the same tag order through the setters. equals compares all
 * five fields with IceUtil.equals, clone delegates to the superclass, and display prints each
 * field under its name. Unlike the message record, readFrom needs no sample object here, since
 * each field is read either by readString or from its own current value.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class UsrReadMsg extends IceStruct
{
	public String className()
	{
		return "tordelio.UsrReadMsg";
	}

	/**
	 * This runs after the instance initializer, so rid is the empty string and the four numbers
	 * are zero when these setters are called.
	 */
	public UsrReadMsg()
	{
		setRid(this.rid);
		setRecvTime(this.recvTime);
		setReadTime(this.readTime);
		setMsgType(this.msgType);
		setMsgSendType(this.msgSendType);
	}

	public UsrReadMsg(String rid, long recvTime, long readTime, int msgType, int msgSendType)
	{
		setRid(rid);
		setRecvTime(recvTime);
		setReadTime(readTime);
		setMsgType(msgType);
		setMsgSendType(msgSendType);
	}

	public String getRid()
	{
		return this.rid;
	}

	public void setRid(String rid)
	{
		this.rid = rid;
	}

	public long getRecvTime()
	{
		return this.recvTime;
	}

	public void setRecvTime(long recvTime)
	{
		this.recvTime = recvTime;
	}

	public long getReadTime()
	{
		return this.readTime;
	}

	public void setReadTime(long readTime)
	{
		this.readTime = readTime;
	}

	public int getMsgType()
	{
		return this.msgType;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public int getMsgSendType()
	{
		return this.msgSendType;
	}

	public void setMsgSendType(int msgSendType)
	{
		this.msgSendType = msgSendType;
	}

	public boolean equals(Object o)
	{
		UsrReadMsg t = (UsrReadMsg) o;

		return (IceUtil.equals(this.rid, t.rid) && IceUtil.equals(this.recvTime, t.recvTime)
				&& IceUtil.equals(this.readTime, t.readTime) && IceUtil.equals(this.msgType, t.msgType) && IceUtil
				.equals(this.msgSendType, t.msgSendType));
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
		_os.write(this.rid, 0);
		_os.write(this.recvTime, 1);
		_os.write(this.readTime, 2);
		_os.write(this.msgType, 3);
		_os.write(this.msgSendType, 4);
	}

	public void readFrom(IceInputStream _is)
	{
		// The tag order must stay in step with writeTo. msgSendType at tag 4 is the only field
		// read with the flag false.
		setRid(_is.readString(0, true));
		setRecvTime(_is.read(this.recvTime, 1, true));
		setReadTime(_is.read(this.readTime, 2, true));
		setMsgType(_is.read(this.msgType, 3, true));
		setMsgSendType(_is.read(this.msgSendType, 4, false));
	}

	public void display(StringBuilder _os, int _level)
	{
		// One displayer wraps the caller's builder and level, and it appends every field in tag
		// order.
		IceDisplayer _ds = new IceDisplayer(_os, _level);

		_ds.display(this.rid, "rid");
		_ds.display(this.recvTime, "recvTime");
		_ds.display(this.readTime, "readTime");
		_ds.display(this.msgType, "msgType");
		_ds.display(this.msgSendType, "msgSendType");
	}

	public String rid;

	public long recvTime;

	public long readTime;

	public int msgType;

	public int msgSendType;

	static int cache_msgSendType;

	static int cache_msgType;

	{
		rid = "";
		recvTime = 0L;
		readTime = 0L;
		msgType = 0;
		msgSendType = 0;
	}
}
