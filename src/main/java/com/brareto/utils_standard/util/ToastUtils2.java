/*
 * Static toast calls forwarded to the common library's ToastUtils2 of the same name. Five of the
 * methods end in the same library showShort call; showLong is the only one that asks for the long
 * display time. The two colour setters pass their int straight to the library's setters of the
 * same name.
 */
package com.brareto.utils_standard.util;

/** Toasts on the main thread; errors and warnings are shown the same way as other messages. */
public final class ToastUtils2 {
    private ToastUtils2() {
    }

    /**
     * Gives the same short toast as showShort.
     */
    public static void show(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showShort(msg);
    }

    public static void showShort(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showShort(msg);
    }

    public static void showToast(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showShort(msg);
    }

    public static void showLong(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showLong(msg);
    }

    public static void showError(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showShort(msg);
    }

    public static void showWarning(CharSequence msg) {
        com.syrira.common.utils.util.ToastUtils2.showShort(msg);
    }

    /**
     * The colour int is passed through unchanged; nothing is checked or converted here.
     */
    public static void setBgColor(int color) {
        com.syrira.common.utils.util.ToastUtils2.setBgColor(color);
    }

    public static void setMsgColor(int color) {
        com.syrira.common.utils.util.ToastUtils2.setMsgColor(color);
    }
}
