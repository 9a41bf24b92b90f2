/*
 * Network configuration whose token provider reads the current token from the UserDataInterface
 * proxy on every call, rather than storing a copy.
 */
package com.brareto.scribe_image_selector.net;

import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.ProxyFactory;
import com.brareto.network.setup.DefaultConfigurator;
import com.brareto.network.config.ValueProvider;

public class ConfigTemplate extends DefaultConfigurator {
    @Override
    public ValueProvider<String> getToken() {
        return () -> ProxyFactory.getInstance().getProxy(UserDataInterface.class).getToken();
    }
}
