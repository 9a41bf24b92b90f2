/*
 * Single shared cancel handler for the stop-floating confirmation; cancel forwards to
 * VipStatusCallback.onFloatingStopCancel, whose body is empty.
 */
package com.brareto.libretto.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class FloatingStopCancelListener implements CommonDialog2.CancelListener {
    public static final FloatingStopCancelListener instance = new FloatingStopCancelListener();

    private FloatingStopCancelListener() {
    }

    @Override
    public final void cancel() {
        VipStatusCallback.onFloatingStopCancel();
    }
}
