/*
 * Collects key/value pairs through chained put calls and turns them, or any map passed in, into a
 * JSON request body with a UTF-8 JSON media type, using a new Gson instance on each call.
 */
package com.syrira.common.network;

import android.util.ArrayMap;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonParams {

    private ArrayMap<String, Object> params = new ArrayMap<>();

    public RequestBody build() {
        return toRequestBody(params);
    }

    public JsonParams put(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public static RequestBody toRequestBody(Map values) {
        Gson gson = new Gson();
        String json = gson.toJson(values);
        return RequestBody.create(MediaType.get("application/json;charset=utf-8"), json);
    }
}
