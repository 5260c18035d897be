/*
 * Holds a message record (three long values, a byte array, a string and a single byte) as an
 * IceStruct that can be written, read, compared, copied and printed. writeTo emits the fields as
 * tags 0 to 5, and readFrom reads them back in the same tag order through the setters, so adding
 * or renumbering a field means changing both methods. The static byte array cache_sContent is
 * shared by every instance and is built only on the first readFrom.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

public final class UsrMsg extends IceStruct
{
	public String className()
	{
		return "tordelio.UsrMsg";
	}

	/**
	 * The instance initializer at the end of the class runs before this body, so these setters
	 * store the values it assigned: zeros, a null sContent and an empty sRid.
	 */
	public UsrMsg()
	{
		setUiDbId(this.uiDbId);
		setUiMsgTime(this.uiMsgTime);
		setUiSvcMsgId(this.uiSvcMsgId);
		setSContent(this.sContent);
		setSRid(this.sRid);
		setCForward(this.cForward);
	}

	public UsrMsg(long uiDbId, long uiMsgTime, long uiSvcMsgId, byte[] sContent, String sRid, byte cForward)
	{
		setUiDbId(uiDbId);
		setUiMsgTime(uiMsgTime);
		setUiSvcMsgId(uiSvcMsgId);
		setSContent(sContent);
		setSRid(sRid);
		setCForward(cForward);
	}

	public long getUiDbId()
	{
		return this.uiDbId;
	}

	public void setUiDbId(long uiDbId)
	{
		this.uiDbId = uiDbId;
	}

	public long getUiMsgTime()
	{
		return this.uiMsgTime;
	}

	public void setUiMsgTime(long uiMsgTime)
	{
		this.uiMsgTime = uiMsgTime;
	}

	public long getUiSvcMsgId()
	{
		return this.uiSvcMsgId;
	}

	public void setUiSvcMsgId(long uiSvcMsgId)
	{
		this.uiSvcMsgId = uiSvcMsgId;
	}

	public byte[] getSContent()
	{
		return this.sContent;
	}

	public void setSContent(byte[] sContent)
	{
		this.sContent = sContent;
	}

	public String getSRid()
	{
		return this.sRid;
	}

	public void setSRid(String sRid)
	{
		this.sRid = sRid;
	}

	public byte getCForward()
	{
		return this.cForward;
	}

	public void setCForward(byte cForward)
	{
		this.cForward = cForward;
	}

	public boolean equals(Object o)
	{
		UsrMsg t = (UsrMsg) o;

		return (IceUtil.equals(this.uiDbId, t.uiDbId) && IceUtil.equals(this.uiMsgTime, t.uiMsgTime)
				&& IceUtil.equals(this.uiSvcMsgId, t.uiSvcMsgId) && IceUtil.equals(this.sContent, t.sContent)
				&& IceUtil.equals(this.sRid, t.sRid) && IceUtil.equals(this.cForward, t.cForward));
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
		_os.write(this.uiDbId, 0);
		_os.write(this.uiMsgTime, 1);
		_os.write(this.uiSvcMsgId, 2);
		_os.write(this.sContent, 3);
		_os.write(this.sRid, 4);
		_os.write(this.cForward, 5);
	}

	public void readFrom(IceInputStream _is)
	{
		// The tags here must equal those in writeTo. Tags 0 to 4 are read with the flag true, and
		// cForward at tag 5 is read with false.
		setUiDbId(_is.read(this.uiDbId, 0, true));
		setUiMsgTime(_is.read(this.uiMsgTime, 1, true));
		setUiSvcMsgId(_is.read(this.uiSvcMsgId, 2, true));
		// sample value telling the stream which type to decode
		if(UsrMsg.cache_sContent == null)
		{
			// This is built once and then reused by every later readFrom on any instance; its
			// single zero byte only serves as the sample.
			UsrMsg.cache_sContent = new byte[1];
			((byte[]) UsrMsg.cache_sContent)[0] = 0;

		}
		setSContent(((byte[]) _is.read(UsrMsg.cache_sContent, 3, true)));
		// The string is read with readString rather than with the sample-based read used for the
		// other fields.
		setSRid(_is.readString(4, true));
		setCForward(_is.read(this.cForward, 5, false));
	}

	public void display(StringBuilder _os, int _level)
	{
		IceDisplayer _ds = new IceDisplayer(_os, _level);

		_ds.display(this.uiDbId, "uiDbId");
		_ds.display(this.uiMsgTime, "uiMsgTime");
		_ds.display(this.uiSvcMsgId, "uiSvcMsgId");
		_ds.display(this.sContent, "sContent");
		_ds.display(this.sRid, "sRid");
		_ds.display(this.cForward, "cForward");
	}

	public long uiDbId;

	public long uiMsgTime;

	public long uiSvcMsgId;

	public byte[] sContent;

	public String sRid;

	public byte cForward;

	static byte[] cache_sContent;

	{
		uiDbId = 0L;
		uiMsgTime = 0L;
		uiSvcMsgId = 0L;
		sContent = null;
		sRid = "";
		cForward = 0;
	}
}
