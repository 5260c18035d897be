/*
 * Wraps the personalized desktop service: each call fills a string parameter map, hands it with a
 * remote function name to the inherited callFunc, and returns the reply as text. The namespace and
 * controller names given to the BaseService constructor go along with those calls. getDesktopObj
 * is separate: it turns such JSON text into a list of DesktopObj through SkyJSONUtil, so a caller
 * can fetch with GetModules and then parse. The main method builds a RestClient and sets a session
 * before it gets the instance from WebComplexFactory and calls getPanel.
 */
package com.obbetia.webSDK.webservice.personalized;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化桌面应用类
 *
 */
public class Desktop extends BaseService{
	/**
	 * 全局系统名池
	 */
	public static String FUNCION_NAME_SPACE = "personalized";
	/**
	 * 全局控制器名
	 */
	public static String CONTROLLER_NAME = "Personalized";
	
	/**
	 * 初始化
	 * @param entryPoint 服务节点
	 */
	public Desktop(String entryPoint) {
		// Both names are public non-final statics, so whatever they hold when an instance is built
		// is what goes to BaseService.
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}

	/**
	 * 桌面类型
	 *
	 */
	public enum ModType{
		TwoK,
		FourK
	}
	
	/**
	 * 获取对应的桌面模块
	 * @param p_categoryid 分类ID
	 * @param p_moduleid 模块ID
	 * @return 桌面模块
	 */
	public String GetModules(String p_categoryid,String p_moduleid){
		Map<String,String> params = new HashMap<String,String>();
		// The category ID is sent under the key p_type and the module ID under p_mid; these key
		// strings must match what the service reads.
		params.put("p_type",p_categoryid);
		params.put("p_mid",p_moduleid);
		return callFunc("GetModules", params).toString();
	}
        
	public String GetModules(String p_categoryid,String p_moduleid,ModType type){
		Map<String,String> params = new HashMap<String,String>();
		params.put("p_type",p_categoryid);
		params.put("p_mid",p_moduleid);
                // type.toString() gives the constant name, TwoK or FourK; a null type throws
                // NullPointerException here, before any call is made.
                params.put("type",type.toString());
		return callFunc("GetModules", params).toString();
	}
        
        /**
        * 对象转换方法
        * @param json
        * @return 
        */
        public List<DesktopObj> getDesktopObj(String json)
        {
             // The anonymous TypeReference subclass keeps the full List<DesktopObj> type at
             // runtime, so fastjson builds DesktopObj elements rather than plain maps.
             List<DesktopObj> obj = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<List<DesktopObj>>(){});
             return obj;
        }
		/**
		 * 获取对应节目模板
		 * @param panel 模版ID
		 * @return 模块
		 */
		public String getPanel(String panel,String company){
			Map<String,String> params = new HashMap<String,String>();
			params.put("panel",panel);
			params.put("company",company);
			// Follows the same pattern as GetModules, but on the getPanel function with the panel
			// and company keys, and returns raw text for the caller to parse.
			return callFunc("getPanel", params).toString();
		}
        
	public static void main(String[] args) {
		System.out.println("================== start ======================");
		new RestClient(EntryPointEnum.dev.toString(), "personalized", "");
		RestClient.setSession("SESSION_ID_PLACEHOLDER");
		// The factory looks the instance up by class name and returns a general type, hence the
		// cast to Desktop.
		Desktop d = (Desktop) WebComplexFactory.getInstance(EntryPointEnum.dev).getClassInstance(Desktop.class.getName());
		String strXml = d.getPanel("movie_main_colorful","voole");
		System.out.println("strXml:" + strXml);
		System.out.println("================== end ======================");
	}

}
