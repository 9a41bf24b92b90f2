/*
 * Collects a NetworkConfig for one API interface and hands it to a ServiceCreator on create. The
 * constructor first applies the interface's @ClientConfig annotation, which may itself run a
 * Configurator template against this builder. Setters called afterwards on the returned builder
 * overwrite those values. Every setter changes the shared config and returns this for chaining.
 */
package com.brareto.network;

import android.text.TextUtils;

import com.brareto.network.config.ClientConfig;
import com.brareto.network.config.Header2;
import com.brareto.network.config.NetworkConfig;
import com.brareto.network.optional.ConfigInterceptor;
import com.brareto.network.optional.FieldNameGuide;
import com.brareto.network.setup.Configurator;

import okhttp3.Interceptor;

public class RequestBuilder<T> {

    private final ServiceCreator<T> serviceFactory;
    private final NetworkConfig config;
    private final Class<T> serviceClass;

    public RequestBuilder(Class<T> api, ServiceCreator<T> serviceCreator) {
        this.serviceClass = api;
        this.serviceFactory = serviceCreator;
        // The config must exist before applyAnnotations, which writes into it.
        config = new NetworkConfig();
        applyAnnotations(api);
    }

    /**
     * 优先级：Configurator < 注解 < 独立配置
     */
    private void applyAnnotations(Class<T> api) {
        ClientConfig config = api.getAnnotation(ClientConfig.class);
        if (config != null) {

            // -1 marks an unset environment or timeout, and "none" an unset base URL. The two int
            // switches accept 1 for true and 0 for false and ignore any other value.
            if (config.environment() != -1) {
                setEnvironment(config.environment());
            }

            Class<? extends Configurator> template = config.template();
            Class<? extends FieldNameGuide> guide = config.configFieldNameGuide();

            FieldNameGuide guideInstance = null;
            try {
                // The template runs before the remaining annotation values so that they override
                // it, giving the priority above; environment is set earlier and the template can
                // still change it. A template or guide that fails with IllegalAccessException or
                // InstantiationException is skipped silently.
                applyTemplate(template.newInstance());
            } catch (IllegalAccessException | InstantiationException e) {

            }
            try {
                guideInstance = guide.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {

            }

            int value = config.autoFitThread();
            if (value == 1 || value == 0) {
                setAutoFitThread((value == 1));
            }

            value = config.autoRetry();
            if (value == 1 || value == 0) {
                setAutoRetry((value == 1));
            }


            if (config.connectionTimeout() != -1) {
                setConnectionTimeout(config.connectionTimeout());
            }
            if (config.readTimeout() != -1) {
                setReadTimeout(config.readTimeout());
            }
            if (config.writeTimeout() != -1) {
                setWriteTimeout(config.writeTimeout());
            }
            if (!TextUtils.equals(config.baseUrl(), "none")) {
                setBaseUrl(config.baseUrl());
            }
            // A guide that failed to instantiate is null and adds nothing; otherwise its
            // ConfigInterceptor comes before the annotation's own interceptors.
            addConfigInterceptor(guideInstance);

            // Interceptors are created through their no-arg constructors. One that cannot be
            // instantiated is silently skipped, and the others are still added.
            Class<? extends Interceptor>[] interceptorsCls = config.interceptors();
            for (Class<? extends Interceptor> interceptor : interceptorsCls) {
                try {
                    addInterceptor(interceptor.newInstance());
                } catch (IllegalAccessException | InstantiationException e) {

                }
            }
            config.networkInterceptors();
            Class<? extends Interceptor>[] networkInterceptorCls = config.networkInterceptors();
            for (Class<? extends Interceptor> interceptor : networkInterceptorCls) {
                try {
                    addNetworkInterceptor(interceptor.newInstance());
                } catch (IllegalAccessException | InstantiationException e) {

                }
            }
        }
    }

    public RequestBuilder<T> addHeaderProvider(Header2 header) {
        // Providers go to headerList, which Http hands to HeaderInterceptor.
        this.config.headerList.add(header);
        return this;
    }

    public RequestBuilder<T> addInterceptor(Interceptor interceptor) {
        this.config.interceptors.add(interceptor);
        return this;
    }

    public RequestBuilder<T> addNetworkInterceptor(Interceptor interceptor) {
        this.config.networkInterceptors.add(interceptor);
        return this;
    }

    public T create() {
        // With Http's creator, this config takes effect only on the first create for this
        // interface class, because services are cached per class.
        return serviceFactory.createService(serviceClass, config);
    }


    public int getEnvironment() {
        return config.environment;
    }

    public RequestBuilder<T> setAutoFitThread(boolean autoFit) {
        this.config.autoFitEnabled = autoFit;
        return this;
    }

    public RequestBuilder<T> setBaseUrl(String baseUrl) {
        this.config.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder<T> setConnectionTimeout(int connectionTimeout) {
        // Stored in the field named maxRetries, which Http uses as the connection timeout in
        // seconds.
        this.config.maxRetries = connectionTimeout;
        return this;
    }

    public RequestBuilder<T> setEnvironment(int environment) {
        this.config.environment = environment;
        return this;
    }

    public RequestBuilder<T> addConfigInterceptor(FieldNameGuide guide) {
        if (guide != null) {
            this.config.interceptors.add(new ConfigInterceptor(guide.getFieldNames()));
        }
        return this;
    }

    public RequestBuilder<T> setReadTimeout(int readTimeout) {
        // Stored in connectTimeout, which Http passes to OkHttp as the read timeout.
        this.config.connectTimeout = readTimeout;
        return this;
    }

    public RequestBuilder<T> setAutoRetry(boolean autoRetry) {
        this.config.retryEnabled = autoRetry;
        return this;
    }

    public RequestBuilder<T> applyTemplate(Configurator configurator) {
        if (configurator != null) {
            configurator.config(this);
        }
        return this;
    }

    public RequestBuilder<T> addHeader(String key, String value) {
        // Goes into the headers map, which Http hands to QueryParamInterceptor rather than
        // HeaderInterceptor; an existing key is replaced.
        this.config.headers.put(key, value);
        return this;
    }

    public RequestBuilder<T> setWriteTimeout(int writeTimeout) {
        // Stored in readTimeout, which Http uses as the write timeout.
        this.config.readTimeout = writeTimeout;
        return this;
    }
}
