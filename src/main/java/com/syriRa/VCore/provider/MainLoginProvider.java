/*
 * Exposes an empty login provider at ARouter path /main/login; its init does nothing.
 */
package com.syriRa.VCore.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.provider.login.MainSubscribeLoginProvider;

@Route(path = "/main/login")
public class MainLoginProvider implements MainSubscribeLoginProvider {
    @Override
    public void init(Context context) {

    }
}
