/*
 * Builds a keyed record of numbers, booleans, strings, byte arrays, string lists and nested
 * records, and converts it to a compact string and back. add fills the value map and key set;
 * toString feeds each entry to a key-value writer, gzips the writer's text with SkyZipper, encodes
 * it with Base64.encodeToString and caches it. The string constructor runs deserialize, which
 * reverses those steps and keeps a reader, after which the getters consult the reader instead of
 * the map. A nested record travels as its own encoded string inside its parent.
 */
package com.obbetia.deservice1.temp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据组合器
 * 
 * 
 */
public class SkyData
{
	private SkyKeyValueReader reader;
	/**
	 * The encoded form, which is either the constructor argument or the first successful toString
	 * output.
	 */
	private String inputData;

	private HashMap<String, Object> values;
	/**
	 * Drives the entry order in toString; as a HashSet it does not keep insertion order.
	 */
	private Set<String> keys;

	public SkyData()
	{
		reader = null;
		inputData = null;
		values = new HashMap<String, Object>();
		keys = new HashSet<String>();
	}

	public SkyData(String data)
	{
		reader = null;
		inputData = data;
		deserialize(inputData);
	}

	/**
	 * 反序列化消息结构
	 * 
	 * @param data
	 */
	public void deserialize(String data)
	{
		if (data != null)
		{
			byte[] byteData = Base64.decode(data);
			// SkyZipper.unzip returns its input unchanged when it is not gzip data.
			byte[] unzippedData = SkyZipper.unzip(byteData);
			try
			{
				// Uses the platform default charset, as toString does when encoding, so both ends
				// must share it.
				String xmlData = new String(unzippedData);
				// If this throws, reader stays null and the getters fall back to the map.
				reader = SkyKeyValueReaderFactory.createKeyValueReader(xmlData);
			}
			catch (Exception ex)
			{

			}
		}

	}

	/**
	 * 添加整型值
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, int value)
	{
		if (key != null)
		{
			// Re-adding a key replaces its value; the boxed int is later written as text, e.g. 5
			// as "5".
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加浮点值
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, float value)
	{
		if (key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加字符串
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, String value)
	{
		// Null values are skipped, so the key is absent from the output.
		if ((key != null) && (value != null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加数据对象
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, SkyData value)
	{
		if ((key != null) && (value != null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加字节数组
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, byte[] value)
	{
		if ((key != null) && (value != null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加布尔数据
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, boolean value)
	{
		if (key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加字符串列表
	 * 
	 * @param key
	 *            关键字
	 * @param value
	 *            数据
	 */
	public void add(String key, List<String> value)
	{
		if ((key != null) && (value != null))
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 获取字符串
	 * 
	 * @param key
	 *            关键字
	 * @return 字符串值
	 */
	public String getString(String key)
	{
		String result = null;
		// A decoded record answers from the reader; a locally built one answers with the stored
		// object's toString.
		if (reader == null)
		{
			if (values != null)
			{
				Object obj = values.get(key);
				if (obj != null)
				{
					result = obj.toString();
				}
			}
		}
		else
		{
			result = reader.readString(key);
		}
		return result;
	}

	/**
	 * 获取整型值
	 * 
	 * @param key
	 *            关键字
	 * @return 整型值
	 */
	public int getInt(String key) throws NumberFormatException
	{
		int i = 0;
		String s = getString(key);
		if (s != null)
		{
			// A missing key gives 0; text such as "2.0" throws NumberFormatException.
			i = Integer.parseInt(s);
		}
		return i;
	}

	/**
	 * 获取布尔值
	 * 
	 * @param key
	 *            关键字
	 * @return 布尔值
	 */
	public boolean getBoolean(String key)
	{
		boolean result = false;
		String s = getString(key);
		if (s != null)
		{
			// True only for "true" in any letter case; anything else, or a missing key, gives
			// false.
			result = Boolean.parseBoolean(s);
		}
		return result;
	}

	/**
	 * 获取浮点值
	 * 
	 * @param key
	 *            关键字
	 * @return 浮点值
	 */
	public float getFloat(String key) throws NumberFormatException
	{
		float f = 0;
		String s = getString(key);
		if (s != null)
		{
			f = Float.parseFloat(s);
		}
		return f;
	}

	/**
	 * 获取字符串列表
	 * 
	 * @param key
	 *            关键字
	 * @return 字符串列表
	 */
	public List<String> getStringList(String key)
	{
		// Lists and byte arrays come only from the reader, so a locally built record returns null
		// here.
		return (reader == null) ? null : reader.readStringList(key);
	}

	/**
	 * 获取字节数组
	 * 
	 * @param key
	 *            关键字
	 * @return 字节数组值
	 */
	public byte[] getBytes(String key)
	{
		return (reader == null) ? null : reader.readBytes(key);
	}

	/**
	 * 获取SkyData对象
	 * 
	 * @param key
	 *            关键字
	 * @return SkyData对象值
	 */
	public SkyData getSkyData(String key)
	{
		SkyData result = null;
		String s = getString(key);
		// The text is the nested record's encoded string, which the new SkyData decodes.
		result = (s == null) ? null : new SkyData(s);
		return result;
	}

	/**
	 * 本对象序列化为输出字符串
	 */
	@Override
	public String toString()
	{
		// Once cached, later add calls do not change the output, so all adds must come first.
		String result = inputData;
		if (result == null)
		{
			SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
			for (String key : keys)
			{
				// Chosen by runtime class name: byte arrays and ArrayList values get their own
				// writer calls; anything else, including a nested SkyData, is written as its
				// toString, e.g. Float 2.0 as "2.0".
				if (values.get(key).getClass().getSimpleName().equals("byte[]"))
				{
					writer.write(key, (byte[]) values.get(key));
				}
				else if (values.get(key).getClass().getSimpleName().equals("ArrayList"))
				{
					writer.write(key, (ArrayList<String>) values.get(key));
				}
				else
				{
					writer.write(key, values.get(key).toString());
				}
			}
			try
			{
				String writerStr = writer.toString();
				byte[] writerByte = writerStr.getBytes();
				byte[] writerByteZip = SkyZipper.zip(writerByte);
				inputData = Base64.encodeToString(writerByteZip);
				result = inputData;
			}
			catch (Exception ex)
			{

			}
		}
		return result;
	}

	/**
	 * Round-trip demo that encodes three nested records and decodes the result, then encodes and
	 * decodes a record holding composed text and prints the recovered value.
	 */
	public static void main(String[] args)
	{
		byte[] bytes = new byte[100];
		for (byte i = 0; i < bytes.length; i++)
			bytes[i] = i;
		SkyData cData = new SkyData();
		cData.add("cData", "\u4e2d\u6587");

		List<String> stringTexts = new ArrayList<String>();
		stringTexts.add("String1");
		stringTexts.add("String2");
		stringTexts.add("String3");
		stringTexts.add("String4");

		SkyData data = new SkyData();
		data.add("bytes", bytes);
		data.add("stringList", stringTexts);
		data.add("int", 5);
		data.add("boolean", false);
		data.add("float", (float) 2.0);
		data.add("cData", cData);

		SkyData skyData = new SkyData();
		skyData.add("test", "\u4e2d\u6587");
		skyData.add("skyData", data);

		SkyData sData = new SkyData();
		sData.add("cData", skyData);
		long test1 = System.currentTimeMillis();
		String value = sData.toString();
		long test2 = System.currentTimeMillis();
		SkyData recoveredSkyData = new SkyData(value);
		String url = "http://www.baidu.com/s?wd=intent.getExtras&pn=10&ie=utf-8&rsv_page=1";
		url = url.replace("=", "%4AA");
		SkyDataComposer infoComposer = new SkyDataComposer();
		infoComposer.addValue("url", url);
		SkyData urlData = new SkyData();
		urlData.add("url", infoComposer.toString());
		String mskydata = urlData.toString();
		SkyData receive = new SkyData(mskydata);
		System.out.println(receive.getString("url"));

	}
}
