/*
 * Single shared cancel handler for the gold-level upgrade prompt; cancel forwards to
 * VipStatusCallback.onGoldLevelCancel, whose body is empty.
 */
package com.brareto.libretto.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class GoldLevelCancelListener implements CommonDialog2.CancelListener {
    public static final GoldLevelCancelListener instance = new GoldLevelCancelListener();

    private GoldLevelCancelListener() {
    }

    @Override
    public final void cancel() {
        VipStatusCallback.onGoldLevelCancel();
    }
}
