/*
 * Router entry at a fixed path that supplies FlowPicService; the first request creates it and
 * later requests get the same instance, so the listener and activity stored by pickImage survive
 * between calls.
 */
package com.syriRa.VCore.service.flowpic;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/flow_pic_service")
public class FlowPicServiceModule extends ModuleServiceBase {

    private FlowPicService thisService;

    private FlowPicService getThis() {
        if (thisService == null) {
            thisService = new FlowPicService();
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
