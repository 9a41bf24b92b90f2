/*
 * Supplies the network layer's auth token from the user module.
 */
package com.brareto.changeface.net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;
import com.brareto.route.provider.UserDataProvider;

public class TemplateConfig extends DefaultConfigurator {

    @Override
    public ValueProvider<String> getToken() {
        // The provider is fetched through ARouter on every read rather than cached.
        return () -> ((UserDataProvider) ARouter.getInstance().build("/user/user_data/provider").navigation()).getToken();
    }

}
