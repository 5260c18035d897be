package com.obbetia.deservice1.temp;

/**
 * 键值对读取操作器工厂类
 * 
 */
public class SkyKeyValueReaderFactory
{

	public SkyKeyValueReaderFactory()
	{

	}

	/**
	 * 获取键值对读取操作器接口对象
	 * 
	 * @param source
	 *            键值对源数据
	 * @return 键值对读取操作接口对象
	 */
	public static SkyKeyValueReader createKeyValueReader(String source)
	{
		// Every source gets the simple reader.
		return new SkySimpleKeyValueReader(source);
	}
}
