package com.obbetia.deservice1.temp;

/**
 * Base64 text of SkyData, without line breaks; hands on to java.util.Base64.
 */
public class Base64
{
	public static byte[] decode(String data)
	{
		// The basic decoder throws IllegalArgumentException on text with line breaks or characters
		// outside the Base64 alphabet.
		return java.util.Base64.getDecoder().decode(data);
	}

	public static String encodeToString(byte[] data)
	{
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
