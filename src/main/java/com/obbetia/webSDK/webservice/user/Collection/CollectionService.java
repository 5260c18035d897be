/*
 * Wraps the remote "collection" controller: each method packs its arguments into a string map
 * under the server's parameter names, passes it to the inherited callFunc, and converts the reply
 * to an int or a CollectionDomain list. All three service methods are synchronized, so calls on
 * one shared instance run one at a time. The main method shows the needed order: get the instance
 * from XWebComplexFactory, set the RestClient session, then call.
 */
package com.obbetia.webSDK.webservice.user.Collection;

import com.obbetia.webSDK.factory.XWebComplexFactory;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.JavaBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionService extends JavaBaseService{
	private static String FUNCION_NAME_SPACE = "";
	private static String CONTROLLER_NAME = "collection";
	
	public CollectionService(String entrypoint) {
		super(entrypoint,FUNCION_NAME_SPACE,CONTROLLER_NAME);
	}
	
	public synchronized int addCollection(String uid,String title,
			String type,String rsPath,String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", uid);
		params.put("title", title);
		params.put("type", type);
		params.put("RSPath", rsPath);
		params.put("url", url);
		return this.callFunc("addUserCollection", params).toInt();
	}
	
	public synchronized int deleteCollection(String uid, String cid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", uid);
		params.put("ucId", cid);
		return this.callFunc("delUserCollection", params).toInt();
	} 
	
	/**
	 * start is sent as pageNum and size as pageSize; a failed call or conversion is printed and
	 * yields null, not an empty list.
	 */
	public synchronized List<CollectionDomain> getCollection(String uid, String type, int start, int size) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", uid);
		params.put("type", type);
		params.put("pageNum", String.valueOf(start));
		params.put("pageSize", String.valueOf(size));
		List<CollectionDomain> l = null;
		try{
			l = this.callFunc("getUserCollectionList", params).toList(CollectionDomain.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return l;
	}
	
	public static void main(String[] args){
		CollectionService us = XWebComplexFactory.getInstance("dev.api.example:9393").getClassInstance(CollectionService.class);
		RestClient.setSession("SESSION_PLACEHOLDER");
		
		List<CollectionDomain> list = us.getCollection("2417549fec7911e3b2a100163e022eda", "VIDEO", 0, Integer.MAX_VALUE);
		System.out.println("list.size()="+list.size());
	}
}
