/*
 * Sets up each request builder for interfaces that name this template: a fixed base URL, a
 * User-Token header supplied through a value provider, and an OkHttp logging interceptor.
 */
package com.brareto.simple_music_selector.model;

import com.brareto.network.RequestBuilder;
import com.brareto.network.config.Header2;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.Configurator;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetConfigTemplate implements Configurator {
    @Override
    public void config(RequestBuilder<?> builder) {
        builder.setBaseUrl("https://www.api-host.example/");
        // The provider returns a fixed string, so every request carries the same token.
        builder.addHeaderProvider(new Header2("User-Token", new ValueProvider<String>() {
                    @Override
                    public String getValue() {
                        return "test";
                    }
                }));
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(httpLoggingInterceptor);
    }
}
