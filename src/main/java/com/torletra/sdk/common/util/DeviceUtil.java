/*
 * Holds process-wide device state: a persistent random device ID, an OAID supplied from outside,
 * and the user's privacy-consent choice. Producers call setOaid and setPrivacyPermissionGranted,
 * and each is accepted once per process. Consumers either read the current value or register a
 * Callback that fires when the value is set. The single instance is built when the class loads,
 * and its constructor reads SPUtil.standard(), so the AppContext application must be available
 * before DeviceUtil is first touched.
 */
package com.torletra.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 设备工具类
 */
public final class DeviceUtil {

	private static final DeviceUtil sInstance = new DeviceUtil();

	private Context context;
	private final String SP_KEY_PRIVACY_PERMISSION_GRANTED = "privacy_permission_granted";
	private String deviceId;
	private String oaid;
	/**
	 * Restored from storage at construction, so a choice saved in an earlier process is visible
	 * before setPrivacyPermissionGranted runs again.
	 */
	private boolean privacyPermissionGranted;
	/**
	 * Starts false after every restart, even when a stored choice exists, so each process can
	 * still record one new choice.
	 */
	private boolean hasSetPrivacyPermission;
	private boolean hasSetOaid;
	/**
	 * Both callback lists are created on first registration and keep every callback, including
	 * null entries, which the notify loops skip.
	 */
	private List<Callback<String>> oaidCallbacks;
	private List<Callback<Boolean>> privacyPermissionGrantedCallbacks;

	private DeviceUtil() {
		privacyPermissionGranted = SPUtil.standard().getBoolean(SP_KEY_PRIVACY_PERMISSION_GRANTED);
	}

	public static DeviceUtil getInstance() {
		return sInstance;
	}

	// oaid返回回调
	private void onOaidCallback() {
		if (oaidCallbacks != null && !oaidCallbacks.isEmpty()) {
			for (Callback<String> oaidCallback : oaidCallbacks) {
				if (oaidCallback != null) {
					oaidCallback.onResult(oaid);
				}
			}
		}
	}

	// 隐私协议已返回回调
	private void onPrivacyPermissionGrantedCallback() {
		if (privacyPermissionGrantedCallbacks != null && !privacyPermissionGrantedCallbacks.isEmpty()) {
			for (Callback<Boolean> privacyPermissionGrantedCallback : privacyPermissionGrantedCallbacks) {
				if (privacyPermissionGrantedCallback != null) {
					privacyPermissionGrantedCallback.onResult(privacyPermissionGranted);
				}
			}
		}
	}

	public synchronized String getDeviceId() {
		// Resolution order is the memory cache, then the stored "sl_device_id", then a fresh UUID
		// that is committed so later processes reuse it; an empty stored value counts as absent.
		if (deviceId == null) {
			deviceId = SPUtil.standard().getString("sl_device_id");
			if (!TextUtils.isEmpty(deviceId)) {
				return deviceId;
			}
			deviceId = UUID.randomUUID().toString();
			SPUtil.standard().set("sl_device_id", deviceId);
		}
		return deviceId;
	}

	public String getOaid() {
		return oaid;
	}

	public void init(Context context) {
		this.context = context;
	}

	public boolean isEmulator() {
		return false;
	}

	public boolean isPrivacyPermissionGranted() {
		return privacyPermissionGranted;
	}

	public synchronized void setOaid(String oaid) {
		// Later calls are ignored even with a different value, so listeners only ever see the
		// first OAID.
		if (hasSetOaid) return;
		this.oaid = oaid;
		hasSetOaid = true;
		onOaidCallback();
	}

	public synchronized void setPrivacyPermissionGranted(boolean granted) {
		if (hasSetPrivacyPermission) return;
		privacyPermissionGranted = granted;
		hasSetPrivacyPermission = true;
		SPUtil.standard().set(SP_KEY_PRIVACY_PERMISSION_GRANTED, granted);
		Logger.i("已" + (granted ? "同意" : "拒绝") + "隐私协议");
		onPrivacyPermissionGrantedCallback();
	}

	/**
	 * 异步获取oaid
	 */
	public synchronized void getOaid(Callback<String> callback) {
		if (oaidCallbacks == null) oaidCallbacks = new ArrayList<>();
		oaidCallbacks.add(callback);
		// A callback registered after setOaid is answered at once; one registered before it waits
		// for onOaidCallback.
		if (hasSetOaid && callback != null) {
			callback.onResult(oaid);
		}
	}

	/**
	 * 异步获取是否同意了隐私协议
	 */
	public void isPrivacyPermissionGranted(Callback<Boolean> callback) {
		// A granted state, whether set in this process or restored from storage, answers at once
		// without registering the callback.
		if (isPrivacyPermissionGranted()) {
			if (callback != null) {
				callback.onResult(true);
			}
		} else {
			if (privacyPermissionGrantedCallbacks == null) {
				privacyPermissionGrantedCallbacks = new ArrayList<>();
			}
			privacyPermissionGrantedCallbacks.add(callback);
			if (hasSetPrivacyPermission) { // 该回调在取得隐私协议授权结果后再调用
				onPrivacyPermissionGrantedCallback();
			}
		}
	}

}
