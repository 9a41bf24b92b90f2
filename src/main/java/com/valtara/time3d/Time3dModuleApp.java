/*
 * Route-registered module entry. initData does nothing, and each initModuleAppService call returns
 * a new Time3dModuleService.
 */
package com.valtara.time3d;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/time3d/application")
public class Time3dModuleApp extends ModuleServiceBase {

    @Override
    public void initData() {
    }

    @Override
    public ModuleService initModuleAppService() {
        return new Time3dModuleService();
    }

}
