/*
 * Router entry at a fixed path that supplies this package's DynamicPicService to the module
 * system; the service is created on the first request and that same instance is returned
 * afterwards, so any activity bound to it persists between calls.
 */
package com.syriRa.VCore.service.dynamicpic;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/dynamic_pic_service")
public class DynamicPicServiceModule extends ModuleServiceBase {

    private DynamicPicService thisService;

    private DynamicPicService getThis() {
        if (thisService == null) {
            thisService = new DynamicPicService();
        }
        return thisService;
    }

    @Override
    public ModuleService initModuleAppService() {
        return getThis();
    }

    @Override
    public void initData() {

    }

}
