/*
 * Single shared cancel handler for the no-membership upgrade prompt; cancel forwards to
 * VipStatusCallback.onNoneLevelCancel, whose body is empty.
 */
package com.brareto.libretto.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class NoneLevelCancelListener implements CommonDialog2.CancelListener {
    public static final NoneLevelCancelListener instance = new NoneLevelCancelListener();

    private NoneLevelCancelListener() {
    }

    @Override
    public final void cancel() {
        VipStatusCallback.onNoneLevelCancel();
    }
}
