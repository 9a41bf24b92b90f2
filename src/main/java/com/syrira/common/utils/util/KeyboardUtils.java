/*
 * Shows and hides the soft keyboard for an activity, view or window, reports whether it is
 * visible, and lets callers follow its height. Each method forwards to utilcode's KeyboardUtils,
 * and the local listener interface is adapted to utilcode's through a method reference.
 */
package com.syrira.common.utils.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/** Shows and hides the soft keyboard and tells of its changes (hands on to utilcode's KeyboardUtils). */
public class KeyboardUtils {
    /**
     * Receives the keyboard height that utilcode reports on each change.
     */
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    protected KeyboardUtils() {
    }

    public static void showSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(activity);
    }

    public static void showSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(view);
    }

    public static void hideSoftInput(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(window);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(activity);
    }

    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        // Each call wraps listener in a new utilcode listener through the method reference, and
        // removal goes by window, not by listener.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(activity, listener::onSoftInputChanged);
    }

    public static void registerSoftInputChangedListener(Window window, OnSoftInputChangedListener listener) {
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window, listener::onSoftInputChanged);
    }

    /**
     * Only a window form exists here, so removal takes the window and not the listener that was
     * registered.
     */
    public static void unregisterSoftInputChangedListener(Window window) {
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(window);
    }

    /** Hides the keyboard when a touch lands outside the focused text field of the top activity. */
    public static void clickBlankArea2HideSoftInput() {
        com.blankj.utilcode.util.KeyboardUtils.clickBlankArea2HideSoftInput();
    }
}
