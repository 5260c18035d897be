/*
 * Paged wrapper holding a total count and a result list; getObjects converts result the same way
 * HistoryOfDay.getObjects converts its list.
 */
package com.obbetia.webSDK.webservice.member;

import com.obbetia.webSDK.utils.SkyJSONUtil;

import java.util.List;

public class HistoryResultList<T> {
	public int total;
	public String className;

	public List<T> result;

	/**
	 * Only the first element's class is checked, so the list is left as it is whenever that
	 * element already matches className.
	 */
	@SuppressWarnings("unchecked")
	public List<T> getObjects() throws ClassNotFoundException {
		if (result == null || result.size() <= 0) {
			return null;
		}
		if(!result.get(0).getClass().getName().equals(className) && className != null){
			result = (List<T>)SkyJSONUtil.getInstance().parseArray(result.toString(), Class.forName(className));
			return result;
		}
		return result;
	}

}
