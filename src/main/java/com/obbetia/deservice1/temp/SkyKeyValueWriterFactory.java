/*
 * Returns a fresh SkySimpleKeyValueWriter on each call, whatever rootName is given.
 */
package com.obbetia.deservice1.temp;

/**
 * 键值对写入操作器工厂类
 * 
 * 
 */
public class SkyKeyValueWriterFactory {

	public SkyKeyValueWriterFactory() {

	}

	/**
	 * 获取键值对写入操作接口对象
	 * 
	 * @param rootName
	 *            节点名称
	 * @return 键值对写入操作接口对象
	 */
	public static SkyKeyValueWriter createKeyValueWriter(String rootName) {
		SkySimpleKeyValueWriter writer = new SkySimpleKeyValueWriter();
		return writer;
	}
}
