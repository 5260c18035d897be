package com.obbetia.webSDK.webservice.appstore;

import java.util.ArrayList;
import java.util.List;

/**
 * app商店应用实体类
 * 
 * @see AppStoreService
 */
public class AppStoreDomain {

	/**
	 * 应用图标url
	 */
	public String pic_url;

	/**
	 * 应用ID
	 */
	public String product_id;

	/**
	 * 应用大图展示，应用详情页图标
	 */
	public String product_big_show;

	/**
	 * 应用小图展示，应用列表首页图标
	 */
	public String product_small_show;

	/**
	 * 应用评分
	 */
	public String product_score;

	/**
	 * 应用版本号
	 */
	public String product_version_code;

	/**
	 * 应用名称
	 */
	public String product_name;

	/**
	 * 版本说明
	 */
	public String vs_note;

	/**
	 * 应用 大小信息
	 */
	public String product_size;

	/**
	 * 应用下载地址
	 */
	public String download_url;
	/**
	 * 应用包名
	 */
	public String product_bag_name;

	/**
	 * 应用开发者
	 */
	public String product_owner_id;

	/**
	 * 应用描述信息
	 */
	public String rep_desc;

	public String product_version;

	public String controller_type;

	public String product_owner_name;
	/**
	 * 应用截图url集合
	 */
	public List<String> Screenshot;

	/**
	 * 将截图集合重新解析为字符串列表
	 */
	@SuppressWarnings("unchecked")
	public List<String> getObjects()   throws ClassNotFoundException
	{
		if(this.Screenshot==null ||this.Screenshot.size()<=0)
			return null;
		
	    // Copies the current list so every element is a String, whatever
	    // type the parser first gave it.
	    List<String> strings = new ArrayList<String>();
	    for (Object item : (List<?>) this.Screenshot)
	        strings.add(item == null ? null : String.valueOf(item));
	    this.Screenshot = strings;
			
		return this.Screenshot;
	}
}
