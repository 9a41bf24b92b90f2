/*
 * Supplies the network template's token: the returned lambda looks up the UserDataInterface proxy
 * each time it is called, so the current token is read instead of one captured once.
 */
package com.syrira.dynamicpic.net;

import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.ProxyFactory;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;

public class TemplateConfig extends DefaultConfigurator {
    @Override
    public ValueProvider<String> getToken() {
        return () -> ProxyFactory.getInstance().getProxy(UserDataInterface.class).getToken();
    }
}
