/*
 * Holds one attribute of a category and turns its comma-separated enum string into key/value
 * pairs; clone makes a field-by-field copy through Object.clone.
 */
package com.obbetia.webSDK.webservice.mediaFactory.model;

import com.obbetia.webSDK.webservice.base.KeyMap;

import java.util.ArrayList;

public class AttributeEnums implements Cloneable {

	public String category_id;
	// 筛选：filter，推荐：filter_recommend，排序：sort，相关：relation
	public String attribute;
	public String attribute_name;
	// 枚举项,格式：key:value ,key:value,…
	public String enums;

	public enum IDType {
		category, source
	};

	public enum EnumsType {
		// 筛选：filter，推荐：filter_recommend，排序：sort，相关：relation
		filter, filter_recommend, sort, relation
	};

	/**
	 * Splits enums on commas, then each item on colons, keeping only the first two parts. For
	 * "a:1,b:,c" this yields a=1, b="" (the -1 limit keeps the empty value) and c=c. A null or
	 * empty string returns null, not an empty list.
	 */
	public ArrayList<KeyMap> getEnums() {
		if (enums != null && enums.length() > 0) {
			String[] enumList = enums.split(",");
			ArrayList<KeyMap> kmList = new ArrayList<KeyMap>();
			for (String str : enumList) {
				String[] s = str.split(":", -1);
				if (s != null && s.length > 0) {
					KeyMap km = new KeyMap();
					if (s.length > 1) {
						km.key = s[0];
						km.value = s[1];
					} else {
						km.key = s[0];
						km.value = s[0];
					}
					kmList.add(km);
				}

			}
			return kmList;
		}
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object o = super.clone();
		return o;
	}

}
