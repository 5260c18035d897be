/*
 * Client for an app-store web service. Each public method builds a string map of request
 * parameters, with "ctype" taken from the nested method enum, and passes it with a function name
 * to the inherited xcallFunc. The result then goes through throwNetError, and its text is parsed
 * with fastjson and SkyJSONUtil into beans, lists, maps, strings or numbers. Network error codes
 * on the result become AppStoreException with a network code, and any exception while reading the
 * response becomes DATAERROR. Most operations have a shorter overload that delegates with an empty
 * extra string, and the class adds no instance fields of its own.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestCallResult;
import com.obbetia.webSDK.webservice.XRestClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppStoreServiceImpl extends XRestClient implements AppstoreService {
	/**
	 * Handed to the superclass by the constructor; being non-final statics, a reassignment only
	 * reaches instances constructed afterwards.
	 */
	public static String FUNCION_NAME_SPACE ="appstore";
	public static String CONTROLLER_NAME = "AppStore" ;

	/**
	 * The entry point is combined with the fixed namespace and controller names in the superclass
	 * constructor.
	 */
	public  AppStoreServiceImpl(String entry_point){
		super(entry_point,FUNCION_NAME_SPACE,CONTROLLER_NAME);
	}
	@Override
	public List<AppStoreCategory> getAppCategory() throws AppStoreException {
		return this.getAppCategory("");
	}
	@Override
	public List<AppStoreCategory> getAppCategory(String extra) throws AppStoreException {
		//"{'ctype':'class','extra':''}"
		Map<String, String>params = new HashMap<String,String>();
		// ctype selects the server operation, here the enum's "class" value; every request in this
		// class carries one.
		params.put("ctype", String.valueOf(method.CLASS.action()));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getAppStoreCategory", params);
		// Runs before any parsing, so a failed call surfaces as a network error code rather than
		// as DATAERROR from reading an empty or error body.
		throwNetError(rt);
		List<AppStoreCategory> object =null;
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			Object ss = jobj.get("data");
			 // The "data" field must hold a JSON array of categories; if it is absent, ss is null,
			 // ss.toString() throws, and the catch turns that into DATAERROR.
			 object = SkyJSONUtil.getInstance().parseArray(ss.toString(), AppStoreCategory.class);
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
		return object;
	}
	@Override
	public AppStoreBeanList getAppList(String CategoryTypeId, int pageindex, int pagecount)
			throws AppStoreException {
		return this.getAppList(CategoryTypeId, pageindex, pagecount, "");
	}
	@Override
	public AppStoreBeanList getAppList(String CategoryTypeId, int pageindex,
			int pagecount, String extra) throws AppStoreException {
		//"{'ctype':'classlist','classid':'123','pageindex':1, 'pagecount':3,'extra':''}"
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.CLASSLIST.action()));
		// String.valueOf on a null id sends the four-letter text null rather than omitting the
		// key.
		params.put("classid", String.valueOf(CategoryTypeId));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagecount", String.valueOf(pagecount));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getAppList", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// Unlike the other calls, which pick one field, the whole response object is mapped
			// onto AppStoreBeanList.
			AppStoreBeanList object = SkyJSONUtil.getInstance().parseObject(jobj.toString(), AppStoreBeanList.class);
			return object;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public AppDetailData getAppDetail(int appid, String versionCode)
			throws AppStoreException {
		return this.getAppDetail(appid, versionCode, "");
	}
	@Override
	public AppDetailData getAppDetail(int appid, String versionCode,
			String extra) throws AppStoreException {
		//"{'ctype':'details','appid':'1','versionCode':'','extra':''}"
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.DETAILS.action()));
		params.put("appid", String.valueOf(appid));
		params.put("versionCode", String.valueOf(versionCode));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getAppDetail", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// Only the "details" sub-object is mapped; a missing field throws on toString and
			// becomes DATAERROR.
			Object ss =	 jobj.get("details");
			AppDetailData object = SkyJSONUtil.getInstance().parseObject(ss.toString(), AppDetailData.class);
			return object;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public String getDownAddress(int appid, String useraccount)
			throws AppStoreException {
		return getDownAddress(appid, useraccount, "");
	}
	@Override
	public String getDownAddress(int appid, String useraccount,
			String extra) throws AppStoreException {
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.DOWNLOAD.action()));
		params.put("appid", String.valueOf(appid));
		params.put("acount", String.valueOf(useraccount));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getDownAddress", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// The cast requires "download" to be a JSON string; another type throws
			// ClassCastException and becomes DATAERROR, while an absent field returns null.
			String ss =	(String)jobj.get("download");
			return ss;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
		}
	@Override
	public List<AppStoreUpdateBean> getUpdateInfos(
			List<AppStoreUpdateBean> localapks) throws AppStoreException {
		// Passes null rather than an empty string, so String.valueOf in the other overload sends
		// extra as the text null.
		return getUpdateInfos(localapks, null);
	}
	@Override
	public List<AppStoreUpdateBean> getUpdateInfos(
			List<AppStoreUpdateBean> localapks,String extra) throws AppStoreException {
		// Builds the list by hand in single-quoted form; two apps with versions 3 and 5 give
		// [{'version':'3','packagename':'a.b'},{'version':'5','packagename':'c.d'}].
		String postdata = "[";
		// localapks must be non-null; size() runs outside the try, so a null list throws
		// NullPointerException instead of AppStoreException.
		int size = localapks.size();
		for(int i = 0 ;i < size;i++){
			postdata += "{";
			postdata +="'version':'"+localapks.get(i).version + "'";
			postdata +=",";
			postdata +="'packagename':'"+localapks.get(i).packagename+"'";
			postdata += "}";
			// A comma goes between entries but not after the last; an empty list yields just [].
			if(i != (size-1)){
				postdata +=",";
			}
		}
		postdata += "]";
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.VERSION.action()));
		params.put("postdata", String.valueOf(postdata));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getUpdateInfos", params);
		throwNetError(rt);
		List<AppStoreUpdateBean> object =  null;
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// The reply lists entries under "versionlist", mapped back onto the same bean type
			// that was sent.
			Object ss =	 jobj.get("versionlist");
			object = SkyJSONUtil.getInstance().parseArray(ss.toString(), AppStoreUpdateBean.class);
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
		return object;
	}
	@Override
	public Map<String, Object> searchApp(String key,int max)
			throws AppStoreException {
		 return searchApp(key, max, "");
	}
	@Override
	public Map<String, Object> searchApp(String key, int max,
			String extra) throws AppStoreException {
		//"{'ctype':'search','wd':'QQ','type':1,'max':'','extra':''}"
		String s = null;
		try{
			// The key is URL-encoded as UTF-8 before it enters the map, e.g. "a b" becomes "a+b";
			// a null key is encoded as the text null.
			s = URLEncoder.encode(String.valueOf(key),"utf-8");	
		}catch(UnsupportedEncodingException e){
			throw new	AppStoreException(AppStoreErrEnum.UNSURPORTEDENCODING);
		}
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.SEARCH.action()));
		params.put("wd", String.valueOf(s));
		// type "1" pairs with a max result count, while the paged overload sends type "2" with
		// pageindex and pagecount.
		params.put("type",String.valueOf("1"));
		params.put("max", String.valueOf(max));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("searchApp", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			Object ss =	 jobj.get("list");
			Map<String, Object> resMap = new HashMap<String, Object>();
			List<AppStoreBean> object = SkyJSONUtil.getInstance().parseArray(ss.toString(), AppStoreBean.class);
			resMap.put("list",object);
			// count is copied as the raw JSON value, so it may be an Integer or a String, and is
			// null when the reply lacks it.
			resMap.put("count",jobj.get("count"));
			return  resMap;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public Map<String, Object> searchApp(String key, int page, int pagecnt)
			throws AppStoreException {
		return searchApp(key, page, pagecnt, "");
	}
	@Override
	public Map<String, Object> searchApp(String key, int page, int pagecnt,
			String extra) throws AppStoreException {
		// ({'ctype':'search','wd':'QQ','type': 2, 'pageindex': 1, 'pagecount': 15, 'extra':''});
		String s = null;
		try{
			s = URLEncoder.encode(String.valueOf(key),"utf-8");	
		}catch(UnsupportedEncodingException e){
			throw new	AppStoreException(AppStoreErrEnum.UNSURPORTEDENCODING);
		}
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.SEARCH.action()));
		params.put("wd", String.valueOf(s));
		// type "2" marks the paged search; the response is read the same way as for type "1".
		params.put("type",String.valueOf("2"));
		params.put("pageindex", String.valueOf(page));
		params.put("pagecount", String.valueOf(pagecnt));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("searchApp", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			Object ss =	 jobj.get("list");
			Map<String, Object> resMap = new HashMap<String, Object>();
			List<AppStoreBean> object = SkyJSONUtil.getInstance().parseArray(ss.toString(), AppStoreBean.class);
			resMap.put("list",object);
			resMap.put("count",jobj.get("count"));
			return  resMap;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public boolean CollectAppInfos(List<AppStoreCollectInfos> infos)
			throws AppStoreException {
		return CollectAppInfos(infos, "");
	}
	@Override
	public boolean CollectAppInfos(List<AppStoreCollectInfos> infos,
			String extra) throws AppStoreException {
		// infos must be non-null; size() runs before the try, so null escapes as
		// NullPointerException.
		int length = infos.size();
		JSONArray jary = new JSONArray();
		for(int i = 0 ; i < length ; i++){
			JSONObject pdata = new JSONObject();
			pdata.put("packagename", infos.get(i).packagename);
			// A new formatter is created for every entry; the pattern gives a 24-hour time down to
			// seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.SIMPLIFIED_CHINESE);
			String strtime = sdf.format(infos.get(i).time);
			pdata.put("time",strtime);
			pdata.put("msg", infos.get(i).msg);
			// Concatenating with an empty string yields the text form of msgtype, e.g. 3 becomes
			// "3".
			pdata.put("msgtype", new String(infos.get(i).msgtype+""));
			jary.add(pdata);
		}
		
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.COLLECTION.action()));
		// Unlike getUpdateInfos, this postdata is produced by fastjson, so it is standard
		// double-quoted JSON.
		params.put("postdata",String.valueOf(jary.toJSONString()));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("CollectAppInfos", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// ret must be a JSON string; a numeric value throws ClassCastException and a missing
			// one throws NullPointerException, and both become DATAERROR.
			String  ret = (String) jobj.get("ret");
			return  ret.equals("0");
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public List<AppMainPageData> getMainPageData() throws AppStoreException {
		return this.getMainPageData("");
	}
	@Override
	public List<AppMainPageData> getMainPageData(String extra)
			throws AppStoreException {
		//{'ctype':'index', 'extra':''}
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.INDEX.action()));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getMainPageData", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			Object sl =	 jobj.get("data");
		    List<AppMainPageData> object = SkyJSONUtil.getInstance().parseArray(sl.toString(), AppMainPageData.class);
			return object;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	/**
	 * Maps the result's error code to an exception; any code other than these three returns
	 * normally and parsing proceeds. The timeout and no-session codes both raise SOCKETOUTTIMR.
	 */
	private  void throwNetError(RestCallResult rt)
			throws AppStoreException {
		
		if (rt.getErrorCode() == RestCallResult.SocketTimeOutErrorCode) {
			throw new AppStoreException(AppStoreErrEnum.SOCKETOUTTIMR);
		}
		if (rt.getErrorCode() == RestCallResult.NoSessionErrorCode) {
			throw new AppStoreException(AppStoreErrEnum.SOCKETOUTTIMR);
		}
		if (rt.getErrorCode() == RestCallResult.OtherErrorCode) {
			throw new AppStoreException(AppStoreErrEnum.OTHERNETERROR);
		}
	}
	@Override
	public int  getCategoryCnt(String Categoryid) throws AppStoreException {
		return getCategoryCnt(Categoryid,"");
	}
	@Override
	public int getCategoryCnt(String Categoryid, String extra)
			throws AppStoreException {
		//"ctype":"topiccount","topicid":"13132"
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.TOPICCOUNT.action()));
		params.put("topicid", String.valueOf(Categoryid));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getCategoryCnt", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// count must be a JSON string holding a decimal integer; a numeric JSON value fails
			// the cast and non-numeric text fails parseInt, and both become DATAERROR.
			int  cnt =Integer.parseInt((String) jobj.get("count")) ;
			return cnt;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}	
	}
	@Override
	public List<AppStoreBean> getSearchRanking() throws AppStoreException {
		return this.getSearchRanking("");
	}
	@Override
	public List<AppStoreBean> getSearchRanking(String extra)
			throws AppStoreException {
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.SEARCHRK.action()));
		params.put("extra", String.valueOf(extra));
		RestCallResult rt = xcallFunc("getSearchRanking", params);
		throwNetError(rt);
		List<AppStoreBean> object =null;
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			Object ss = jobj.get("data");
			object = SkyJSONUtil.getInstance().parseArray(ss.toString(), AppStoreBean.class);
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
		return object;
	}
	@Override
	public Boolean setSearchNumByAppId(Integer appId) throws AppStoreException {
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.SEARCHFB.action()));
		// appId must be non-null; toString runs before the try, so null throws
		// NullPointerException.
		params.put("appid", appId.toString());
		RestCallResult rt = xcallFunc("setSearchNumByAppId", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// Object.equals against "0" is true only for the string "0"; a numeric 0 gives false,
			// and a missing ret throws and becomes DATAERROR.
			return  jobj.get("ret").equals("0");
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public String getStartBgUrl() throws AppStoreException {
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.ADINFO.action()));
		// adpos is fixed at "1" for this call.
		params.put("adpos", "1");
		RestCallResult rt = xcallFunc("getStartBgUrl", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// A ret other than "0" gives null instead of an exception, so callers must check for
			// null.
			return jobj.get("ret").equals("0") ? jobj.getString("adurl") : null;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}
	@Override
	public StoreApkInfo getStoreApkInfo() throws AppStoreException {
		Map<String, String>params = new HashMap<String,String>();
		params.put("ctype", String.valueOf(method.STOREAPKINFO.action()));
		RestCallResult rt = xcallFunc("getStoreApkInfo", params);
		throwNetError(rt);
		try{
			String  json = rt.toString();
			JSONObject jobj = new JSONObject();
			jobj = (JSONObject)JSONObject.parse(json);
			// Like getStartBgUrl, a non-"0" ret returns null; otherwise the "data" field is mapped
			// onto StoreApkInfo.
			return jobj.get("ret").equals("0") ? (SkyJSONUtil.getInstance().parseObject(jobj.getString("data"), StoreApkInfo.class)) : null;
		}catch(Exception e) {
			throw new AppStoreException(AppStoreErrEnum.DATAERROR);
		}
	}


	/**
	 * Each constant carries the text sent under the "ctype" key, which picks the server operation.
	 */
	enum method{
		INDEX("index"),
		CLASS ("class"),
		CLASSLIST ("classlist"),
		DETAILS ("details"),
		DOWNLOAD ("download"),
		RELEVANTLIST ("relevantlist"),
		VERSION ("version"),
		SEARCH ("search"),
		SEARCHFB("searchfb"),
		SEARCHRK("searchrk"),
		COLLECTION("collection"),
		TOPICCOUNT("topiccount"),
		ADINFO("adinfo"),
		STOREAPKINFO("storeapkinfo");
		
		
		private final String action ;
		method(String action){
			this.action =action;
		}
		/**
		 * Returns the wire value, e.g. SEARCH gives "search".
		 */
		public String action(){
			return action;
		}
	}
}
