/*
 * Registers the visual service with the router and lazily creates a single VisualService,
 * returning that same instance on every later call so its listeners and dialog state persist
 * between uses.
 */
package com.syriRa.VCore;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/main/visual_service")
public class VisualServiceModule extends ModuleServiceBase {
    private VisualService visualService;

    @Override
    public void initData() {
    }

    @Override
    public ModuleService initModuleAppService() {
        if (visualService == null) {
            visualService = new VisualService();
        }
        return visualService;
    }
}
