/*
 * Registers the main module with the router under its route path; each call to
 * initModuleAppService returns a new MainAppService, and initData does nothing.
 */
package com.syriRa.VCore;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/application")
public class MainApplication extends ModuleServiceBase {

    @Override
    public void initData() {
    }

    @Override
    public ModuleService initModuleAppService() {
        return new MainAppService();
    }
}
