/*
 * Dialog that turns taps on its option views into calls on a ToolbarListener and then closes
 * itself. The listener arrives through setActionListener, and each tap reaches onClick through the
 * Butter Knife binding.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.callback.ToolbarListener;

/**
 * DESC: 微信消息更多操作弹框
 */
public class WeChatMoreDialog extends BaseDialogFragment {
    private ToolbarListener actionListener;

    @OnClick({R.id.tv_wc_photo_click,
            R.id.tv_wc_shoot_click,
            R.id.tv_wc_transfer_click,
            R.id.tv_wc_red_envelope_click,
            R.id.tv_wc_video_click})
    public void onClick(View view) {
        // Dispatches on the tapped id. The listener must already be set, because every handled
        // case calls it directly. Photo and video taps are dropped when
        // TimeLogger.checkThrottle1s() returns true, while the shoot case has no such check.
        switch (view.getId()) {
            case R.id.tv_wc_shoot_click:
                actionListener.onUndo();
                dismiss();

                break;
            case R.id.tv_wc_photo_click:
                if (TimeLogger.checkThrottle1s()) {
                } else {
                    actionListener.onRedo();
                    dismiss();
                }

                break;
            case R.id.tv_wc_video_click:
                if (TimeLogger.checkThrottle1s()) {
                } else {
                    actionListener.onConfirm();
                    dismiss();
                }

                break;
        }
    }

    /**
     * Layout id handed to the base class.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_we_chat_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void setActionListener(ToolbarListener actionListener) {
        this.actionListener = actionListener;
    }
}
