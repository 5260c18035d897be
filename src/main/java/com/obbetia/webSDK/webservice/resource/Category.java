package com.obbetia.webSDK.webservice.resource;

/**
 * 分类信息类
 *
 */
public class Category{
	/**
	 * 分类ID
	 */
	public String id;
	/**
	 * 父节点ID
	 */
	public String parent;
	/**
	 * 分类名称
	 */
	public String category_name;
	/**
	 * 是否为终节点
	 */
	public int final_node;
	/**
	 * 节点行为
	 */
	public String action;
	/**
	 * 完整路径
	 */
	public String path;
	/**
	 * 大图
	 */
	public String big_logo;
	/**
	 * 小图
	 */
	public String small_logo;
	/**
	 * 是否有筛选属性
	 */
	public String hasfilter;
}
