/*
 * Hands out one shared Gson, cached in a concurrent map. An instance stored under "delegateGson"
 * wins; otherwise a default instance is built once and kept under "defaultGson". The parse and
 * serialize helpers all go through getGson.
 */
package com.brareto.animation_video.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GsonHolder {

    private static final Map<String, Gson> gsonCache = new ConcurrentHashMap<>();

    private static Gson createDefaultGson() {
        GsonBuilder builder = new GsonBuilder();

        builder.disableHtmlEscaping();
        builder.serializeNulls();

        Gson gson = builder.create();
        return gson;
    }

    public static String toJson(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(Gson gson, String json, Type type) {
        return gson.fromJson(json, type);
    }


    public static <T> T parseJson(String json, Type type) {
        return fromJson(getGson(), json, type);
    }

    public static String toJsonDefault(Object object) {
        return toJson(getGson(), object);
    }

    public static Gson getGson() {
        // a registered delegate takes precedence over the lazily created default
        Gson gson = gsonCache.get("delegateGson");
        if (gson != null) {
            return gson;
        }
        gson = gsonCache.get("defaultGson");
        // Two threads arriving first may each build an instance; the later put replaces the
        // earlier one, and both carry the same settings.
        if (gson == null) {
            gson = createDefaultGson();
            gsonCache.put("defaultGson", gson);
        }
        return gson;
    }

}
