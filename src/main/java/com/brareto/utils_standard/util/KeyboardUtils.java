/*
 * Shows, hides and checks the soft keyboard by forwarding to the common library's KeyboardUtils,
 * named in full because it shares this class's simple name; hideKeyboard is another name for the
 * View form of hideSoftInput.
 */
package com.brareto.utils_standard.util;

import android.app.Activity;
import android.view.View;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        com.syrira.common.utils.util.KeyboardUtils.hideSoftInput(activity);
    }

    public static void showSoftInput(View view) {
        com.syrira.common.utils.util.KeyboardUtils.showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        com.syrira.common.utils.util.KeyboardUtils.hideSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        com.syrira.common.utils.util.KeyboardUtils.hideSoftInput(view);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return com.syrira.common.utils.util.KeyboardUtils.isSoftInputVisible(activity);
    }
}
