/*
 * Provides the MD5 request signature used for authenticated calls, plus a reversible XOR cipher.
 * The cipher is wrapped in a Base64 variant that uses comma, underscore and dot in place of plus,
 * slash and equals. getSignature sorts parameters by name and hashes them together with the key
 * and the timestamp. strCode derives an 18-character key stream from the MD5 of a key, XORs it
 * over the bytes, and encodes or decodes through the same character mapping that base64safe uses.
 */
package com.obbetia.webSDK.webservice.base.authorization;

import com.obbetia.webSDK.webservice.RestClient;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Class: Verify
 * Description: Signature encrypt and decrypt
 */
public class Verify {

    /**
     * getSignature
     *
     * @param key    key for encrypt
     * @param params params for encrypt
     * @return signature, or null when no timestamp is given
     */
    public static String getSignature(String key, List<RestClient.CallParam> params) {
        String sig = key;
        String timestamp = "";
        // TreeMap orders names by string comparison, so _s sorts before lowercase names, and a
        // repeated name keeps only its last value.
        TreeMap<String, String> treemap = new TreeMap<String, String>();
        for (int i = 0; i < params.size(); i++) {
            treemap.put(params.get(i).name, params.get(i).value.toString());
            if (params.get(i).name.equals("timestamp")) {
                timestamp = params.get(i).value.toString();
            }
        }
        // Without a non-empty timestamp parameter no signature is made and null is returned.
        if (!timestamp.equals("")) {
            Iterator<String> i = treemap.keySet().iterator();
            while (i.hasNext()) {
                Object obj = i.next();
                if (!treemap.get(obj).equals("")
                        && !key.equals("sig")) {
                    sig = sig + obj + treemap.get(obj);
                }
            }
            // Worked example: key k with _s=x, appid=a and timestamp=100 hashes
            // k_sxappidatimestamp100100, which is the pairs in name order followed by the
            // timestamp once more; md5Hex yields lowercase hex.
            return DigestUtils.md5Hex(sig + timestamp);
        }
        return null;
    }

    /**
     * strCode
     *
     * @param content content to encrypt
     * @param encode  whether need encrypt or decrypt. true encrypt,false decrypt
     * @param key     key to use
     * @return encoded or decoded string
     */
    public static String strCode(String content, boolean encode, String key) {
        String s = String.valueOf(content);
        // Takes hex characters 7 through 24 of the key's MD5 as an 18-character key stream that
        // repeats over the content.
        String s1 = DigestUtils.md5Hex(key).substring(7, 25);
        int keylen = s1.length();
        // Decoding XORs the Base64-decoded bytes themselves, not a text made of them.
        byte[] bstr = encode ? s.getBytes() : Base64.decodeBase64(s.replace(",", "+").replace("_", "/").replace(".", "="));
        int strlen = bstr.length;
        byte[] bk = s1.getBytes();
        int k = 0;
        for (int i = 0; i < strlen; i++) {
            // E.g. byte 20 uses key byte 20 % 18 = 2; XOR with the same stream undoes itself, so
            // encoding and decoding share this loop.
            k = i % keylen;
            bstr[i] ^= bk[k];
        }
        // Plain text is turned into bytes and rebuilt with the platform default charset.
        return encode ? base64safe(bstr, true) : new String(bstr);
    }

    /**
     * base64safe
     *
     * @param content content to encrypt
     * @param encode  encode or decode. true encrypt false decrypt
     * @return encoded or decoded string
     */
    public static String base64safe(byte[] content, boolean encode) {
        //encode or decode
        if (encode) {
            String str = Base64.encodeBase64String(content);
            return str.replace("+", ",").replace("/", "_").replace("=", ".");
        } else {
            String str = new String(content);
            str = str.replace(",", "+").replace("_", "/").replace(".", "=");
            try {
                // Decoded bytes are read as UTF-8 here, whereas strCode rebuilds its text with the
                // default charset.
                return new String(Base64.decodeBase64(str), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void main(String[] args) {
        // Prints the encoded form, then the text recovered from it with the same key.
        String encode = Verify.strCode("This is an encoded string", true, "jym");
        System.out.println(encode);
        String decode = Verify.strCode(encode, false, "jym");
        System.out.println(decode);
    }

}
