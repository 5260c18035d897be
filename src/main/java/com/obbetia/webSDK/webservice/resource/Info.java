/*
 * Aggregated information item. Resource uses its static getTypeID as topCate and fills these
 * fields from the JSON reply, including the two Date fields.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.BaseModel;

import java.util.Date;

/**
 * 聚合信息类
 * 
 */
public class Info extends BaseModel{
	/**
	 * 源ID
	 */
	public String id;
	/**
	 * 分类ID
	 */
	public String category_id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * Logo
	 */
	public String logo;
	/**
	 * 简述
	 */
	public String brief;
	/**
	 * 是否图片
	 */
	public int ispic;
	/**
	 * 来源
	 */
	public String source;
	/**
	 * 发表日期
	 */
	public Date issuing_date;
	/**
	 * 创建日期
	 */
	public Date created_date;
	/**
	 * 详情
	 */
	public String detail;
	/**
	 * 内容链接
	 */
	public String url;
	/**
	 * 链接
	 */
	public String link;
	/**
	 * Found by Resource through reflection, so it stays public, static and without parameters.
	 */
	public static String getTypeID(){
		return "0005";
	}
}
