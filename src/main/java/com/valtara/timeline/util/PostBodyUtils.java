package com.valtara.timeline.util;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The JSON bodies of the vcore-timeline calls. pamas is one shared map: callers clear it, put
 * their parameters and turn it into a body at once.
 */
public class PostBodyUtils {
    public static final Map<String, Object> pamas = new LinkedHashMap<>();

    public static RequestBody getBody(Map<String, Object> params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
    }
}
