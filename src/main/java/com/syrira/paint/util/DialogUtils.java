package com.syrira.paint.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /** A question with OK, which runs onOk, and Cancel, which only closes it. */
    public static class ConfirmDialog {
        public static void show(Context context, String message, DialogInterface.OnClickListener onOk) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", onOk)
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }
}
