/*
 * Short-toast shortcuts over the parent ToastUtils2. show (text or resource) and showToast all
 * call showShort. showDebug calls it only when the app's ApplicationInfo carries FLAG_DEBUGGABLE;
 * in other builds it does nothing.
 */
package com.brareto.magic_common.common.utils.util;

public class ToastUtils2 extends com.syrira.common.utils.util.ToastUtils2 {
    protected ToastUtils2() {
    }

    public static void show(CharSequence msg) {
        showShort(msg);
    }

    public static void show(int resId) {
        showShort(resId);
    }

    public static void showToast(CharSequence msg) {
        showShort(msg);
    }

    /** Shown only in debug builds of the app. */
    public static void showDebug(CharSequence msg) {
        if ((AppContext.getApp().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showShort(msg);
        }
    }
}
