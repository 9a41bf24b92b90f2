package com.syriRa.VCore.net;

import com.syriRa.VCore.session.UserSession;
import com.brareto.network.RequestBuilder;
import com.brareto.network.setup.DefaultConfigurator;
import com.brareto.network.config.Header2;

public class HttpConfigTemplate extends DefaultConfigurator {

    @Override
    protected boolean debugMode(RequestBuilder<?> builder) {
        return false;
    }

    @Override
    public void config(RequestBuilder<?> builder) {
        super.config(builder);
        // The token is read for each request, so a new login applies to later requests.
        builder.addHeaderProvider(new Header2("User-Token", UserSession::getToken2));
    }
}
