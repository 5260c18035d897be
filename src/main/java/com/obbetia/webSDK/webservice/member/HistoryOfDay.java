/*
 * One day's group of history items with its date labels and item count; getObjects converts the
 * items when they are not yet of the class named by className.
 */
package com.obbetia.webSDK.webservice.member;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.List;

/**
 * 历史记录分页返回包装类
 * @param <T>
 */
public class HistoryOfDay<T> {
	public String dateTap;
	public String date;
	public String dateWeek;
	public int resCount;
	public String className;
	public List<T> resList;
	
	/**
	 * If the first item's runtime class differs from a non-null className, the list's toString
	 * text is parsed as a JSON array of that class, and the result replaces resList. A null or
	 * empty list gives null.
	 */
	@SuppressWarnings("unchecked")
	public List<T> getObjects() throws ClassNotFoundException {
		if (resList == null || resList.size() <= 0) {
			return null;
		}
		if(!resList.get(0).getClass().getName().equals(className) && className != null){
			resList = (List<T>)SkyJSONUtil.getInstance().parseArray(resList.toString(), Class.forName(className));
			return resList;
		}
		return resList;
	}
}
