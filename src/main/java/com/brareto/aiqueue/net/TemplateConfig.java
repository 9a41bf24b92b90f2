/*
 * Supplies the request token for this module's client by asking the user data provider for it.
 */
package com.brareto.aiqueue.net;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.network.config.ValueProvider;
import com.brareto.network.setup.DefaultConfigurator;
import com.brareto.route.provider.UserDataProvider;

public class TemplateConfig extends DefaultConfigurator {
    @Override
    public ValueProvider<String> getToken() {
        // The lambda looks the provider up on every call, so each request reads the token anew.
        return () -> ((UserDataProvider) ARouter.getInstance()
                .build("/user/user_data/provider")
                .navigation())
                .getToken();
    }
}
