/*
 * Single shared cancel handler for the silver-level upgrade prompt; cancel forwards to
 * VipStatusCallback.onSilverLevelCancel, whose body is empty.
 */
package com.brareto.libretto.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class SilverLevelCancelListener implements CommonDialog2.CancelListener {
    public static final SilverLevelCancelListener instance = new SilverLevelCancelListener();

    private SilverLevelCancelListener() {
    }

    @Override
    public final void cancel() {
        VipStatusCallback.onSilverLevelCancel();
    }
}
