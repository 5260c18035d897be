package com.obbetia.mobile.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5s(String plainText) {
		try {
			// MD5 is a required MessageDigest algorithm, so the catch below is not expected to
			// run.
			byte[] d = MessageDigest.getInstance("MD5").digest(plainText.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// "%02x" gives two lower-case digits per byte, so -1 becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
