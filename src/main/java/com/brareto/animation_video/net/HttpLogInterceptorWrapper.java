/*
 * Wraps OkHttp's HttpLoggingInterceptor so the timeline services can name it by class in
 * @ClientConfig, with BASIC logging already set.
 */
package com.brareto.animation_video.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogInterceptorWrapper implements Interceptor {

    private final HttpLoggingInterceptor realInterceptor = new HttpLoggingInterceptor();

    /**
     * Without setLevel, the inner interceptor keeps its default NONE level and logs nothing.
     */
    public HttpLogInterceptorWrapper() {
        // BASIC logs only request and response lines, without headers or bodies.
        realInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return realInterceptor.intercept(chain);
    }
}
