/*
 * Client for the remote "Advertise" controller. Each query method puts its single argument into a
 * string map and sends it with BaseService.callFunc under a remote function name. It turns the
 * reply into text and parses that into a VerResultList whose elements are typed as AdEventObj or
 * AdObj. The constructor only forwards the entry point, together with this class's namespace and
 * controller name, to BaseService. main is a hand-run driver that calls all three queries against
 * the dev entry point and prints selected fields.
 */
package com.obbetia.webSDK.webservice.advertise;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.Map;

public class AdvertiseService extends BaseService {
	
	/**
	 * 功能名称空间
	 */
	public static String FUNCION_NAME_SPACE = "advertise";
	
	/**
	 * 控制器名
	 */
	public static String CONTROLLER_NAME = "Advertise";
	
	public AdvertiseService(String entryPoint) {
		// BaseService receives the namespace and controller name here; callFunc on this instance
		// addresses functions under them.
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}
	
	/**
	 * The type string is sent unchanged as the "type" parameter; main passes a comma-separated
	 * value such as "1,2".
	 */
	public VerResultList<AdEventObj> getAdEventList(String type)
	{
		Map<String, String> values = new HashMap<String, String>();
		values.put("type", type);
		String data = this.callFunc("getAdEventList", values).toString();
		// The empty anonymous TypeReference subclass keeps the full generic type
		// VerResultList<AdEventObj>, so fastjson builds AdEventObj elements rather than plain
		// maps.
		VerResultList<AdEventObj> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< VerResultList<AdEventObj>>(){});
		return object;
	}
	
	public VerResultList<AdObj> getAdInfoList(String type)
	{
		Map<String, String> values = new HashMap<String, String>();
		values.put("type", type);
		String data = this.callFunc("getAdInfoList", values).toString();
		VerResultList<AdObj> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< VerResultList<AdObj>>(){});
		return object;
	}
	
	/**
	 * This has the same shape as getAdInfoList, but the argument is sent under the key "flag" to
	 * the remote function "getFixAd".
	 */
	public VerResultList<AdObj> getFixAd(String flag)
	{
		Map<String, String> values = new HashMap<String, String>();
		values.put("flag", flag);
		String data = this.callFunc("getFixAd", values).toString();
		VerResultList<AdObj> object =SkyJSONUtil.getInstance().parseObject(data,new TypeReference< VerResultList<AdObj>>(){});
		return object;
	}
	
	/////////////////////////////////////////////测试方法//////////////////////////////////////////////////////////////////////////
	 @SuppressWarnings("unchecked")
	public static void main(String[] args)
	    {
	        System.out.println("===start===");
	        // The session is set statically on RestClient before the service is obtained, so every
	        // call below is made with it.
	        RestClient.setSession("YOUR_SESSION_ID");
	        // This passes the Class object, so the factory returns an AdvertiseService without a
	        // cast.
	        AdvertiseService s=WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(AdvertiseService.class);
	        
	        
	        VerResultList<AdEventObj> list=s.getAdEventList("1,2");
	        System.out.println("version="+list.version);
	        System.out.println("********************");
	        
	        for(int i=0;i<list.result.size();i++)
	        {
	        	// The label "version:" prints each record's last_update_date, not the list-level
	        	// version printed above.
	        	System.out.println("version:"+list.result.get(i).last_update_date);
	        	System.out.println("ad_id:"+list.result.get(i).ad_id);
	        	System.out.println("event_flag:"+list.result.get(i).event_flag);
	        	System.out.println("==================");
	        }
	        
	        System.out.println("------------------------分割线---------------------");
	        VerResultList<AdObj> adlist=s.getAdInfoList("1,2");
	        System.out.println("version="+adlist.version);
	        System.out.println("********************");
	        
	        for(int i=0;i<adlist.result.size();i++)
	        {
	        	System.out.println("version:"+adlist.result.get(i).last_update_date);
	        	System.out.println("ad_id"+adlist.result.get(i).ad_id);
	        	System.out.println("content:"+adlist.result.get(i).content);
	        	System.out.println("==================");
	        }
	        
	        System.out.println("---------------------分割线------------------------");
	        VerResultList<AdObj> fixAd=s.getFixAd("dongle_backdrop");
	        // Only this result is checked for null before its fields are read.
	        if(fixAd!=null)
	        {
	        	System.out.println("version="+fixAd.version);
		        System.out.println("********************");
		        for(int i=0;i<fixAd.result.size();i++)
		        {
		        	
		        	System.out.println("ad_id:"+fixAd.result.get(i).ad_id);
		        	System.out.println("download_url:"+fixAd.result.get(i).download_url);
		        	System.out.println("content:"+fixAd.result.get(i).content);
		        	System.out.println("==================");
		        }
	        }
	        

	        System.out.println("===end===");

	    }

	
	
	
}
