package com.obbetia.webSDK.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * JSON binding of the webSDK, on fastjson.
 */
public class SkyJSONUtil {
	/**
	 * Created once when the class loads. The class holds no other state.
	 */
	private static SkyJSONUtil instance = new SkyJSONUtil();

	private SkyJSONUtil() {
	}

	public static SkyJSONUtil getInstance() {
		return instance;
	}

	public <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * TypeReference keeps generic types such as List<Foo>, which a Class cannot carry.
	 */
	public <T> T parseObject(String json, TypeReference<T> type) {
		return JSON.parseObject(json, type);
	}

	/**
	 * The class may be one found by name at run time (ResultList), so the element type is the
	 * caller's.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> parseArray(String json, Class<?> clazz) {
		return (List<T>) JSON.parseArray(json, clazz);
	}

	/**
	 * Turns the object into JSON text through its getters.
	 */
	public String compile(Object object) {
		return JSON.toJSONString(object);
	}
}
