/*
 * Looks up Android resources by name rather than by generated ID, always in the application's own
 * package obtained through AppContext. get resolves a type and a name to an ID with getIdentifier.
 * The typed helpers either return that ID directly or load the value behind it.
 */
package com.torletra.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import com.torletra.sdk.common.AppContext;

/**
 * 资源加载工具类
 */
public final class ResUtil {

	public static final String TYPE_INTEGER = "integer";
	public static final String TYPE_ANIM = "anim";
	public static final String TYPE_COLOR = "color";
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_ID = "id";
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_MIPMAP = "mipmap";
	public static final String TYPE_STYLE = "style";
	public static final String TYPE_STRING = "string";

	public static int get(String type, String name) {
		// getIdentifier returns 0 when no resource matches, so the ID-returning helpers hand back
		// 0 for unknown names.
		return getAppContext().getResources().getIdentifier(name, type, getAppContext().getPackageName());
	}

	public static int getAnim(String name) {
		return get(TYPE_ANIM, name);
	}

	private static Context getAppContext() {
		return AppContext.getInstance().getApplication();
	}

	public static int getColor(String name) {
		// An unknown name reaches getColor with ID 0, which Resources rejects with a
		// NotFoundException instead of returning a default.
		return getAppContext().getResources().getColor(get(TYPE_COLOR, name));
	}

	public static Drawable getDrawable(String name) {
		final int resId = get(TYPE_DRAWABLE, name);
		// Unknown names yield null rather than an exception.
		if (resId <= 0) {
			return null;
		}
		final Drawable resDrawable;
		// Context.getDrawable exists from API 21; older devices go through ResourcesCompat with no
		// theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			resDrawable = getAppContext().getDrawable(resId);
		} else {
			resDrawable = ResourcesCompat.getDrawable(getAppContext().getResources(), resId, null);
		}
		return resDrawable;
	}

	public static int getId(String name) {
		return get(TYPE_ID, name);
	}

	public static int getInteger(String name) {
		// Unknown names give 0, which looks the same as a stored 0; the overload with a default
		// tells them apart.
		int resValue = 0;
		final int resId = get(TYPE_INTEGER, name);
		if (resId != 0) {
			resValue = getAppContext().getResources().getInteger(resId);
		}
		return resValue;
	}

	public static int getLayout(String name) {
		return get(TYPE_LAYOUT, name);
	}

	public static int getMipmap(String name) {
		return get(TYPE_MIPMAP, name);
	}

	public static String getString(String name) {
		// Unknown names give an empty string; the two-argument form lets callers pick the
		// fallback.
		return getString(name, "");
	}

	public static int getStyle(String name) {
		return get(TYPE_STYLE, name);
	}

	public static String getString(String name, String defValue) {
		String resValue = defValue;
		final int resId = get(TYPE_STRING, name);
		if (resId != 0) {
			resValue = getAppContext().getResources().getString(resId);
		}
		return resValue;
	}

	public static int getInteger(String name, int defValue) {
		int resValue = defValue;
		final int resId = get(TYPE_INTEGER, name);
		if (resId != 0) {
			resValue = getAppContext().getResources().getInteger(resId);
		}
		return resValue;
	}

}
