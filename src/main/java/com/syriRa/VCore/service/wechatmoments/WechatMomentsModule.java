/*
 * Registers a sky-change module service under an ARouter route; it creates one SkyChangeService on
 * first request and returns that same instance afterwards.
 */
package com.syriRa.VCore.service.wechatmoments;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/wechat_moments_service")
public class WechatMomentsModule extends ModuleServiceBase {

    private WechatMomentsService appService;

    @Override
    public void initData() {

    }

    @Override
    public ModuleService initModuleAppService() {
        if (appService == null) {
            appService = new WechatMomentsService();
        }

        return appService;
    }
}
