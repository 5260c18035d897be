/*
 * Keeps one factory per entry-point string in a static map and uses reflection to build service
 * objects whose first constructor argument is that entry point with "/Framework/tvos/" appended.
 * The class-name overloads resolve the class with Class.forName and delegate to the Class
 * overloads. Failures are printed and produce null instead of an exception, except from the
 * throwing Class overload with extra arguments.
 */
package com.obbetia.webSDK.factory;

import com.obbetia.webSDK.utils.EntryPointEnum;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class WebComplexFactory {

	private static String _urlpath = "/Framework/tvos/";
	private static HashMap<String, WebComplexFactory> _instances = new HashMap<String, WebComplexFactory>();
	private String _entrypoint = null;

	private WebComplexFactory(String p_entrypoint) {
		this._entrypoint = p_entrypoint;
	}

	/**
	 * 获取实例
	 * 
	 * @param p_entrypoint
	 * @return
	 */
	public static WebComplexFactory getInstance(String p_entrypoint) {
		// Repeated calls with the same string return the same cached factory; entries are never
		// removed.
		if (!_instances.containsKey(p_entrypoint)) {
			_instances.put(p_entrypoint, new WebComplexFactory(p_entrypoint));
		}
		return _instances.get(p_entrypoint);
	}

	/**
	 * 获取实例
	 * 
	 * @param ep
	 * @return
	 */
	public static WebComplexFactory getInstance(EntryPointEnum ep) {
		return getInstance(ep.entryPoint());
	}

	/**
	 * 获取实例化对象
	 * 
	 * @param p_classname
	 * @return
	 */
	public Object getClassInstance(String p_classname) {
		Object classInstance = null;
		try {
			classInstance = getClassInstance(Class.forName(p_classname));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return classInstance;
	}

	/**
	 * 获取实例化对象
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> T getClassInstance(Class<T> clazz) {
		T o = null;
		try {
			Object o_ = null;
			Constructor<?> con = clazz.getConstructor(String.class);
			o_ = con.newInstance(_entrypoint + _urlpath);
			o = (T) o_;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 获取实例化对象
	 * 
	 * @param p_classname
	 * @return
	 */
	public Object getClassInstance(String p_classname, Object... params) {
		try {
			return getClassInstance(Class.forName(p_classname), params);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取实例化对象
	 * 
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public <T> T getClassInstance(Class<T> clazz, Object... params) throws Exception {
		Class<?>[] params_class = new Class[params.length + 1];
		params_class[0] = String.class;

		Object[] instance_params = new Object[params.length + 1];
		instance_params[0] = _entrypoint + _urlpath;
		int i = 1;
		for (Object param : params) {
			// getConstructor matches these exact runtime classes, so an Integer argument finds an
			// Integer parameter but not int or Number, and a null argument throws here.
			params_class[i] = param.getClass();
			instance_params[i] = param;
			i++;
		}

		Constructor<?> con = clazz.getConstructor(params_class);
		return (T) con.newInstance(instance_params);
	}
}
