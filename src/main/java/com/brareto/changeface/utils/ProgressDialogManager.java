/*
 * Process-wide singleton that holds at most one LoadingDialog. dismissDialog clears the dialog's
 * cancel checker, dismisses it if it is showing and drops the reference; setListener does nothing
 * when no dialog is held.
 */
package com.brareto.changeface.utils;

import com.brareto.changeface.bgcolor.LoadingDialog;

public class ProgressDialogManager {
    private LoadingDialog dialog = null;
    private static final ProgressDialogManager INSTANCE = new ProgressDialogManager();

    private ProgressDialogManager() {
    }

    public static ProgressDialogManager getInstance() {
        return INSTANCE;
    }
    public void dismissDialog() {
        setListener(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
    public void setListener(LoadingDialog.CancelChecker loader) {
        if(dialog != null) {
            dialog.setCancelChecker(loader);
        }
    }

}
