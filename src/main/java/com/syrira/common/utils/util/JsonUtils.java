/*
 * Keeps one shared Gson for turning objects into JSON and back. A parse failure is logged under
 * the tag JsonUtils and becomes null, so every caller of fromJson must check for null.
 */
package com.syrira.common.utils.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON through Gson; text that does not parse gives null. */
public class JsonUtils {
    /**
     * Gson is thread-safe, so this one static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    protected JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("JsonUtils", e);
            return null;
        }
    }

    /**
     * This overload is for generic targets, such as a list of some class, where a Class object
     * cannot carry the element type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("JsonUtils", e);
            return null;
        }
    }
}
