/*
 * Asks whether to save the work to the drafts. The save button calls onSave, onSaveDraft and
 * onConfirm in that order. The other button calls onDiscard, onExit, onCancel and onLeave in that
 * order. Every method has an empty default, so a caller overrides only the names it uses. Closing
 * the dialog with back or an outside tap calls none of them.
 */
package com.syriRa.VCore.tools;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks on leaving an editor whether to keep the work as a draft: the save button calls the save
 * callbacks, the other one the discard callbacks.
 */
public class ExitConfirmDialog {

    /**
     * Several names per button let callers written against any of them share one dialog.
     */
    public interface ConfirmCallback {
        default void onSave() {
        }

        default void onSaveDraft() {
        }

        default void onConfirm() {
        }

        default void onDiscard() {
        }

        default void onExit() {
        }

        default void onCancel() {
        }

        default void onLeave() {
        }
    }

    public void show(Activity activity, ConfirmCallback callback) {
        // A finishing activity gets no dialog and no callback. The callback must not be null once
        // a button is tapped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("是否保存到草稿箱？")
                .setPositiveButton("保存", (dialog, which) -> {
                    callback.onSave();
                    callback.onSaveDraft();
                    callback.onConfirm();
                })
                .setNegativeButton("不保存", (dialog, which) -> {
                    callback.onDiscard();
                    callback.onExit();
                    callback.onCancel();
                    callback.onLeave();
                })
                .show();
    }

    public void showConfirm(Activity activity, ConfirmCallback callback) {
        show(activity, callback);
    }
}
