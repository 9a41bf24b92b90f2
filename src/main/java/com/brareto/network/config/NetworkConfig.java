package com.brareto.network.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/** What RequestBuilder collects for one service (timeouts in seconds). */
public class NetworkConfig {
    public int environment;
    public String baseUrl;
    /** Rx answers come on the main thread, the call running on an I/O thread (SyncCallAdapterFactory). */
    public boolean autoFitEnabled = true;
    public boolean retryEnabled = true;
    public int maxRetries = 15;
    public int connectTimeout = 15;
    public int readTimeout = 15;
    /** Values added to every request's query (see QueryParamInterceptor). */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final List<Header2> headerList = new ArrayList<>();
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
}
