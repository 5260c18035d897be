package com.obbetia.router.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	/**
	 * AES/ECB/PKCS5Padding of the UTF-8 text under the UTF-8 bytes of key (16, 24 or 32 bytes),
	 * as Base64 without line breaks; null if the cipher fails.
	 */
	public static String encryptAES(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// A key whose UTF-8 bytes are not 16, 24 or 32 long makes init throw, and the method
			// returns null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			// NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
