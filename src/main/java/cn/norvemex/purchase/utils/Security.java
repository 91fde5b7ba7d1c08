package cn.norvemex.purchase.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Security {

	/**
	 * AES (ECB, PKCS5 padding) of the UTF-8 content with the 16-byte key, as lower-case hex, so the
	 * result can be put into a URL as is. Returns null when the key is not a valid AES key.
	 */
	public static String encrypt(String content, String key) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes(utf8));
			StringBuilder sb = new StringBuilder(encrypted.length * 2);
			for (byte b : encrypted) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
