/*
 * Joins list items with a delimiter, e.g. ["a","b"] with "," gives "a,b"; a null or empty list
 * gives an empty string.
 */
package com.torletra.sdk.common.util;

import java.util.List;

/**
 * 字符串工具类
 */
public final class StringUtil {

	public static String join(List<String> items, String delimiter) {
		final StringBuilder builder = new StringBuilder();
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				if (i > 0) {
					builder.append(delimiter);
				}
				builder.append(items.get(i));
			}
		}
		return builder.toString();
	}

}
