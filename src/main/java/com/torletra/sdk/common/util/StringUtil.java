package com.torletra.sdk.common.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符串工具类
 */
public final class StringUtil {

	/**
	 * A null or empty list gives "". A null item is appended as "null".
	 */
	public static String join(List<String> items, String delimiter) {
		final StringBuilder builder = new StringBuilder();
		if (items != null && !items.isEmpty()) {
			for (String item : items) {
				if (!TextUtils.isEmpty(builder)) {
					builder.append(delimiter);
				}
				builder.append(item);
			}
		}
		return builder.toString();
	}

}
