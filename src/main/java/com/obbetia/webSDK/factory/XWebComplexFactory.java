/*
 * Same per-entry-point caching and reflective construction as WebComplexFactory, but each built
 * object receives the entry point unchanged as its first constructor argument, so callers pass a
 * full path. Its instance map is separate from WebComplexFactory's, so the same string gives
 * distinct factories in the two classes. The class-name overloads delegate to the Class overloads,
 * and failures are printed and return null.
 */
package com.obbetia.webSDK.factory;

import com.obbetia.webSDK.utils.EntryPointEnum;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 此类为扩展自WebComplexFactory后的走全路径访问的工厂类
 * 
 */
public class XWebComplexFactory {

	private static HashMap<String, XWebComplexFactory> _instances = new HashMap<String, XWebComplexFactory>();
	private String _entrypoint = null;

	private XWebComplexFactory(String p_entrypoint) {
		this._entrypoint = p_entrypoint;
	}

	/**
	 * 获取实例
	 * 
	 * @param p_entrypoint
	 * @return
	 */
	public static XWebComplexFactory getInstance(String p_entrypoint) {
		// Factories are cached per string and never evicted; an EntryPointEnum is first reduced to
		// its entryPoint() string.
		if (!_instances.containsKey(p_entrypoint)) {
			_instances.put(p_entrypoint, new XWebComplexFactory(p_entrypoint));
		}
		return _instances.get(p_entrypoint);
	}

	/**
	 * 获取实例
	 * 
	 * @param ep
	 * @return
	 */
	public static XWebComplexFactory getInstance(EntryPointEnum ep) {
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
			o_ = con.newInstance(_entrypoint);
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
		instance_params[0] = _entrypoint;
		int i = 1;
		for (Object param : params) {
			// Exact runtime classes are used for matching, so primitive or supertype parameters
			// are not found and a null argument throws NullPointerException.
			params_class[i] = param.getClass();
			instance_params[i] = param;
			i++;
		}

		Constructor<?> con = clazz.getConstructor(params_class);
		return (T) con.newInstance(instance_params);
	}
}
