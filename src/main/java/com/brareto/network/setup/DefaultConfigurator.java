package com.brareto.network.setup;

import android.content.pm.ApplicationInfo;

import com.brareto.network.RequestBuilder;
import com.brareto.network.config.Header2;
import com.brareto.network.config.ValueProvider;
import com.syrira.common.AppConfig;
import com.syrira.common.utils.util.AppInitializer;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The app server's usual settings: its base address (the app's one setting, AppConfig.baseUrl),
 * the user's token as the User-Token header when there is one, and a body log in debug mode.
 */
public class DefaultConfigurator implements Configurator {
    @Override
    public void config(RequestBuilder<?> builder) {
        builder.setBaseUrl(AppConfig.baseUrl);
        ValueProvider<String> token = getToken();
        if (token != null) {
            builder.addHeaderProvider(new Header2("User-Token", token));
        }
        if (debugMode(builder)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
        }
    }

    /** The user's token, read at each request; null sends none. */
    public ValueProvider<String> getToken() {
        return null;
    }

    /** True in a debuggable build of the app. */
    protected boolean debugMode(RequestBuilder<?> builder) {
        return (AppInitializer.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
