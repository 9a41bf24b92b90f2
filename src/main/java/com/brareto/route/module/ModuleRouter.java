/*
 * Resolves a route path through ARouter and returns the found ModuleServiceBase's proxied service,
 * or null when nothing is registered at that path.
 */
package com.brareto.route.module;

import com.alibaba.android.arouter.launcher.ARouter;

public final class ModuleRouter {

    public static ModuleService findModule(String path) {
        // Any provider at the path that is not a ModuleServiceBase makes this cast throw
        // ClassCastException.
        ModuleServiceBase service = (ModuleServiceBase) ARouter.getInstance().build(path).navigation();
        return service != null ? service.initModuleApp() : null;
    }
}
