/*
 * Wraps SharedPreferences in private mode, either the shared default file named after the
 * application's package or a named file. Reads use fixed defaults of false, 0 and null when a key
 * is absent.
 */
package com.torletra.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torletra.sdk.common.AppContext;

/**
 * SharedPreferences封装工具类
 */
public final class SPUtil {

	private static volatile SPUtil sInstance;

	private final SharedPreferences sharedPreferences;

	private SPUtil(String name) {
		sharedPreferences = AppContext.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 获取应用默认存储单元
	 */
	public static SPUtil standard() {
		// Double-checked locking on the volatile field builds the default instance once, even when
		// first calls run concurrently.
		if (sInstance == null) {
			synchronized (SPUtil.class) {
				if (sInstance == null)
					sInstance = new SPUtil(AppContext.getInstance().getApplication().getPackageName());
			}
		}
		return sInstance;
	}

	/**
	 * 获取指定名称的存储单元
	 *
	 * @param name 存储名称
	 */
	public static SPUtil withName(String name) {
		// Each call builds a new wrapper; nothing is cached here.
		return new SPUtil(name);
	}

	public boolean getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public int getInt(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	public String getString(String key) {
		return sharedPreferences.getString(key, null);
	}

	public void remove(String key) {
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.remove(key);
		// apply writes asynchronously and reports nothing, unlike the set methods.
		edit.apply();
	}

	public boolean set(String key, String value) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return edit.commit();
	}

	public boolean set(String key, int value) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(key, value);
		return edit.commit();
	}

	public boolean set(String key, boolean value) {
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}

}
