package com.alibaba.android.arouter.core;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The route registration that ARouter's register plugin writes into LogisticsCenter.loadRouterMap
 * in a normal build: every generated table of the app, arouter-api's own included, goes into the
 * Warehouse by its class name, so the routes are known without scanning dex files (the host has
 * none). The application calls it right before ARouter.init, which starts ARouter's own services
 * (interceptors, autowiring) through these tables.
 */
public final class RouteRegister {

    private static final String TAG = "ARouter::";

    private static final String TABLE = "com.alibaba.android.arouter.routes.ARouter$$";

    /** The module name of each Root and Providers table, as the annotation processor wrote it. */
    private static final String[] MODULES = {
            "arouterapi", "app", "3d_magic", "ai_queue", "anim_video", "ar_music", "avee",
            "changeFace_", "dynamicpic", "flow_pic", "green_video", "libretto_", "live_push",
            "sky_change", "sudoku_module", "timeline", "video_extract", "visual_data",
            "wechat_moments"};

    private static Application registeredFor;

    private RouteRegister() {
    }

    /**
     * ARouter keeps the application it was first started with for the whole process; a host that
     * starts another application in the same process (the test host starts one per test) gets
     * ARouter and its warehouse afresh, as a new process would.
     */
    public static synchronized void register(Application application) {
        if (registeredFor != null && registeredFor != application) {
            ARouter.getInstance().destroy();
            Warehouse.clear();
        }
        registeredFor = application;
        for (String module : MODULES) {
            register(TABLE + "Root$$" + module);
            register(TABLE + "Providers$$" + module);
        }
    }

    private static void register(String className) {
        try {
            Object table = Class.forName(className).getConstructor().newInstance();
            if (table instanceof IRouteRoot) {
                ((IRouteRoot) table).loadInto(Warehouse.groupsIndex);
            } else if (table instanceof IProviderGroup) {
                ((IProviderGroup) table).loadInto(Warehouse.providersIndex);
            } else if (table instanceof IInterceptorGroup) {
                ((IInterceptorGroup) table).loadInto(Warehouse.interceptorsIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "register class error: " + className, e);
        }
    }
}
