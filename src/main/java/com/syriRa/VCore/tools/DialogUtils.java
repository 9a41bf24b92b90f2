/*
 * Shows the post-payment guide and the rate-the-app invitation. The payment guide cannot be
 * cancelled and sends its two buttons to the listener. The three public rate entry points all go
 * through showRateGuide, which keeps a boolean in the private "dialog_guide" preferences.
 * Whichever call first passes the checks shows the invitation, and every later call from any entry
 * point returns early. The listener may be null in every method.
 */
package com.syriRa.VCore.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

/**
 * The guide dialogs: after a payment, and a one-time invitation to rate the app that comes at a
 * start, after a save or after a share, whichever is first.
 */
public class DialogUtils {

    private static final String PREFS = "dialog_guide";
    private static final String KEY_RATE_SHOWN = "rate_guide_shown";

    public interface PayGuideListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A finishing activity gets no dialog and no callback.
     */
    public static void showPayGuideDialog(Activity activity, PayGuideListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        // Because it is not cancelable, back presses and outside taps leave it open. The only way
        // out is one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("开通成功")
                .setMessage("会员功能已开通，快去制作视频吧")
                .setCancelable(false)
                .setPositiveButton("去制作", (dialog, which) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton("稍后", (dialog, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    public static void showStartupDialog(Activity activity, PayGuideListener listener) {
        showRateGuide(activity, listener);
    }

    public static void showDialog(Activity activity, PayGuideListener listener) {
        showRateGuide(activity, listener);
    }

    public static void onDialogDismiss(Activity activity, PayGuideListener listener) {
        showRateGuide(activity, listener);
    }

    private static void showRateGuide(Activity activity, PayGuideListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is only set further down, so a call that stops here on a finishing activity
        // leaves the invitation available to a later call.
        if (activity.isFinishing() || prefs.getBoolean(KEY_RATE_SHOWN, false)) {
            return;
        }
        // The flag is written before the dialog shows. apply() updates the in-memory preferences
        // at once, so a second call made right after returns early even though the user has not
        // answered yet.
        prefs.edit().putBoolean(KEY_RATE_SHOWN, true).apply();
        new AlertDialog.Builder(activity)
                .setMessage("喜欢这个应用吗？去应用商店给我们评个分吧")
                .setPositiveButton("去评分", (dialog, which) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton("下次再说", (dialog, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }
}
