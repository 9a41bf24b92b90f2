/*
 * OkHttp interceptor that moves query values from one parameter name to another, following a map
 * of old names to new names.
 */
package com.brareto.network.optional;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Renames query values as the service's FieldNameGuide says. */
public class ConfigInterceptor implements Interceptor {
    private final Map<String, String> fieldNames;

    public ConfigInterceptor(Map<String, String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        // With no map or an empty one, the request goes through untouched.
        if (fieldNames == null || fieldNames.isEmpty()) return chain.proceed(chain.request());
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> e : fieldNames.entrySet()) {
            // Only used as a presence test; names absent from the URL are skipped.
            String value = url.queryParameter(e.getKey());
            if (value != null) {
                builder.removeAllQueryParameters(e.getKey());
                // Values come from the original url, not the builder, so every value moves in
                // order. For example, ?uid=1&uid=2 with uid→user_id ends with user_id=1&user_id=2
                // appended.
                for (String v : url.queryParameterValues(e.getKey())) builder.addQueryParameter(e.getValue(), v);
            }
        }
        return chain.proceed(chain.request().newBuilder().url(builder.build()).build());
    }
}
