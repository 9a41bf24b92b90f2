/*
 * Shows a short toast by forwarding to ToastUtils2.
 */
package com.syrira.common.utils.util;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showShort(CharSequence msg) {
        ToastUtils2.showShort(msg);
    }
}
