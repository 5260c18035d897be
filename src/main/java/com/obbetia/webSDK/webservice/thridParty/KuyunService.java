/*
 * A client for module status lookups. getAppKeyJson turns app keys into a JSON array of
 * {"appkey":...} objects. getModuleStatus sends that text as the "list" parameter of the
 * GetModuleStatus call through the inherited callFunc and maps the reply to KuyunDomain objects.
 * getAppKeyMap then reduces those objects to a key-to-boolean map. main runs this sequence once
 * against the dev entry point and prints each stage.
 */
package com.obbetia.webSDK.webservice.thridParty;

import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KuyunService extends BaseService{
	public static String FUNCION_NAME_SPACE = "appstore";
	public static String CONTROLLER_NAME = "KuyunApp";
	
	static String createAppKeyJson(String appKey){
		// Wraps the key in the object text as given; for example, key k becomes {"appkey":"k"}.
		return "{\"appkey\":\"" + appKey + "\"}";
	}
	
	public static String getAppKeyJson(List<String> appKeyList){
		try {
			String retString = "[";
			for(String appKey : appKeyList){
				String currentString = createAppKeyJson(appKey);
				// A length above 1 means at least one object already follows the "[", so a comma
				// goes first. For keys a and b the result is [{"appkey":"a"},{"appkey":"b"}], and
				// an empty list gives [].
				if(retString.length()>1){
					retString += "," + currentString;					
				}else{
					retString += currentString;
				}
			}
			retString += "]";
			return retString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static Map<String, Boolean> getAppKeyMap(List<KuyunDomain> result){
		Map<String, Boolean> appKeyMap = new HashMap<String, Boolean>();
		for(KuyunDomain rs : result){
			// Status 0 maps to true and any other number maps to false. A null or non-numeric
			// status makes parseInt throw, and nothing here catches it. A duplicate appkey keeps
			// the value of its last entry.
			if(Integer.parseInt(rs.status)==0){				
				appKeyMap.put(rs.appkey, true);
			}else{
				appKeyMap.put(rs.appkey, false);
			}
		}	
		return appKeyMap;
	}

    public KuyunService(String entryPoint) {
        // The entry point chooses the server; the namespace and controller name are fixed for
        // every instance.
        super(entryPoint, FUNCION_NAME_SPACE,CONTROLLER_NAME);
    }

    /*
     * @param list [{"appkey":appKey1},{"appkey":appKey2}] 返回值同样格式， 在原来的基础上添加上status
     */
    public List<KuyunDomain> getModuleStatus(String list) throws Exception {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("list", list);

        List<KuyunDomain> kuyunList = callFunc("GetModuleStatus", params).toList(KuyunDomain.class);
        return kuyunList;
    }
	public static void main(String[] args) {		
		RestClient client = new RestClient(EntryPointEnum.dev.toString(),"appstore","");
        RestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
        WebComplexFactory xcf = WebComplexFactory.getInstance(EntryPointEnum.dev);
        KuyunService appstore = (KuyunService)xcf.getClassInstance(KuyunService.class.getName());
        try {
			List<String> list = new ArrayList<String>();
			list.add("com.kuyun.obbetia.androidtv:hudong");
			list.add("com.kuyun.obbetia.androidtv:worldcup");
			// Prints the JSON that the next line builds again and sends.
			System.out.println("tester---" + getAppKeyJson(list));
			List<KuyunDomain> results = appstore.getModuleStatus(getAppKeyJson(list));
			for(KuyunDomain rs : results){
				System.out.println(rs.appkey + "======" + rs.status);
			}
			Map<String, Boolean> map = getAppKeyMap(results);
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // The cast unboxes the stored Boolean.
                boolean value = (boolean) map.get(key);
                System.out.println("tester---" + key + ":" + value);
            }										
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
