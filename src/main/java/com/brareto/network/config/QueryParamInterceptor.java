/*
 * OkHttp interceptor that writes each map entry into the request URL's query before passing the
 * request on.
 */
package com.brareto.network.config;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Adds fixed values to every request's query string. */
public class QueryParamInterceptor implements Interceptor {
    private final Map<String, String> params;

    public QueryParamInterceptor(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // An empty map sends the original request, with no URL rebuild.
        if (params.isEmpty()) return chain.proceed(chain.request());
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // setQueryParameter drops existing values of that name, so ?a=1&a=2 with entry a=3
            // becomes ?a=3.
            url.setQueryParameter(e.getKey(), e.getValue());
        }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}
