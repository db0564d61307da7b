/*
 * Singleton facade for the platform plugin under id 1, implementing Platform by forwarding each
 * call straight to the loaded plugin with no checks of its own. Action holds numeric result codes
 * from 100 to 112: success and failure pairs for init, login, logout, account switch and pay, then
 * exit success, exit from app and product query completed.
 */
package com.torletra.sdk.core.framework;

import android.app.Activity;

import com.torletra.sdk.common.entity.SLUser;
import com.torletra.sdk.core.framework.entity.SLPayInfo;
import com.torletra.sdk.core.framework.entity.SLRoleInfo;
import com.torletra.sdk.core.plugin.PluginInfo;
import com.torletra.sdk.core.plugin.platform.Platform;

/**
 * SLPlatform
 */
public final class SLPlatform extends BaseFacade<Platform> implements Platform {

	public static SLPlatform getInstance() {
		if (sInstance == null) {
			synchronized (SLPlatform.class) {
				if (sInstance == null) {
					sInstance = new SLPlatform();
				}
			}
		}
		return sInstance;
	}

	private SLPlatform() {}

	private static volatile SLPlatform sInstance;

	public static final int ID = 1;

	public static final PluginInfo pluginInfo = new PluginInfo(ID, "Platform");

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	/**
	 * Like every forward here, this throws NullPointerException when no platform plugin is loaded,
	 * so check isAvailable first.
	 */
	@Override
	public int getPlatformId() {
		return getPlugin().getPlatformId();
	}

	@Override
	public String getPlatformSdkVersion() {
		return getPlugin().getPlatformSdkVersion();
	}

	@Override
	public void accountSwitch(Activity activity) {
		getPlugin().accountSwitch(activity);
	}

	@Override
	public void exit(Activity activity) {
		getPlugin().exit(activity);
	}

	@Override
	public SLUser getUser() {
		return getPlugin().getUser();
	}

	@Override
	public void login(Activity activity) {
		getPlugin().login(activity);
	}

	@Override
	public void logout(Activity activity) {
		getPlugin().logout(activity);
	}

	@Override
	public void pay(Activity activity, SLPayInfo payInfo) {
		getPlugin().pay(activity, payInfo);
	}

	/**
	 * productIds may be empty; the varargs array is handed to the plugin as it is.
	 */
	@Override
	public void queryProductInfo(String... productIds) {
		getPlugin().queryProductInfo(productIds);
	}

	@Override
	public void setRoleInfo(SLRoleInfo roleInfo) {
		getPlugin().setRoleInfo(roleInfo);
	}

	@Override
	public void updateRoleInfo(SLRoleInfo roleInfo) {
		getPlugin().updateRoleInfo(roleInfo);
	}

	/**
	 * Action
	 */
	public static final class Action {
		/**
		 * SDK平台初始化 - 成功
		 */
		public static final int INIT_SUCCESS = 100;

		/**
		 * SDK平台初始化 - 失败
		 */
		public static final int INIT_FAILURE = 101;

		/**
		 * 登录 - 成功
		 */
		public static final int LOGIN_SUCCESS = 102;

		/**
		 * 登录 - 失败
		 */
		public static final int LOGIN_FAILURE = 103;

		/**
		 * 登出 - 成功
		 */
		public static final int LOGOUT_SUCCESS = 104;

		/**
		 * 登出 - 失败
		 */
		public static final int LOGOUT_FAILURE = 105;

		/**
		 * 切换账号 - 成功
		 */
		public static final int ACCOUNT_SWITCH_SUCCESS = 106;

		/**
		 * 切换账号 - 失败
		 */
		public static final int ACCOUNT_SWITCH_FAILURE = 107;

		/**
		 * 支付 - 成功
		 */
		public static final int PAY_SUCCESS = 108;

		/**
		 * 支付 - 失败
		 */
		public static final int PAY_FAILURE = 109;

		/**
		 * 退出 - 成功
		 */
		public static final int EXIT_SUCCESS = 110;

		/**
		 * 从应用退出
		 */
		public static final int EXIT_FROM_APP = 111;

        /**
         * 查询商品信息 - 完成
         */
        public static final int QUERY_PRODUCT_INFO_COMPLETED = 112;
	}
}
