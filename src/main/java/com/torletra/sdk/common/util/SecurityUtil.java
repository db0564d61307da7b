/*
 * Computes the MD5 of the string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters; a null content throws at getBytes.
 */
package com.torletra.sdk.common.util;

import java.security.MessageDigest;

/**
 * 安全加密工具类
 */
public final class SecurityUtil {

	/**
	 * MD5加密
	 *
	 * @param content 原始内容
	 * @return 加密后字符串
	 */
	public static String md5(String content) {
		final byte[] contentBytes = content.getBytes();
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			// If MD5 is unavailable, the input comes back unchanged rather than hashed.
			return content;
		}
		messageDigest.reset();
		messageDigest.update(contentBytes);
		final byte[] bytes = messageDigest.digest();
		final StringBuilder hexStr = new StringBuilder();
		for (byte aByte : bytes) {
			final int b = aByte & 0xff;
			// Pads single-digit bytes, e.g. 0x0a becomes "0a", not "a".
			if (b < 0x10) {
				hexStr.append("0");
			}
			hexStr.append(Long.toString(b, 16));
		}
		return hexStr.toString();
	}

}
