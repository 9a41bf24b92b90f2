/*
 * Turns the provider's membership callbacks into UI for one list item: a failure toast, an upgrade
 * prompt, or access to the prompting-mode choice. The activity and position fields are also read
 * by FloatingStopConfirmListener. The four static no-op methods back the singleton cancel
 * listeners.
 */
package com.brareto.libretto.ui;

import com.brareto.route.provider.alibretto.MainSubscrideAlibretto;
import com.brareto.ui.dialog.MessageDialogFragment;
import com.brareto.utils_standard.util.ToastUtils2;

class VipStatusCallback implements MainSubscrideAlibretto.AlibrettoListener {
    final LibrettoHomeActivity activity;
    final int position;

    VipStatusCallback(LibrettoHomeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onStart() {
        // Shows a message that membership info could not be fetched; no dialog follows.
        ToastUtils2.show("会员信息获取失败，请稍后重试！");
    }

    @Override
    public void onStep(int step) {
        if (step == 0) {
            MessageDialogFragment fragment = MessageDialogFragment.newMessage("您当前未开通会员，此功能需开通黑钻会员。");
            fragment.setTitle("小美提醒您");
            fragment.setCancelListener(NoneLevelCancelListener.instance);
            fragment.showMessage(activity.getSupportFragmentManager(),
                    activity.new UpgradeVipDialogListener());
        } else if (step == 3) {
            MessageDialogFragment fragment = MessageDialogFragment.newMessage("您当前为银钻级别，此功能为黑钻会员权益。");
            fragment.setTitle("小美提醒您");
            fragment.setCancelListener(SilverLevelCancelListener.instance);
            fragment.showMessage(activity.getSupportFragmentManager(),
                    activity.new UpgradeVipDialogListener());
        } else if (step >= 11) {
            // With access granted, a running FloatingService must first be stopped through the
            // confirmation dialog; otherwise the mode choice opens straight away.
            if (activity.isServiceRunning(activity, "com.brareto.libretto.service.FloatingService")) {
                MessageDialogFragment fragment = MessageDialogFragment.newMessage("您已开启悬浮提词模式，确定关闭吗");
                fragment.setTitle("小美提醒您");
                fragment.setCancelListener(FloatingStopCancelListener.instance);
                fragment.showMessage(activity.getSupportFragmentManager(),
                        new FloatingStopConfirmListener(this));
            } else {
                activity.showEditDialog(position);
            }
        } else {
            MessageDialogFragment fragment = MessageDialogFragment.newMessage("您当前为金钻级别，此功能为黑钻会员权益。");
            fragment.setTitle("小美提醒您");
            fragment.setCancelListener(GoldLevelCancelListener.instance);
            fragment.showMessage(activity.getSupportFragmentManager(),
                    activity.new UpgradeVipDialogListener());
        }
    }

    // 取消提醒弹窗时无需处理
    static void onNoneLevelCancel() {
    }

    static void onSilverLevelCancel() {
    }

    static void onGoldLevelCancel() {
    }

    static void onFloatingStopCancel() {
    }
}
