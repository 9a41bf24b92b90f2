/*
 * OkHttp request body that turns a parameter map into JSON with Gson once and reuses the bytes.
 */
package com.brareto.network.optional;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** The @MapParams values as a JSON request body. */
public class ParamsMap extends RequestBody {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Map<String, Object> params;
    /**
     * Filled on the first call to bytes(). contentLength and writeTo then send the same bytes, and
     * later changes to the map are not seen.
     */
    private byte[] bytes;

    public ParamsMap(Map<String, Object> params) {
        this.params = params;
    }

    public HashMap<String, Object> toHashMap() {
        // Shallow copy; the body keeps the map it was given.
        return new HashMap<>(params);
    }

    private byte[] bytes() {
        // UTF-8 matches the media type's charset. The length is counted in bytes, not characters.
        if (bytes == null) bytes = new Gson().toJson(params).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return bytes;
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return bytes().length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        sink.write(bytes());
    }
}
