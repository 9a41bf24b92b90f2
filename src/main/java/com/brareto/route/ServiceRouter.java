/*
 * Gives callers typed access to feature modules registered under fixed route paths, through one
 * shared, lazily created instance. Each getter looks its path up through ModuleRouter and casts
 * the returned proxy to the wanted interface, giving null when no module is registered.
 * getAppService is the exception: without a module it returns a fallback AppService that finds the
 * running Application by reflection on the framework's ActivityThread. A proxy that does not
 * implement the interface makes the cast throw ClassCastException.
 */
package com.brareto.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brareto.route.callback.CrashListener;
import com.brareto.route.callback.LevelListener;
import com.brareto.route.module.ModuleRouter;
import com.brareto.route.module.ModuleService;
import com.brareto.route.service.AppService;
import com.brareto.route.service.ChangeSkyService;
import com.brareto.route.service.DynamicPicService;
import com.brareto.route.service.FlowPicService;
import com.brareto.route.service.MediaSelectService;
import com.brareto.route.service.VirtualStudioService;
import com.brareto.route.service.VisualService;
import com.brareto.route.service.WechatMomentsService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceRouter {

    /**
     * The instance is built when SingletonHolder is first loaded, which happens on the first call
     * here.
     */
    public static ServiceRouter getInstance() {
        return SingletonHolder.instance;
    }

    public DynamicPicService getDynamicPicService(){
        // Nothing is cached here: each call runs the module's initData and builds a new proxy.
        ModuleService service = ModuleRouter.findModule("/main/dynamic_pic_service");
        if (service != null) {
            return (DynamicPicService) service;
        }
        return null;
    }

    public FlowPicService getFlowPicService(){
        ModuleService service = ModuleRouter.findModule("/main/flow_pic_service");
        if (service != null) {
            return (FlowPicService) service;
        }
        return null;
    }

    public VirtualStudioService getVirtualStudioService(){
        ModuleService service = ModuleRouter.findModule("/main/brareto_virtual_studio");
        if (service != null) {
            return (VirtualStudioService) service;
        }
        return null;
    }

    public AppService getAppService() {
        // This getter casts before checking for null, which is harmless because a null lookup
        // stays null through the cast.
        AppService appService = (AppService) ModuleRouter.findModule("/main/application");
        // Fallback when the main application module is not available: resolves the Application via reflection
        return appService == null ? new AppService() {
            // Tries three sources in order: the static sCurrentActivityThread field, the
            // currentActivityThread method, then the Application's mLoadedApk. It moves to the
            // next source whenever one yields null.
            private Object getActivityThread() {
                Object activityThread = getActivityThreadFromStaticField();
                if (activityThread != null) return activityThread;
                activityThread = getActivityThreadFromStaticMethod();
                if (activityThread != null) return activityThread;
                return getActivityThreadFromLoadedApk();
            }

            private Object getActivityThreadFromStaticField() {
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
                    sCurrentActivityThreadField.setAccessible(true);
                    // setAccessible lifts the access check, and passing null to get reads the
                    // field as static.
                    return sCurrentActivityThreadField.get(null);
                } catch (Exception e) {
                    Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
                }
                return null;
            }

            private Object getActivityThreadFromStaticMethod() {
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    // getMethod only finds public methods, and invoke(null) calls this one as
                    // static.
                    Method sCurrentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
                    return sCurrentActivityThreadMethod.invoke(null);
                } catch (Exception e) {
                    Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
                }
                return null;
            }


            // Re-entry guard. The LoadedApk route needs the Application, and getApplication in
            // turn calls getActivityThread, which can land back here. While the flag is set, the
            // nested attempt returns null instead of recursing.
            private boolean resolvingFromLoadedApk;

            private Object getActivityThreadFromLoadedApk() {
                if (resolvingFromLoadedApk) return null;
                resolvingFromLoadedApk = true;
                try {
                    Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
                    mLoadedApkField.setAccessible(true);
                    // If the nested getApplication returned null, Field.get on this instance field
                    // throws NullPointerException, which the catch turns into a null result.
                    Object mLoadedApk = mLoadedApkField.get(getApplication());
                    Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
                    mActivityThreadField.setAccessible(true);
                    return mActivityThreadField.get(mLoadedApk);
                } catch (Exception e) {
                    Log.e("UtilsActivityLifecycle", "getActivityThreadInLoadedApkField: " + e.getMessage());
                } finally {
                    // Cleared in finally so that a later call can try this route again, even after
                    // an exception.
                    resolvingFromLoadedApk = false;
                }
                return null;
            }

            // Returns null when no ActivityThread is found, ActivityThread.getApplication yields
            // null or one of the four caught reflection exceptions occurs.
            private Application getApplication() {
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    Object activityThread = getActivityThread();
                    if (activityThread == null) return null;
                    Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
                    Object o = getApplicationMethod.invoke(activityThread);
                    if (null == o) return null;
                    return (Application) o;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Context getContext() {
                // Returns null when every lookup fails; no exception reaches the caller.
                return getApplication();
            }

            @Override
            public String newCachePath(String s) {
                // Builds cache dir + "/" + current millis + s. For example, s ".mp4" at 12345 ms
                // gives <cacheDir>/12345.mp4. A null Application throws NullPointerException, and
                // a null cache dir is concatenated as the text "null".
                return getApplication().getExternalCacheDir() + "/" + System.currentTimeMillis() + s;
            }

            // Always throws IllegalStateException; pages cannot be opened without the main
            // application module.
            @Override
            public void launchPage(Activity activity, String action) {
                //主工程没接入
                throw new IllegalStateException("未插入到主工程中");
            }

            @Override
            public void setLevelErrorListener(LevelListener runnable) {
                // The listener is called at once rather than stored, so queryLevel and
                // requestUserLevel always report an error through this implementation. A null
                // listener throws NullPointerException.
                runnable.onLevelError();
            }

            // No token exists without the main module, so callers must handle null.
            @Override
            public String getToken() {
                //noinspection ConstantConditions
                return null;
            }

            // Crash listeners are neither stored nor removed here, so they are never notified.
            @Override
            public void addListener(CrashListener listener) {

            }

            @Override
            public void removeListener(CrashListener listener) {

            }
        } : appService;
    }


    public ChangeSkyService getChangeSkyService(){
        ModuleService service = ModuleRouter.findModule("/main/brareto_change_sky");
        if (service != null) {
            return (ChangeSkyService) service;
        }
        return null;
    }


    /**
     * Returns the module at "/time3d/application" typed as MediaSelectService.
     */
    public MediaSelectService getTime3dService(){
        ModuleService service = ModuleRouter.findModule("/time3d/application");
        if (service != null) {
            return (MediaSelectService) service;
        }
        return null;
    }

    /**
     * Casts the lookup directly, which also gives null when the module is absent.
     */
    public VisualService getVisualService(){
        return (VisualService) ModuleRouter.findModule("/main/visual_service");
    }

    public WechatMomentsService getWechatMomentsService(){
        ModuleService service = ModuleRouter.findModule("/main/wechat_moments_service");
        if (service != null) {
            return (WechatMomentsService) service;
        }
        return null;
    }

    /**
     * Private, so getInstance is the only way to obtain the router.
     */
    private ServiceRouter() {
    }

    /**
     * Class initialisation runs exactly once, even with concurrent callers, so only one router is
     * ever created.
     */
    private static class SingletonHolder {
        private static ServiceRouter instance = new ServiceRouter();
    }
}
