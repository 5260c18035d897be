package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.ClientAction;

/**
 * 内容源路径公共基础对象
 */
public class PathObject {
	/**
	 * 项ID
	 */
	public String ID;
	/**
	 * 名称
	 */
	public String Name;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	/**
	 * 图标
	 */
	public String Logo;
	/**
	 * 详情
	 */
	public String Details = "";
	/**
	 * 是否具备子项
	 */
	public Boolean HasChilds;
	/**
	 * 子类型数量
	 */
	public int ChildsNum;
	/**
	 * 更新数量
	 */
	public String UpdateNum;
	/**
	 * 分类类型
	 */
	public int SetType;
	/**
	 * 是否有筛选属性
	 */
	public Boolean HasFilter;
	/**
	 * 是否具备关联对象
	 */
	public Boolean HasRelation;
	/**
	 * 父节点是否拥有筛选
	 */
	public Boolean ParentFilter;
	/**
	 * 对象
	 */
	public String ItemJsonStr;
	/**
	 * 节点行为
	 */
	public ClientAction Action;
}
