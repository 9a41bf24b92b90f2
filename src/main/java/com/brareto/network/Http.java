/*
 * Builds and caches Retrofit service instances for API interfaces. from returns a RequestBuilder
 * whose create calls back into the lazily created singleton's getService. getService builds an
 * OkHttp client and a Retrofit instance from the builder's NetworkConfig and sends every request
 * to the app server. For interfaces marked @ApiService, it wraps the generated $$Gen
 * implementation in an AnnotatedServiceHandler proxy. The singleton also holds the global
 * NetworkExceptionHandler that BaseObserver falls back to.
 */
package com.brareto.network;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.HeaderInterceptor;
import com.brareto.network.config.NetworkConfig;
import com.brareto.network.config.QueryParamInterceptor;
import com.brareto.network.exception.NetworkExceptionHandler;
import com.brareto.network.optional.SyncCallAdapterFactory;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class Http {

    //-------------------------------static method---------------------------------------

    public static <T> T create(Class<T> api) {
        // Uses only the interface's own annotations for configuration, with no extra builder
        // settings.
        return from(api).create();
    }

    public static <T> RequestBuilder<T> from(Class<T> api) {
        // The lambda serves as the ServiceCreator, so the singleton is first touched when create
        // is called.
        return new RequestBuilder<>(api, (apiClass, config) -> getInstance().getService(apiClass, config));
    }

    private static Http sInstance;

    private static Http getInstance() {
        if (sInstance == null) {
            synchronized (Http.class) {
                if (sInstance == null) {
                    sInstance = new Http();
                }
            }
        }
        return sInstance;
    }

    /*************************General HTTP exceptions handle****************************/

    public static NetworkExceptionHandler getNetworkExceptionHandler() {
        return getInstance().globalHandler;
    }

    /**
     * @throws RuntimeException 全局网络异常处理器不允许设置两次
     * @param exceptionHandler 全局网络异常处理器
     */
    public static void setNetworkExceptionHandler(NetworkExceptionHandler exceptionHandler) throws RuntimeException{
        // Setting null leaves the slot empty, so a later call can still install a handler.
        if (getInstance().globalHandler != null) {
            throw new RuntimeException("全局网络异常处理器不允许设置两次");
        }
        getInstance().globalHandler = exceptionHandler;
    }


    /**
     * The app server's address for a service: the path of the configured address (or none) on the
     * scheme, host and port of the app's one server setting, AppConfig.baseUrl.
     */
    static String onThisServer(String configured) {
        // HttpUrl.get throws IllegalArgumentException when the server setting is not an http or
        // https address, while an unparsable configured value is treated like null. Example: a
        // configured address with another host and the path /v1/ yields the server's scheme, host
        // and port with the path /v1/.
        okhttp3.HttpUrl server = okhttp3.HttpUrl.get(com.syrira.common.AppConfig.baseUrl);
        okhttp3.HttpUrl given = configured == null ? null : okhttp3.HttpUrl.parse(configured);
        if (given == null) return server.toString();
        return server.newBuilder().encodedPath(given.encodedPath()).build().toString();
    }

    //---------------------------------member---------------------------------------
    private final Map<Class<?>, Object> serviceCache = new ConcurrentHashMap<>();
    /**
     * Once non-null it cannot be replaced; BaseObserver reads it through
     * getNetworkExceptionHandler.
     */
    private NetworkExceptionHandler globalHandler;

    private Http() {
    }

    @SuppressWarnings("unchecked")
    private <T> T getService(Class<T> api, NetworkConfig configContainer) {
        // Cached per interface class only. Later builders for the same class get the cached
        // instance, and their NetworkConfig is ignored.
        Object service = serviceCache.get(api);
        if (service != null) {
            //noinspection unchecked
            return (T) service;
        }
        // The second check under the lock stops two threads from building and caching the same
        // service twice.
        synchronized (serviceCache) {
            service = serviceCache.get(api);
            if (service == null) {
                // 处理配置
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // All timeouts are in seconds. Field names differ from their use: maxRetries
                // carries the connection timeout, connectTimeout the read timeout and readTimeout
                // the write timeout, as set by the matching RequestBuilder setters.
                builder.connectTimeout(configContainer.maxRetries, TimeUnit.SECONDS);
                builder.readTimeout(configContainer.connectTimeout, TimeUnit.SECONDS);
                builder.writeTimeout(configContainer.readTimeout, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(configContainer.retryEnabled);
                // An absolute address in a service's own paths keeps its path only: the call goes
                // to the app server too.
                okhttp3.HttpUrl server = okhttp3.HttpUrl.get(onThisServer(null));
                // Added first, so every later interceptor already sees the rewritten scheme, host
                // and port; path and query stay as they were.
                builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
                        .build()));
                // Application interceptors run in the order added: server rewrite, the addHeader
                // map, Header2 providers, then custom ones. Network interceptors run afterwards at
                // the network layer.
                builder.addInterceptor(new QueryParamInterceptor(configContainer.headers));
                builder.addInterceptor(new HeaderInterceptor(configContainer.headerList));
                for (Interceptor interceptors : configContainer.interceptors) {
                    builder.addInterceptor(interceptors);
                }
                for (Interceptor netWorkInterceptors: configContainer.networkInterceptors) {
                    builder.addNetworkInterceptor(netWorkInterceptors);
                }
                // autoFitEnabled selects SyncCallAdapterFactory, otherwise RxJava2 adapters are
                // used. The lenient Gson accepts slightly malformed JSON.
                Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                        .client(builder.build())
                        .baseUrl(onThisServer(configContainer.baseUrl))
                        .addCallAdapterFactory(configContainer.autoFitEnabled ? new SyncCallAdapterFactory() : RxJava2CallAdapterFactory.create());
                com.google.gson.GsonBuilder gsonBuild = new com.google.gson.GsonBuilder();
                gsonBuild.setLenient();
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuild.create()));
                // For @ApiService interfaces, Retrofit implements the generated $$Gen class, and
                // callers receive a proxy of the interface that forwards into it.
                if (api.getAnnotation(ApiService.class) != null) {
                    String genClsName = api.getName() + "$$Gen";
                    try {
                        Class<T> cls = (Class<T>) Class.forName(genClsName);
                        service = retrofitBuilder.build().create(cls);
                        service = Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new AnnotatedServiceHandler(service, cls));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("Generated class not found: " + genClsName, e);
                    }
                } else {
                    service = retrofitBuilder
                            .build()
                            .create(api);
                }
                if (service != null) {
                    serviceCache.put(api, service);
                }
            }
            return (T) service;
        }
    }
}
