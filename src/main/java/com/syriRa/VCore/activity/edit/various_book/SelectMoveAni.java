/*
 * Dialog for the movement animation of a selected item. It highlights whether the start or the end
 * position is being set, and lets the user switch ends or clear the movement. Each action updates
 * the AnimateParam given to showWithParam, closes the dialog and posts a NotifyEvent with code 385
 * over EventBus. The event carries that param under the key AnimateParam for subscribers to act
 * on.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * 各种书设置移动动画
 */
public class SelectMoveAni extends BaseDialogFragment {
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    /**
     * Assigned in showWithParam and not kept across recreation. If it is missing when the view is
     * created the dialog dismisses itself, so the click handlers use it without a null check.
     */
    private AnimateParam animateParam;

    @OnClick({R.id.iv_close, R.id.tv_start, R.id.tv_end, R.id.tv_clear_ani})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            // Start and end only flip which position the next move of the item sets; the toast
            // tells the user to move it.
            case R.id.tv_start:
                animateParam.setCurInMoveStart(true);
                dismissAllowingStateLoss();
                ToastUtils2.showShort("请移动素材设置开始位置");
                EventBus.getDefault().post(new NotifyEvent(385).put("AnimateParam", animateParam));
                break;
            case R.id.tv_end:
                animateParam.setCurInMoveStart(false);
                ToastUtils2.showShort("请移动素材设置结束位置");
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new NotifyEvent(385).put("AnimateParam", animateParam));
                break;
            // Clearing asks for confirmation first. Only the positive button changes the param and
            // posts the event.
            case R.id.tv_clear_ani:
                final MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                dialog.title("是否确定清除移动效果？");
                dialog.neutralText("取消");
                dialog.positiveText("确定");
                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        animateParam.clearMove();
                        ToastUtils2.showShort("已清除动画设置");
                        dismissAllowingStateLoss();
                        EventBus.getDefault().post(new NotifyEvent(385).put("AnimateParam", animateParam));
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (animateParam == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The dialog reopens with the end chosen last time highlighted, along with the matching
        // tip.
        if (animateParam.isCurInMoveStart()) {
            tvStart.setSelected(true);
            tv_tip.setText("移动选中素材设置起始位置");
        } else {
            tvEnd.setSelected(true);
            tv_tip.setText("移动选中素材设置结束位置");
        }
    }

    public void showWithParam(FragmentManager manager, AnimateParam animateParam) {
        // show only queues the fragment transaction, so the param assigned next is in place before
        // onViewCreated runs.
        super.show(manager, "SelectMoveAni");
        this.animateParam = animateParam;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_set_move_ani;
    }
}
