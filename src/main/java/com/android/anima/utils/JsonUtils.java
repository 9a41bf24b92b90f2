/*
 * Parses JSON text into a given class using one shared Gson instance.
 */
package com.android.anima.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> tClass) {
        if (gson != null) {
            return gson.fromJson(json, tClass);
        } else {
            return null;
        }
    }
}
