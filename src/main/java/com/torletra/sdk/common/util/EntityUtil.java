/*
 * Maps between string key/value maps and objects whose fields carry Property.Str or Property.Int
 * annotations, using reflection over the class's own declared fields only. create fills a new
 * instance from a map, getPropertyErrors checks the annotated constraints, and getPropertyMap
 * turns an instance back into a map keyed by each annotation's alias. Fields without either
 * annotation are ignored by all three methods.
 */
package com.torletra.sdk.common.util;

import android.text.TextUtils;

import com.torletra.sdk.common.annotation.Property;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 类型描述工具类
 */
public final class EntityUtil {

	public static <T> T create(Map<String, String> data, Class<T> type) {
		if (data == null || data.isEmpty() || type == null) {
			return null;
		}
		try {
			// Requires an accessible no-argument constructor; any reflection failure, or a
			// non-numeric value for an Int field, lands in the catch below and makes the whole
			// result null.
			final T instance = type.newInstance();
			final Field[] fieldArr = instance.getClass().getDeclaredFields();
			for (Field field : fieldArr) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(Property.Str.class)) {
					final Property.Str property = field.getAnnotation(Property.Str.class);
					// A missing alias leaves the field null rather than failing.
					field.set(instance, data.get(property.alias()));
				} else if (field.isAnnotationPresent(Property.Int.class)) {
					final Property.Int property = field.getAnnotation(Property.Int.class);
					if (data.containsKey(property.alias())) {
						field.setInt(instance, Integer.parseInt(data.get(property.alias())));
					} else {
						// Absent keys fall back to the annotation's initial value, e.g. initial 0
						// with no matching key gives 0.
						field.setInt(instance, property.initial());
					}
				}
			}
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an empty string when every field passes, otherwise the messages joined with ";".
	 */
	public static String getPropertyErrors(Object instance) {
		if (instance == null) {
			return "instance is null";
		}
		final StringBuilder errorDesc = new StringBuilder();
		final Field[] fieldArr = instance.getClass().getDeclaredFields();
		for (Field field : fieldArr) {
			field.setAccessible(true);
			String desc = null;
			try {
				if (field.isAnnotationPresent(Property.Str.class)) {
					Property.Str property = field.getAnnotation(Property.Str.class);
					if (!property.notNull()) {
						continue;
					}
					Object value = field.get(instance);
					// Null and empty strings both fail a notNull field.
					if (value == null || value instanceof String && TextUtils.isEmpty((String) value)) {
						desc = String.format("%s值为空", field.getName());
					}
				} else if (field.isAnnotationPresent(Property.Int.class)) {
					int value = field.getInt(instance);
					Property.Int property = field.getAnnotation(Property.Int.class);
					// Int fields are always range-checked; for a field named age with min 1, max
					// 100 and value 0 the message reads "age值(0)不合法，正确取值范围为1~100".
					if (value < property.min() || value > property.max()) {
						desc = String.format("%s值(%d)不合法，正确取值范围为%d~%d", field.getName(), value, property.min(), property.max());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(desc)) {
				if (errorDesc.length() > 0) {
					errorDesc.append(";");
				}
				errorDesc.append(desc);
			}
		}
		return errorDesc.toString();
	}

	public static Map<String, String> getPropertyMap(Object instance) {
		if (instance == null) {
			return null;
		}
		final Map<String, String> propMap = new HashMap<>();
		final Field[] fieldArr = instance.getClass().getDeclaredFields();
		String key, value;
		for (Field field : fieldArr) {
			field.setAccessible(true);
			key = null;
			value = null;
			try {
				if (field.isAnnotationPresent(Property.Str.class)) {
					key = field.getAnnotation(Property.Str.class).alias();
					value = (String) field.get(instance);
				} else if (field.isAnnotationPresent(Property.Int.class)) {
					key = field.getAnnotation(Property.Int.class).alias();
					value = String.valueOf(field.getInt(instance));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Int fields always pass this check because their text is never empty (0 becomes "0");
			// null or empty String values and empty aliases are left out.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				propMap.put(key, value);
			}
		}
		return propMap;
	}

}
