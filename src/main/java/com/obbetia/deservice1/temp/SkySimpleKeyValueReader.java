/*
 * Adapts SkyDataDecomposer to the reader interface: the constructor parses the source text once
 * and each read method forwards its key to the decomposer.
 */
package com.obbetia.deservice1.temp;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单键值对读取操作器
 * 
 * 
 */
public class SkySimpleKeyValueReader implements SkyKeyValueReader {

	private SkyDataDecomposer decomposer;

	public SkySimpleKeyValueReader(String source) {
		decomposer = new SkyDataDecomposer(source);
	}

	@Override
	public List<String> getKeys(String strPath) {
		return null;
	}

	@Override
	public String readString(String key) {
		return decomposer.getStringValue(key);
	}

	@Override
	public byte[] readBytes(String key) {
		return decomposer.getBytesValue(key);
	}

	@Override
	public List<String> readStringList(String key) {
		return decomposer.getStringListValue(key);
	}

	/**
	 * 测试使用
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Writes a string, 100 bytes and a four-item list with SkySimpleKeyValueWriter, parses the
		// plain composed text without zipping or encoding, and prints the bytes read back under
		// key1, expected 0 to 99.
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
		String value = writer.toString();

		SkySimpleKeyValueReader reader = new SkySimpleKeyValueReader(value);
		byte[] testBytes = reader.readBytes("key1");
		for(byte i=0; i<testBytes.length; i++)
		{
			System.out.println(testBytes[i]);
		}                
	}
}
