/*
 * Carries a batch of LogContent entries along with a string and an int type value, converted to
 * and from the Ice codec under tags 0, 1 and 2. writeTo emits the list and the int
 * unconditionally, but emits the string only when it is not null. readFrom decodes the list
 * against a static template and reads the last two fields with the flag false. equals, clone and
 * display handle all three fields.
 */
package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.ArrayList;

public final class SendLogReq extends IceStruct
{
    public ArrayList<LogContent> vecLog = null;

    public String sMac = "";

    public int iLogType = 0;

    public String className()
    {
        return "tordelio.SendLogReq";
    }

    /**
     * The setters receive the initializers, giving a null list, an empty sMac and a zero iLogType.
     */
    public SendLogReq()
    {
        setVecLog(vecLog);
        setSMac(sMac);
        setILogType(iLogType);
    }

    public SendLogReq(ArrayList<LogContent> vecLog, String sMac, int iLogType)
    {
        setVecLog(vecLog);
        setSMac(sMac);
        setILogType(iLogType);
    }

    public ArrayList<LogContent> getVecLog() {
        return vecLog;
    }

    public void setVecLog(ArrayList<LogContent> vecLog) {
        this.vecLog = vecLog;
    }

    public String getSMac() {
        return sMac;
    }

    public void setSMac(String sMac) {
        this.sMac = sMac;
    }

    public int getILogType() {
        return iLogType;
    }

    public void setILogType(int iLogType) {
        this.iLogType = iLogType;
    }

    @Override
    public boolean equals(Object o)
    {
        SendLogReq t = (SendLogReq) o;
        // All three fields must match under IceUtil.equals, compared from left to right.
        return (IceUtil.equals(this.vecLog, t.vecLog)) && (IceUtil.equals(this.sMac, t.sMac)) && (IceUtil.equals(this.iLogType, t.iLogType));
    }

    @Override
    public java.lang.Object clone()
    {
        java.lang.Object o = null;
        try
        {
            // Copies via super.clone; null is returned if that throws while assertions are
            // disabled.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(vecLog, 0);
        // A null sMac makes writeTo skip tag 1 entirely, so the stream then holds only tags 0 and
        // 2.
        if (sMac != null)
            _os.write(sMac, 1);
        _os.write(iLogType, 2);
    }

    static ArrayList<LogContent> cache_vecLog;
	static int cache_iLogType;

    public void readFrom(IceInputStream _is)
    {
        // The template list is created once, with one new LogContent as its element, and is shared
        // by every instance.
        if (cache_vecLog == null)
        {
            cache_vecLog = new ArrayList<LogContent>();
            LogContent tmp = new LogContent();
            cache_vecLog.add(tmp);
        }
        setVecLog((ArrayList<LogContent>)  _is.read(cache_vecLog, 0, true));
        // Tag 1 and tag 2 are read with the flag false, unlike the list at tag 0, which is read
        // with true.
        setSMac(_is.readString(1, false));
        setILogType(_is.read(iLogType, 2, false));
    }

    @Override
    public void display(java.lang.StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(vecLog, "vecLog");
        _ds.display(sMac, "sMac");
        _ds.display(iLogType, "iLogType");
    }
}
