/*
 * Reaches the running Application through reflection on the framework's ActivityThread, so code
 * without a Context can still read app resources. It calls the static currentActivityThread() and
 * then getApplication() on the returned object, and any failure ends in a NullPointerException.
 */
package com.syrira.common.net.rx;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射 ActivityThread 获取当前的 Application
 */
class ApplicationProvider {
    static Application getApplication() {
        Application application = null;
        try {
            @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
            Method method = clazz.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);
            Method method_app = clazz.getMethod("getApplication");
            application = (Application) method_app.invoke(currentActivityThread);
            // This NullPointerException is not one of the caught types, so it leaves the method
            // directly. Reflection failures are printed and then reach the same exception at the
            // end, so the method never returns null.
            if (application == null) throw new NullPointerException("u should init first");
            return application;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }
}
