/*
 * Runtime annotation that declares a service interface's client settings. template names the
 * Configurator whose values come first, and configFieldNameGuide names the query renaming. The
 * remaining members override the environment, base URL, thread fitting, retry and timeouts, and
 * list interceptor classes to add.
 */
package com.brareto.network.config;

import com.brareto.network.optional.FieldNameGuide;
import com.brareto.network.setup.Configurator;
import com.brareto.network.setup.DefaultConfigurator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

/**
 * A service interface's client settings. -1, "none" and the empty lists mean "not set"; for the
 * two switches 1 is on and 0 off.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClientConfig {
    Class<? extends Configurator> template() default DefaultConfigurator.class;

    /**
     * The default FieldNameGuide maps nothing, so no query names are changed.
     */
    Class<? extends FieldNameGuide> configFieldNameGuide() default FieldNameGuide.class;

    int environment() default -1;

    String baseUrl() default "none";

    int autoFitThread() default -1;

    int autoRetry() default -1;

    int connectionTimeout() default -1;

    int readTimeout() default -1;

    int writeTimeout() default -1;

    Class<? extends Interceptor>[] interceptors() default {};

    Class<? extends Interceptor>[] networkInterceptors() default {};
}
