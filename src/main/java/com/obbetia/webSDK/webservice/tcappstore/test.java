/*
 * A hand-run driver for the app store service. main builds a dev REST client, sets a session
 * string, gets a factory for a fixed base path, stores the AppStoreServiceImpl it returns in the
 * static appstore field, and then calls one test method. Each test method calls one service method
 * and prints parts of the result. On AppStoreException it prints the stack trace and then the
 * exception's error message after a fixed prefix.
 */
package com.obbetia.webSDK.webservice.tcappstore;

import com.obbetia.webSDK.factory.XWebComplexFactory;
import com.obbetia.webSDK.utils.EntryPointEnum;
import com.obbetia.webSDK.webservice.XRestClient;

import java.util.ArrayList;
import java.util.List;

public class test {

	/**
	 * Shared by every test method and assigned only in main, so a test method called before main
	 * has run finds it null.
	 */
	private static AppStoreServiceImpl appstore =null;
	
	public static void main(String args[]){
		    XRestClient client = new XRestClient(EntryPointEnum.dev.toString(),"appstore","");
	        // The session is set before the factory lookup, so it is in place before any service
	        // call is made.
	        XRestClient.setSession("SESSION_ID_PLACEHOLDER-forold");
	        XWebComplexFactory xcf = XWebComplexFactory.getInstance("dev.appserver.example:8989/TCAppstore_INTERFACE/");
			// The factory builds the instance from the class name, and the cast matches the class
			// that was asked for.
			appstore = (AppStoreServiceImpl)xcf.getClassInstance(AppStoreServiceImpl.class.getName());
			// Only this test runs; change the call to run a different one.
			getStoreApkInfo();
        
	}
	public static void testlistCategory(){
		try {
			List<AppStoreCategory> list=appstore.getAppCategory();
			// Prints each top-level category's sortName, then the sortName of each entry in its
			// subSorts; a category with no subSorts prints only its own line.
			for (int i=0;i<list.size();i++){
				System.out.println(list.get(i).sortName);
				for(AppStoreCategory data:list.get(i).subSorts){
					System.out.println(data.sortName);
				}
			}
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	public static void testAppList(String CategoryTypeId,int pageindex,int pagecount){
		try {
			AppStoreBeanList  list=appstore.getAppList(CategoryTypeId,pageindex,pagecount);
			
			// Prints the count reported by the server, then name and lmg for each item; the loop
			// is bounded by the size of data, not by count.
			System.out.println(list.count);
			int len = list.data.size();
			for(int i=0;i< len;i++)
			{
				System.out.println(list.data.get(i).name);
				System.out.println(list.data.get(i).lmg);
			}
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	public static void testAppDetail(int appid,String versionCode){
		try {
			AppDetailData app=appstore.getAppDetail(appid,versionCode);
			System.out.println(app.packageName);
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	public static void testDownurl(int appid,String usercount){
		
		try {
			String downurl=appstore.getDownAddress(appid,usercount);
			System.out.println("download url:"+downurl);
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	public static void testSearchAppList(){
		try {
			// The search result is discarded, so this test prints nothing unless an exception is
			// thrown.
			appstore.searchApp("小", 3);

		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
		
	}
	
	public static void testgetUpdateInfos(){
		try {
			// Two local entries, each with a version and a package name, make up the update query.
			List<AppStoreUpdateBean> localapks=new ArrayList<AppStoreUpdateBean>();
			AppStoreUpdateBean apks=new AppStoreUpdateBean();
			apks.version="21212";
			apks.packagename="app.android.applicationxc";
			localapks.add(apks);
			AppStoreUpdateBean apks1=new AppStoreUpdateBean();
			apks1.version="21212";
			apks1.packagename="com.app.xjiajia";
			localapks.add(apks1);
			List<AppStoreUpdateBean> bb=appstore.getUpdateInfos(localapks);
			// An empty reply makes get(0) throw IndexOutOfBoundsException, which the
			// AppStoreException handler does not catch.
			System.out.println("download url:"+bb.get(0).packagename);
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
		
	}
	/**
	 * 应用收集安装信息上报
	 */
	public static void testSendCollectInfo(){
		// Two records, one of type DOWNLOAD and one of type INSTALL, each stamped with the time it
		// was created.
		List<AppStoreCollectInfos> linfos=new ArrayList<AppStoreCollectInfos>();
		AppStoreCollectInfos ii=new AppStoreCollectInfos();
		ii.packagename="com.coocaa.test";
		ii.time=new java.util.Date();
		ii.msg="download apks";
		ii.msgtype=com.obbetia.webSDK.webservice.tcappstore.AppStoreCollectInfos.mtype.DOWNLOAD;
		linfos.add(ii);
		AppStoreCollectInfos ii1=new AppStoreCollectInfos();
		ii1.packagename="com.coocaa.test2";
		ii1.time=new java.util.Date();
		ii1.msg="packageUnstall";
		ii1.msgtype=com.obbetia.webSDK.webservice.tcappstore.AppStoreCollectInfos.mtype.INSTALL;
		linfos.add(ii1);
		try {
			System.out.println("sendinfo status:" + appstore.CollectAppInfos(linfos));
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	/**
	 * 获取应用主页数据
	 */
	public static void testGetMainPageData(){
		try {
			List<AppMainPageData> ss=appstore.getMainPageData();
			// Prints the first entry through its toString.
			System.out.println("download url:"+ss.get(0));
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	
	/**
	 * 根据类别id获取app数量
	 */
	public static void testGetCategoryCnt(){
		try {
			// The category id is passed as the string "15".
			int cnt=appstore.getCategoryCnt("15");
			
			System.out.println("getCategoryCnt:" + cnt);
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	/**
	 *  获取搜索排行(大家都在搜)
	 */
	public static void testGetSearchRanking(){
		try {
			List<AppStoreBean> appStores=appstore.getSearchRanking();
			System.out.println("搜索排行(大家都在搜)数量："+appStores.size());
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	/**
	 *  新增应用搜索量
	 */
	public static void testSetSearchNumByAppId(){
		try {
			// Uses the fixed app id 2310 and prints whatever the call returns.
			System.out.println("设置应用搜索数量："+appstore.setSearchNumByAppId(2310));
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	/**
	 *  获取启动界面地址
	 */
	public static void testGetStartBgUrl(){
		try {
			String result=appstore.getStartBgUrl();
			System.out.println("启动界面URL："+result);
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
	/**
	 *  获取应用商城APK信息
	 */
	public static void getStoreApkInfo(){
		try {
			System.out.println("应用商城APK信息：");
			StoreApkInfo storeApkInfo = appstore.getStoreApkInfo();
			// When the result is null, only the heading line is printed.
			if(storeApkInfo != null){
				System.out.println("应用名称：" + storeApkInfo.appName);
			}
			
		} catch (AppStoreException e) {
			e.printStackTrace();
			System.out.println("错误原因："+e.getErrormsg());
		}
	}
}
