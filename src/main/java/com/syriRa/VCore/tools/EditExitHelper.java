package com.syriRa.VCore.tools;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Leaving an editor without a draft: asks once, then closes it.
 */
public class EditExitHelper {

    public static void confirmExit(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("退出后编辑的内容将不会保存，确定退出？")
                .setPositiveButton("退出", (dialog, which) -> activity.finish())
                .setNegativeButton("取消", null)
                .show();
    }
}
