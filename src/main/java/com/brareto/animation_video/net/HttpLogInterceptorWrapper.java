package com.brareto.animation_video.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogInterceptorWrapper implements Interceptor {

    private final HttpLoggingInterceptor realInterceptor = new HttpLoggingInterceptor();

    public HttpLogInterceptorWrapper() {
        // BODY logs headers and full bodies of every request and response.
        realInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return realInterceptor.intercept(chain);
    }
}
