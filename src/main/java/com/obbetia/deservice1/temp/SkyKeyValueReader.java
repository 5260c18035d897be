package com.obbetia.deservice1.temp;

import java.util.List;

/**
 * 定义键值对读取接口
 *
 */
public interface SkyKeyValueReader {

	/**
	 * 获取树形目录结构下某一级的所有子项节点信息
	 * @param strPath 树形目录结构路径
	 * @return 某一级的所有子项节点信息
	 */
	public List<String> getKeys(String strPath);
	
	/**
	 * 读取字符串值
	 * @param key 节点关键字
	 * @return 字符串值
	 */
	public String readString(String key);
	
	/**
	 * 读取字节数组
	 * @param key 节点关键字
	 * @return 字节数组
	 */
	public byte[] readBytes(String key);
	
	/**
	 * 读取字符串列表
	 * @param key 节点关键字
	 * @return 字符串列表
	 */
	public List<String> readStringList(String key);
}
