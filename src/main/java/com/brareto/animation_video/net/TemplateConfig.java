/*
 * Client template for AnimVideoInterface: it supplies the user token and turns debug mode off.
 */
package com.brareto.animation_video.net;

import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.ProxyFactory;
import com.brareto.network.RequestBuilder;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;

public class TemplateConfig extends DefaultConfigurator {

    @Override
    public ValueProvider<String> getToken() {
        // The lambda reads the token through the proxy each time it is invoked, not once when the
        // template is built.
        return () -> ProxyFactory.getInstance().getProxy(UserDataInterface.class).getToken();
    }

    @Override
    protected boolean debugMode(RequestBuilder<?> builder) {
        return false;
    }
}
