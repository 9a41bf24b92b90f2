/*
 * A dialog offering two play orders. Tapping one dismisses the dialog and posts event 377 with
 * "isPlaySameTime" set to true or false, while the close view only dismisses. showWithSameTime
 * records the current choice so the matching option is shown as selected.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectPlayOrder extends BaseDialogFragment {

    @BindView(R.id.tv_play_sequence)
    TextView tvPlaySequence;
    @BindView(R.id.tv_play_sametime)
    TextView tvPlaySametime;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_play_order;
    }

    private boolean sameTimeSelected;


    @OnClick({R.id.iv_close, R.id.tv_play_sametime, R.id.tv_play_sequence})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_play_sametime:
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new NotifyEvent(377)
                        .put("isPlaySameTime", true));
                break;
            case R.id.tv_play_sequence:
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new NotifyEvent(377)
                        .put("isPlaySameTime", false));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Exactly one of the two options is marked selected.
        tvPlaySequence.setSelected(!sameTimeSelected);
        tvPlaySametime.setSelected(sameTimeSelected);
    }


    public void showWithSameTime(FragmentManager fragmentManager, boolean sameTime) {
        super.show(fragmentManager, "SelectMusic3DDlg");
        // Set after show(). onViewCreated reads it once the committed fragment transaction builds
        // the view.
        this.sameTimeSelected = sameTime;
    }

}
