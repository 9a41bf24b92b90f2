/*
 * Dialog with a seek bar for choosing a radius. setupAndShow stores the starting value,
 * onViewCreated puts it on the bar, and every seek change posts the new progress on the default
 * EventBus as a NotifyEvent with code 390 under the key "progress".
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置半径的弹窗
 * */
public class SelectSetRadiusFragment extends BaseDialogFragment {

    @BindView(R.id.indicatorSeekBar)
    IndicatorSeekBar indicatorSeekBar;

    /**
     * Only the starting value; it is not updated while the user drags.
     */
    private int radius;

    @OnClick({R.id.close})
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The start value is set before the listener is attached.
        indicatorSeekBar.setProgress(radius);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                // Posts on every seek update, not just when tracking stops, so subscribers receive
                // each value in between.
                EventBus.getDefault().post(new NotifyEvent(390).put("progress",progress));

            }

            @Override
            public void onStartTracking(IndicatorSeekBar indicatorSeekBar) {
                
            }

            @Override
            public void onStopTracking(IndicatorSeekBar indicatorSeekBar) {

            }
        });
    }

    public void setupAndShow(FragmentManager manager, String tag, int radius) {
        // show() commits asynchronously, so the radius assigned next is in place before
        // onViewCreated reads it.
        super.show(manager, tag);
        this.radius = radius;

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_set_radius;
    }
}
