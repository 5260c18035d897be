package tordelio;

import com.obbetia.ice.codec.IceDisplayer;
import com.obbetia.ice.codec.IceInputStream;
import com.obbetia.ice.codec.IceOutputStream;
import com.obbetia.ice.codec.IceStruct;
import com.obbetia.ice.codec.IceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one map under tag 0. It defaults to null, not to an empty map.
 */
public final class MsgExtraInfoMap extends IceStruct {

    public MsgExtraInfoMap()
    {
        msgExtraInfoMap = null;
        setMsgExtraInfoMap(msgExtraInfoMap);
    }

    public String className()
    {
        return "tordelio.MsgExtraInfoMap";
    }

    public MsgExtraInfoMap(Map<Integer, MsgExtraInfo> msgExtraInfoMap)
    {
        setMsgExtraInfoMap(msgExtraInfoMap);
    }

    public Map<Integer, MsgExtraInfo> getMsgExtraInfoMap()
    {
        return msgExtraInfoMap;
    }

    public void setMsgExtraInfoMap(Map<Integer, MsgExtraInfo> msgExtraInfoMap)
    {
        this.msgExtraInfoMap = msgExtraInfoMap;
    }

    @Override
    public boolean equals(Object o)
    {
        MsgExtraInfoMap t = (MsgExtraInfoMap)o;
        return IceUtil.equals(msgExtraInfoMap, t.msgExtraInfoMap);
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            assert(false);
        }
        return o;
    }

    @Override
    public void writeTo(IceOutputStream _os)
    {
        _os.write(msgExtraInfoMap, 0);
    }

    /**
     * Shared by all instances and built once, on the first readFrom.
     */
    static Map<Integer, MsgExtraInfo> cache_msgExtraInfoMap;
    @Override
    public void readFrom(IceInputStream _is)
    {
        if(null == cache_msgExtraInfoMap)
        {
            {
                // Holds one entry: key 0 mapped to a default MsgExtraInfo. It is only ever passed
                // to read.
                cache_msgExtraInfoMap = new HashMap<Integer, MsgExtraInfo>();
                Integer defaultKey = 0;
                MsgExtraInfo defaultValue = new MsgExtraInfo();
                cache_msgExtraInfoMap.put(defaultKey, defaultValue);
            }
        }
        // The unchecked cast is not verified at run time. A map with other key or value types
        // fails only when its entries are used.
        setMsgExtraInfoMap((Map<Integer, MsgExtraInfo>) _is.read(cache_msgExtraInfoMap, 0, true));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        IceDisplayer _ds = new IceDisplayer(_os, _level);
        _ds.display(msgExtraInfoMap, "msgExtraInfoMap");
    }

    public Map<Integer, MsgExtraInfo> msgExtraInfoMap;
}
