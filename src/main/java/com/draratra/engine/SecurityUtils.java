/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, and returns
 * null after logging if hashing fails.
 */
package com.draratra.engine;

import java.security.MessageDigest;

public class SecurityUtils {
	private static final String TAG = "SecurityUtils";

	/**
	 * MD5(UTF-8)，32位小写
	 * @param aStr 明文
	 * @return 摘要，失败时返回null
	 */
	public static String getMD5Str(String aStr) {
		String md5 = null;
		try {
			byte[] bs = MessageDigest.getInstance("MD5").digest(aStr.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bs) {
				// Masking gives a value from 0 to 255, so each byte is exactly two hex digits; for
				// example, 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			md5 = sb.toString();
		} catch (Exception e) {
			LogEngine.e(TAG, "getMD5Str()" + e.toString());
		}
		return md5;
	}
}
