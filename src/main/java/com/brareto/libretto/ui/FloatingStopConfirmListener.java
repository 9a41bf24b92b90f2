/*
 * OK handler for the stop-floating confirmation, reading the activity and item position from the
 * VipStatusCallback that created it.
 */
package com.brareto.libretto.ui;

import android.content.Intent;

import com.brareto.libretto.service.FloatingService;
import com.brareto.ui.dialog.CommonDialog2;

//确认关闭悬浮提词后停止服务并显示提词方式选择
class FloatingStopConfirmListener implements CommonDialog2.OkListener {
    private final VipStatusCallback callback;

    FloatingStopConfirmListener(VipStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void ok() {
        Intent service = new Intent(callback.activity, FloatingService.class);
        callback.activity.stopService(service);
        // The position was captured when the membership check began, so it must still index the
        // same entry in the activity's list.
        callback.activity.showEditDialog(callback.position);
    }
}
