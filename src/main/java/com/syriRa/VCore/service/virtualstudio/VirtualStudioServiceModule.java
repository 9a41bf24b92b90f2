/*
 * Router entry at a fixed path that supplies VirtualStudioService; it is created lazily once and
 * reused, so its bound activity, event subscription and callback persist across requests.
 */
package com.syriRa.VCore.service.virtualstudio;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/brareto_virtual_studio")
public class VirtualStudioServiceModule extends ModuleServiceBase {

    private VirtualStudioService thisService;

    private VirtualStudioService getThis() {
        if (thisService == null) {
            thisService = new VirtualStudioService();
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
