/*
 * Shows short or long toasts by forwarding to ToastUtils2, which handles threading and styling.
 */
package com.syrira.common.utils.util;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence msg) {
        ToastUtils2.showShort(msg);
    }

    public static void showLong(CharSequence msg) {
        ToastUtils2.showLong(msg);
    }
}
