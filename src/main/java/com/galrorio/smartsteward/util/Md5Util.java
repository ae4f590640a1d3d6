/*
 * Produces lowercase, 32-character hex MD5 digests, either of a string's UTF-8 bytes or of raw
 * bytes, through two equivalent hex encoders.
 */
package com.galrorio.smartsteward.util;

import java.security.MessageDigest;

public class Md5Util {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final String[] HEX_STRINGS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Maps the signed byte into 0 to 255 first: -1 becomes 255, which gives "ff".
	 */
	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_STRINGS[d1] + HEX_STRINGS[d2];
	}

	/**
	 * A null input makes the String copy throw before result is assigned, so the method returns
	 * null.
	 */
	public static String md5(String password) {
		String result = null;
		try {
			result = new String(password);
			MessageDigest ms = MessageDigest.getInstance("MD5");
			result = bytesToHex(ms.digest(result.getBytes("utf-8")));
		} catch (Exception ex) {
		}
		return result;
	}

	public static String md5(byte[] bytes) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte widens to a sign-extended int, but masking after the shift keeps only
				// the high nibble: 0xAB (-85) gives 0xA, then 0xB.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String bytesToHex(byte bytes[]) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			stringbuffer.append(byteToHex(bytes[i]));
		}
		return stringbuffer.toString();
	}
}
