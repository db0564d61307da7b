/*
 * Holds SDK-wide string constants and reads the SDK version from a string resource at each call
 * through ResUtil.
 */
package com.torletra.sdk.core;

import com.torletra.sdk.common.util.ResUtil;

/**
 * Constant
 */
public final class Constant {

	/**
	 * SDK名称
	 */
	public static final String SDK_NAME = "SLSdk";

	/**
	 * 初始化请求完成通知
	 */
	public static final String INIT_REQUEST_COMPLETED_NOTIFICATION = "init_request_completed_notification";

	public static String getSdkVersion() {
		return ResUtil.getString("sl_sdk_version");
	}
}
