/*
 * Hands UserSession's token2 value to any caller that looks this provider up by its router path;
 * init does nothing.
 */
package com.syriRa.VCore.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.provider.UserDataProvider;

@Route(path = "/user/user_data/provider")
public class UserDataProviderImpl implements UserDataProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getToken() {
        return UserSession.getToken2();
    }
}
