/*
 * Builds and caches one Retrofit instance that every createService call shares. The default client
 * sends each request through a RequestInterceptor that carries a fixed set of headers. One of
 * these is NeedLock set to true, which makes the interceptor encrypt request bodies and decrypt
 * replies. The client also sets 20-second read, write and connect timeouts. Responses are parsed
 * by a lenient Gson converter, and service methods may return RxJava2 types. init replaces the
 * cached instance with one built on a client the caller supplies.
 */
package com.syrira.common.network;

import com.google.gson.GsonBuilder;
import com.syrira.common.AppConfig;
import com.syrira.common.network.interceptor.RequestInterceptor;
import com.syrira.common.utils.util.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit2+okhttp3+rxJava2
 */

public class RetrofitClient {

    private RetrofitClient() {
    }

    /**
     * Null until the first createService or init call; after that, each createService call reuses
     * it until init replaces it.
     */
    private static Retrofit instance;

    private static Retrofit getRetrofit() {
        // Both checks lock the same class object, so only one thread builds the instance and every
        // later caller gets the cached one.
        synchronized (RetrofitClient.class) {
            if (instance == null) {
                synchronized (RetrofitClient.class) {
                    if (instance == null) {
                        OkHttpClient.Builder build = new OkHttpClient.Builder();
                        // The User-Token set here is replaced per request once a decrypted
                        // response has returned a User-Token header.
                        RequestInterceptor interceptor = new RequestInterceptor.Builder()
                                .addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)")
                                .addHeader("Content-Type", "application/json")
                                .addHeader("App-Key", "vcore")
                                .addHeader("Device", "android")
                                .addHeader("VCode", AppUtils.getAppVersionCode() + "")
                                .addHeader("VName", AppUtils.getAppVersionCode() + "")
                                .addHeader("App-Token", AppConfig.channelCode)
                                .addHeader("User-Token", AppConfig.checksum)
                                .addHeader("NeedLock", "true")
                                .build();
                        build.addInterceptor(interceptor);
                        build.readTimeout(20, TimeUnit.SECONDS);
                        build.writeTimeout(20, TimeUnit.SECONDS);
                        build.connectTimeout(20, TimeUnit.SECONDS);
                        OkHttpClient client = build.build();
                        Retrofit.Builder builder = new Retrofit.Builder()
                                .client(client)
                                .baseUrl(AppConfig.baseUrl)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Lenient parsing lets the converter accept JSON that strict Gson would
                        // reject, such as unquoted names.
                        gsonBuilder.setLenient();
                        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
                        instance = builder.build();
                    }
                }
            }
            return instance;
        }
    }

    public static <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Uses the given client as it is, so the header interceptor and timeouts above apply only if
     * that client has them; services created before this call stay bound to the previous instance.
     */
    public static void init(OkHttpClient client) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .baseUrl(AppConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        instance = builder.build();
    }
}
