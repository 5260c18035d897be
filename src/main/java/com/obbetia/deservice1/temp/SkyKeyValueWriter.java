package com.obbetia.deservice1.temp;

import java.util.List;

/**
 * 定义键值对写入接口
 * 
 * 
 */
public interface SkyKeyValueWriter {

	/**
	 * 写入字符串值
	 * 
	 * @param key
	 *            节点关键字
	 * @param value
	 *            字符串值
	 * @return 写入结果
	 */
	public boolean write(String key, String value);

	/**
	 * 写入字节数组
	 * 
	 * @param key
	 *            节点关键字
	 * @param data
	 *            字节数组
	 * @return 写入结果
	 */
	public boolean write(String key, byte[] data);

	/**
	 * 写入字符串列表
	 * 
	 * @param key
	 *            节点关键字
	 * @param data
	 *            字符串列表
	 * @return 写入结果
	 */
	public boolean write(String key, List<String> data);

	/**
	 * 生成文本格式的键值对数据
	 */
	public String toString();
	
	/**
	 * 生成binary 格式的键值对数据
	 * @param fullpath
	 * @return
	 */
	public boolean toFile(String fullpath);
	
}
