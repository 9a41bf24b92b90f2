/*
 * Registers a moments-sharing module service under an ARouter route; it creates one
 * WechatMomentsService on first request and returns that same instance afterwards.
 */
package com.syriRa.VCore.service.skychange;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/brareto_change_sky")
public class SkyChangeModule extends ModuleServiceBase {

    private SkyChangeService appService;

    @Override
    public void initData() {

    }

    @Override
    public ModuleService initModuleAppService() {
        if (appService == null) {
            appService = new SkyChangeService();
        }

        return appService;
    }
}
