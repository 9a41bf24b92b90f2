/*
 * Extends the default network configuration with an interceptor that attaches the current user's
 * token to each outgoing request.
 */
package com.brareto.skychange.net;

import com.brareto.data_center.bean.UserDataInterface;
import com.brareto.data_center.engine.ProxyFactory;
import com.brareto.network.RequestBuilder;
import com.brareto.network.setup.DefaultConfigurator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConfigTemplate extends DefaultConfigurator {

    @Override
    public void config(RequestBuilder<?> builder) {
        super.config(builder);
        // As a network interceptor it runs for each request that actually goes to the network.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token is read again for every request, so a new login takes effect without
                // rebuilding the client.
                String token = ProxyFactory.getInstance().getProxy(UserDataInterface.class).getToken();
                // A null token becomes an empty value, so the header is always sent.
                if (token == null) token = "";
                Request.Builder b = chain.request().newBuilder();
                b.addHeader("User-Token", token);

                return chain.proceed(b.build());
            }
        });
    }
}
