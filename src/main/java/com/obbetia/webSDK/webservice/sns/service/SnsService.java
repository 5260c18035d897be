/*
 * Client for a remote SNS service under a fixed namespace and controller. Each working method
 * fills a string parameter map, calls callFunc with a server function name, and converts the reply
 * with toList, toObject or toInt. Failure handling differs by method. The list lookups and
 * getSnsPlayUrl catch exceptions, print them and return an empty list or empty object, and
 * addSnsPraiseOrStep returns 0. addSnsCollect, addSnsShare with a domain, delUserShare,
 * delUserCollect and checkStrFromPolice let exceptions from callFunc reach the caller.
 */
package com.obbetia.webSDK.webservice.sns.service;

import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.sns.domain.SnsDomain;
import com.obbetia.webSDK.webservice.sns.domain.SnsListTypeDomain;
import com.obbetia.webSDK.webservice.sns.domain.SnsPlayDomain;
import com.obbetia.webSDK.webservice.sns.domain.SnsUserDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsService extends BaseService {
	
	public static String FUNCION_NAME_SPACE = "sns";
	public static String CONTROLLER_NAME = "SnsAction";
		
	public SnsService(String entryPoint) {
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}
	
	public SnsDomain getSnsById(int id){
		return null;
	}
	public List<SnsDomain> getSnsByIds(List<Integer> ids){
		return null;
	}
	
	public List<SnsListTypeDomain> getListType(){
		List<SnsListTypeDomain> list = new ArrayList<SnsListTypeDomain>();
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If callFunc or toList throws, list keeps the empty ArrayList created above, so a
			// failure yields an empty list rather than null.
			list = callFunc("getListType", params).toList(SnsListTypeDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public List<SnsDomain> getSnsListByClassify(String classify,int pageSize,int pageNo,String ... condition){
		Map<String, String> params = new HashMap<String, String>();
		params.put("classify", classify);
		params.put("pageSize", pageSize+"");
		params.put("pageNo", pageNo+"");
		// Only the first vararg is sent, and any extra ones are ignored. With no condition
		// argument the key is left out of the request entirely.
		if(condition.length>0)params.put("condition", condition[0]);
		List<SnsDomain> list = null;
		try {
			list = callFunc("getSnsListByClassify", params).toList(SnsDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caller gets an empty list instead of null.
			list = new ArrayList<SnsDomain>();
		}
		return list;
	}
	
	public int addSnsCollect(int snsId,String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsId", snsId+"");
		params.put("userId", userId);
		return callFunc("addSnsCollect", params).toInt();
	}
	public int addSnsShare(int snsId,String userId){
		return 1;
	}
	public int addSnsShare(SnsDomain snsDomain,String userId){
		// A null URL is replaced by an empty string before serialising, which changes the caller's
		// object. The whole domain then travels as one JSON parameter named snsJsonStr.
		if(snsDomain.getUrl() == null) snsDomain.setUrl("");
		String snsJsonStr = SkyJSONUtil.getInstance().compile(snsDomain);
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsJsonStr", snsJsonStr);
		params.put("userId", userId);
		return callFunc("addSnsShareByUserSelf", params).toInt();
	}
	public int addSnsPraiseOrStep(int snsId,String userId,int detailType){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsId", snsId+"");
		params.put("userId", userId);
		params.put("detailType", detailType+"");
		// Stays 0 if the call throws, since the catch does not assign it; detailType tells
		// addSnsPraise which kind of action to record.
		int toInt=0;
		try {
		toInt = callFunc("addSnsPraise", params).toInt();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return toInt;
	}
	
	public int addSnsComment(int snsId,String userId,String commentContext){
		return 1;
	}
	public Map<String, String> getPalyUrl(){
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}
	
	public List<SnsUserDomain> querySnsUserByName(String userName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		List<SnsUserDomain> list = null;
		try {
			list = callFunc("querySnsUserByName", params).toList(SnsUserDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<SnsUserDomain>();
		}
		return list;
	}
	
	
	public List<SnsUserDomain> getTopShareUserList(){
		Map<String, String> params = new HashMap<String, String>();
		List<SnsUserDomain> list = null;
		try {
			list = callFunc("getTopShareUserList", params).toList(SnsUserDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<SnsUserDomain>();
		}
		return list;
	}
	
	public int delUserShare(int snsId,String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsId", snsId+"");
		params.put("userId", userId);
		return callFunc("delUserShare", params).toInt();
	}
	
	public int delUserCollect(int snsId,String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsId", snsId+"");
		params.put("userId", userId);
		return callFunc("delUserCollect", params).toInt();
	}
	
	public SnsPlayDomain getSnsPlayUrl(int snsId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsId", snsId+"");
		SnsPlayDomain domain = null;
		try {
			domain = callFunc("getSnsPlayUrl", params).toObject(SnsPlayDomain.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed call yields a new SnsPlayDomain with null fields rather than null.
			domain = new SnsPlayDomain();
		}
		return domain;
	}

	public int checkStrFromPolice(String str){
		// An empty string is answered locally with -1 and no request. null passes this check and
		// is sent as the parameter value.
		if(str != null && str.length() == 0)
			return -1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("str", str);
		return callFunc("checkStrFromPolice", params).toInt();
	}
}
