package com.obbetia.webSDK.webservice.appstore;

/**
 * 应用类别实体类
 */
public class CategoryDomain {

	/** 应用类别名称 **/
	public String product_type_name;

	/** 应用类别id **/
	public String product_type_id;

	/** 应用类别图标 **/
	public String product_type_img_url;

	/** 该类别下的应用数量 **/
	public String cnt;

}
