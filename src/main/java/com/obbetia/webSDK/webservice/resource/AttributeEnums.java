/*
 * Describes one attribute of a category and its allowed values. The values are kept as a single
 * comma-separated string, which getEnums splits into key and value pairs.
 */
package com.obbetia.webSDK.webservice.resource;

import com.obbetia.webSDK.webservice.base.KeyMap;

import java.util.ArrayList;

/**
 * 聚合信息类
 * 
 */
public class AttributeEnums implements Cloneable{
	/**
	 * 类型对象ID
	 */
	public String category_id;
	/**
	 * 属性Key
	 */
	public String attribute;
	/**
	 * 属性名称
	 */
	public String attribute_name;
	/**
	 * 枚举值集合
	 */
	public String enums;
	/**
	 * 获取属性转换的集合
	 */
	public ArrayList<KeyMap> getEnums(){
		// A null or empty enums string returns null rather than an empty list, so callers must
		// check for null.
		if(this.enums != null && this.enums.length() > 0){
			String[] es = this.enums.split(",");
			ArrayList<KeyMap> list = new ArrayList<KeyMap>();
			for(String s : es){
				// The -1 limit keeps trailing empty parts, so "a:" gives key a with an empty
				// value, and "a:b:c" gives key a and value b. Text with no colon, such as "a",
				// serves as both key and value.
				String[] row = s.split(":",-1);
				if(row != null && row.length > 0){
					KeyMap map = new KeyMap();
					if(row.length > 1){
						map.key = row[0];
						map.value = row[1];
					}
					else{
						map.key = row[0]; 
						map.value = row[0];
					}
					list.add(map);
				}
			}
			return list;
		}
		return null;
	}
	/**
	 * 枚举ID类型
	 *
	 */
	public enum IDType{
		/**
		 * 分类
		 */
		category,
		/**
		 * 数据源
		 */
		source
	}
	/**
	 * 枚举类型
	 * 
	 *
	 */
	public enum EnumsType{
		/**
		 * 筛选
		 */
		filter,
		/**
		 * 排序
		 */
		sort,
		/**
		 * 关联枚举
		 */
		relation
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the copy shares the same String references.
		return super.clone();
	}
	
}
