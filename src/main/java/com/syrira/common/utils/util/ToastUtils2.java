/*
 * Keeps at most one live toast, because each show first cancels the previous one. All toast work
 * runs on the main thread, either at once or posted through a shared Handler. The colour fields
 * are read each time a toast is built, so a colour change only affects toasts made after it.
 */
package com.syrira.common.utils.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whatever thread asks. setBgColor and setMsgColor give later
 * toasts a coloured box.
 */
public class ToastUtils2 {
    /**
     * Posts to this main-looper Handler run in order, so a cancel posted after a posted show runs
     * after that show.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int bgColor;
    private static int msgColor;
    /**
     * These flags tell "not set" apart from colour 0, which is a valid fully transparent value.
     */
    private static boolean bgSet;
    private static boolean msgSet;
    /**
     * Read and written only on the main thread, so no locking is needed.
     */
    private static Toast current;

    protected ToastUtils2() {
    }

    public static void setBgColor(int color) {
        bgColor = color;
        bgSet = true;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
        msgSet = true;
    }

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShort(int resId) {
        showShort(AppInitializer.getApp().getString(resId));
    }

    public static void showLong(int resId) {
        showLong(AppInitializer.getApp().getString(resId));
    }

    public static void cancel() {
        MAIN.post(() -> {
            if (current != null) current.cancel();
            current = null;
        });
    }

    private static void show(CharSequence msg, int duration) {
        // Null or empty text shows nothing and leaves the current toast on screen.
        if (TextUtils.isEmpty(msg)) return;
        Runnable r = () -> {
            if (current != null) current.cancel();
            current = make(msg, duration);
            current.show();
        };
        // On the main thread the toast is shown at once; any other thread posts the work to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    @SuppressWarnings("deprecation")
    private static Toast make(CharSequence msg, int duration) {
        android.content.Context ctx = AppInitializer.getApp();
        if (!bgSet && !msgSet) {
            return Toast.makeText(ctx, msg, duration);
        }
        TextView tv = new TextView(ctx);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        // Padding is 12 dp left and right and 6 dp top and bottom, and the same 12 dp is used as
        // the corner radius.
        int pad = DensityUtils.dp2px(12);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        if (msgSet) tv.setTextColor(msgColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(pad);
        // Without a chosen background the box is black at alpha 0xCC, about 80 percent opaque.
        bg.setColor(bgSet ? bgColor : 0xCC000000);
        tv.setBackground(bg);
        // A toast with a custom view is built with new Toast and setView, both deprecated APIs;
        // the unstyled case uses makeText above.
        Toast toast = new Toast(ctx);
        toast.setView(tv);
        toast.setDuration(duration);
        return toast;
    }
}
