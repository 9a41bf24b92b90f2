package com.brareto.network.config;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds each header with the value it has at the moment of the request; a null value is left out. */
public class HeaderInterceptor implements Interceptor {
    private final List<Header2> headers;

    public HeaderInterceptor(List<Header2> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Header2 header : headers) {
            String value = header.getValue();
            if (header.getName() != null && value != null) builder.header(header.getName(), value);
        }
        return chain.proceed(builder.build());
    }
}
