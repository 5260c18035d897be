/*
 * Contract for the app-store client. Every operation throws AppStoreException for network or
 * response-parsing failures. In the implementation shown, each method sends one request whose
 * ctype names the operation. Most operations come in two forms, one taking an extra string that is
 * forwarded with the request. The implementation's short form usually passes an empty string, but
 * getUpdateInfos passes null. Results are beans, lists of beans, or loosely typed maps.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import java.util.List;
import java.util.Map;

public interface AppstoreService {
	public abstract List<AppStoreCategory> getAppCategory()throws AppStoreException;
	public abstract  List<AppStoreCategory> getAppCategory(String extra)throws AppStoreException;
	public abstract AppStoreBeanList getAppList(String CategoryTypeId ,int pageindex,int pagecount)throws AppStoreException;
	public  abstract AppStoreBeanList getAppList(String CategoryTypeId ,int pageindex,int pagecount,String extra)throws AppStoreException;
	public abstract AppDetailData getAppDetail(int appid,String versionCode)throws AppStoreException;
	public abstract AppDetailData getAppDetail(int appid,String versionCode, String extra)throws AppStoreException;
	public abstract String getDownAddress(int appid,String useraccount)throws AppStoreException;
	public abstract String getDownAddress(int appid,String useraccount,String extra)throws AppStoreException;
	/**
	 * Input beans need only version and packagename, the two fields the implementation serializes.
	 */
	public abstract List<AppStoreUpdateBean> getUpdateInfos(List<AppStoreUpdateBean> localapks )throws AppStoreException;
	public abstract List<AppStoreUpdateBean> getUpdateInfos(List<AppStoreUpdateBean> localapks,String extra )throws AppStoreException;
	/**
	 * The two searchApp forms differ by arity: one int means a result cap, two ints mean page
	 * index and page size.
	 */
	public abstract Map<String, Object> searchApp(String key, int max)throws AppStoreException;
	public abstract Map<String, Object> searchApp(String key,int page, int pagecnt)
	throws AppStoreException;
	public abstract Map<String, Object> searchApp(String key, int max, String extra)throws AppStoreException;
	public abstract Map<String, Object> searchApp(String key,int page, int pagecnt,String extra)
			throws AppStoreException;
	public abstract boolean CollectAppInfos(List<AppStoreCollectInfos> infos)throws AppStoreException;
	public abstract boolean CollectAppInfos(List<AppStoreCollectInfos> infos,String extra)throws AppStoreException;
	public abstract List<AppMainPageData> getMainPageData()throws AppStoreException;
	public abstract List<AppMainPageData> getMainPageData(String extra)throws AppStoreException;
	public abstract int   getCategoryCnt(String Categoryid)throws AppStoreException;
	public abstract int   getCategoryCnt(String Categoryid,String extra)throws AppStoreException;
	public abstract List<AppStoreBean> getSearchRanking()throws AppStoreException;
	public abstract List<AppStoreBean> getSearchRanking(String extra)throws AppStoreException;
	/**
	 * Returns a boxed Boolean that is true only when the server's ret is the string "0".
	 */
	public abstract Boolean setSearchNumByAppId(Integer appId)throws AppStoreException;
	/**
	 * In the implementation, a non-success reply yields null rather than an exception.
	 */
	public abstract String  getStartBgUrl()throws AppStoreException;
	
	public abstract StoreApkInfo  getStoreApkInfo()throws AppStoreException;
	
	
}
