/*
 * Adapts SkyDataComposer to the writer interface: every write forwards its key and value to one
 * composer and reports true, and toString returns the composer's accumulated text.
 */
package com.obbetia.deservice1.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值对写入操作器
 * 
 * 
 */
public class SkySimpleKeyValueWriter implements SkyKeyValueWriter {

	/**
	 * Created in the constructor and shared by all writes, so entries accumulate until toString.
	 */
	private SkyDataComposer composer = null;

	public SkySimpleKeyValueWriter() {
		composer = new SkyDataComposer();
	}

	@Override
	public boolean write(String key, String value) {
		composer.addValue(key, value);
		return true;
	}

	@Override
	public boolean write(String key, byte[] data) {
		composer.addValue(key, data);
		return true;
	}

	@Override
	public boolean write(String key, List<String> data) {
		composer.addValue(key, data);
		return true;
	}

	@Override
	public String toString() {
		return composer.toString();
	}
	public boolean toFile(String fullpath)
	{
		return false;
	}

	/**
	 * 测试使用
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Demo that composes a string, 100 bytes and a four-item list, then prints the resulting
		// text and how many milliseconds toString took.
		byte[] bytes = new byte[100];
		for (byte i = 0; i < bytes.length; i++)
			bytes[i] = i;
		List<String> stringTexts = new ArrayList<String>();
		stringTexts.add("String1");
		stringTexts.add("String2");
		stringTexts.add("String3");
		stringTexts.add("String4");
		SkyKeyValueWriter writer = new SkySimpleKeyValueWriter();
		writer.write("key", "value");
		writer.write("key1", bytes);
		writer.write("keyList", stringTexts);

		long test1 = System.currentTimeMillis();
		System.out.println(writer.toString());
		System.out.println((System.currentTimeMillis() - test1) + " ms");
	}
}
