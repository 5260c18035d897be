package com.obbetia.webSDK.webservice.appstore;

/**
 * 热门应用实体类
 */
public class HotAppDomain {

	/**
	 * app id
	 */
	public String product_id;

	/**
	 * app大图
	 */
	public String product_big_show;
	/**
	 * app小图
	 */
	public String product_small_show;

	/**
	 * app顺序
	 */
	public String sequence;
	/**
	 * app 内容类型
	 */
	public String contentType;
	/**
	 * app 类别
	 */
	public String category_name;
	/**
	 * app 名称
	 */
	public String product_name;


	/**
	 * 源列名称
	 */
	public String source_type_name;
	
	/**
	 * 源列类型
	 */
	public String source_type;
	/**
	 * 推荐类型
	 */
	public String recommend_type;

	/**
	 * Top ID
	 */
	public String top_id;

}
