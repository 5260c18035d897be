/*
 * Holds one relation entry parsed by Resource.listRelations.
 */
package com.obbetia.webSDK.webservice.resource;

/**
 * 源关联对象
 */
public class Relation {
	public String resources;
	public String resources_type;
	public int total;
	
	/**
	 * 数据源类型
	 *
	 */
	public enum ResourceType{
		/**
		 * Resource.listRelations sends the constant name through toString, e.g. media.
		 */
		all,media,epg,music,info,appstore,
	}
	
	public enum KeyEnum{
		id,
		dtv_name
	}
}
