/*
 * Two alias methods that both end in ToastUtils2.showShort, so they behave identically.
 */
package com.brareto.utils_standard.util;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(CharSequence msg) {
        ToastUtils2.showShort(msg);
    }

    public static void showMessage(CharSequence msg) {
        ToastUtils2.showShort(msg);
    }
}
