/*
 * Client configurator that supplies the request token lazily from the user data provider.
 */
package com.brareto.libretto.net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;
import com.brareto.route.provider.UserDataProvider;

public class TemplateConfig extends DefaultConfigurator {
    @Override
    public ValueProvider<String> getToken() {
        // Looks the provider up by ARouter path on every token read, so each read gets the current
        // token.
        return () -> ((UserDataProvider) ARouter.getInstance().build("/user/user_data/provider").navigation()).getToken();
    }
}
