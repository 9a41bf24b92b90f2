/*
 * Registers the timeline module under a route; it supplies a new TimelineAppService on each
 * request and does nothing in initData.
 */
package com.valtara.timeline;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.module.ModuleService;
import com.brareto.route.module.ModuleServiceBase;

@Route(path = "/timeline/application")
public class TimelineRouteModule extends ModuleServiceBase {

    @Override
    public ModuleService initModuleAppService() {
        return new TimelineAppService();
    }

    @Override
    public void initData() {

    }
}
