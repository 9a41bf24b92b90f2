/*
 * Supplies network settings for the video-text API clients: the token is read from the data
 * center's user-data proxy on each request, and debug mode is switched on for every request.
 */
package com.brareto.video_text_extract.net;

import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.ProxyFactory;
import com.brareto.network.RequestBuilder;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;

/**
 * Network configuration that supplies the user token from the data center.
 */
public class ConfigTemplate extends DefaultConfigurator {

    @Override
    public ValueProvider<String> getToken() {
        // The lambda defers the lookup, so each call to the provider reads the current token
        // instead of one captured when the configurator is built.
        return () -> getTokenByDataCenter();
    }

    private String getTokenByDataCenter() {
        String token = ProxyFactory.getInstance()
                .getProxy(UserDataInterface.class)
                .getToken();

        // A missing token is sent as an empty string rather than null.
        return token == null ? "" : token;
    }

    @Override
    protected boolean debugMode(RequestBuilder<?> builder) {
        return true;
    }

}
