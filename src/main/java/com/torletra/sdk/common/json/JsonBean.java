/*
 * Converts between org.json objects and plain Java objects by reflection, guided by JsonProperty
 * on fields and JsonClass on nested types. Parsing runs from a string to a JSONObject to a new
 * instance, and each JSONArray entry is parsed the same way into a List; toJson walks the same
 * field set the other way. Fields are gathered from the class and all its superclasses, and only
 * annotated fields are read or written. Caught JSON and reflection exceptions are printed and turn
 * into null results or skipped entries.
 */
package com.torletra.sdk.common.json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBean {

    /**
     * Returns null for an empty string or a null class, and also when the text is not a JSON
     * object, because the JSONException is caught here.
     */
    public static <T> T from(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr) || clazz == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return from(jsonObject, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The object must be non-null because getClass is called on it. Unlike parsing, an empty key
     * is not skipped here.
     */
    public static JSONObject toJson(Object object) {
        JSONObject jsonObject = new JSONObject();
        ArrayList<Field> fields = new ArrayList<>();
        Class clazz = object.getClass();
        // The loop climbs up to Object, so inherited annotated fields are written too, with
        // subclass fields collected first.
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        }

        for (Field field : fields) {
            if (!field.isAnnotationPresent(JsonProperty.class)) {
                continue;
            }
            JsonProperty property = field.getAnnotation(JsonProperty.class);
            try {
                field.setAccessible(true);
                if (field.getType().isAnnotationPresent(JsonClass.class)) {
                    Object v = field.get(object);
                    // A field whose declared type carries JsonClass becomes a nested JSONObject. A
                    // null value is put as null, and JSONObject.put removes the key in that case,
                    // so the key is left out.
                    jsonObject.put(property.key(), v != null ? toJson(v) : null);
                } else {
                    jsonObject.put(property.key(), field.get(object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Needs a no-argument constructor for newInstance. An empty JSONObject yields null rather than
     * a default instance. A missing key falls back to the opt default for its type: false, 0, NaN
     * for double, and "" for String.
     */
    public static <T> T from(JSONObject jsonObject, Class<T> clazz) {
        if (jsonObject == null || jsonObject.length() <= 0 || clazz == null) {
            return null;
        }
        try {
            T object = clazz.newInstance();
            ArrayList<Field> fields = new ArrayList<>();
            // clazz is reused as the loop cursor; this is only done after newInstance has already
            // used it.
            for (; clazz != null; clazz = (Class<T>) clazz.getSuperclass()) {
                fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            }

            for (Field field : fields) {
                if (!field.isAnnotationPresent(JsonProperty.class)) {
                    continue;
                }
                String key = field.getAnnotation(JsonProperty.class).key();
                // Fields with an empty key are left at their constructor values.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                field.setAccessible(true);
                if (boolean.class == field.getType()) {
                    field.set(object, jsonObject.optBoolean(key));
                } else if (int.class == field.getType()) {
                    field.set(object, jsonObject.optInt(key));
                } else if (long.class == field.getType()) {
                    field.set(object, jsonObject.optLong(key));
                } else if (double.class == field.getType()) {
                    field.set(object, jsonObject.optDouble(key));
                } else if (String.class == field.getType()) {
                    field.set(object, jsonObject.optString(key));
                } else if (List.class == field.getType()) {
                    // The element class is taken from the first generic argument, so a List<Item>
                    // field parses each array entry as Item.
                    ParameterizedType type = (ParameterizedType) field.getGenericType();
                    // The field becomes null when the key is absent or its array is empty, not an
                    // empty list.
                    field.set(object, from(jsonObject.optJSONArray(key), (Class<T>) type.getActualTypeArguments()[0]));
                } else if (field.getType().isAnnotationPresent(JsonClass.class)) {
                    field.set(object, from(jsonObject.optJSONObject(key), field.getType()));
                } else {
                    // Any other type receives the raw value from opt, such as a JSONObject or a
                    // boxed number.
                    field.set(object, jsonObject.opt(key));
                }
            }

            return object;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty array also returns null. An entry that is not an object is skipped through the
     * caught JSONException, so the list can be shorter than the array. An empty object entry
     * parses to null and is still added.
     */
    public static <T> List<T> from(JSONArray jsonArray, Class<T> clazz) {
        if (jsonArray == null || jsonArray.length() <= 0 || clazz == null) {
            return null;
        }
        int length = jsonArray.length();
        List<T> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                T bean = from(jsonObject, clazz);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
