/*
 * Dialog that lets the user choose a delay in milliseconds with a seek bar and reports the final
 * value when it closes. showWithDelay stores the starting delay. onViewCreated shows it in seconds
 * and places the bar with progressFromDelay, and drags by the user recompute delay with
 * syncDelayFromProgress. On dismissal, the current delay is posted on the default EventBus as a
 * NotifyEvent with code 305 under the key delay.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择延迟时长的对话框
 */
public class SelectDelayDlg extends BaseDialogFragment {

    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;

    /**
     * In milliseconds; stays 1500 unless showWithDelay sets another value before the view is
     * created.
     */
    private int delay = 1500;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vc_select_delay;
    }

    /** 拖动进度时换算 delay */
    private void syncDelayFromProgress() {
        int progress = sbProgress.getProgress();
        // The mapping has four linear pieces: progress 20 gives 800, 40 gives 1300, 60 gives 1750
        // and 100 gives 3000. Progress above 100 falls back to 1500.
        if (progress <= 25) {
            delay = progress * 40;
        } else if (progress <= 50) {
            delay = progress * 20 + 500;
        } else if (progress <= 75) {
            delay = progress * 25 + 250;
        } else if (progress <= 100) {
            delay = progress * 30;
        } else {
            delay = 1500;
        }
    }

    /** 更新时间显示 */
    private void updateTimeText() {
        float timeText = delay / 1000.0f;
        // For example, 1500 ms is shown as 1.5 followed by the seconds suffix.
        tvTotalTime.setText(String.format("%.1f", timeText) + "秒");
    }

    /** 从 delay 换算进度，用于首次进入 */
    private int progressFromDelay() {
        // Integer division truncates. For example, 1500 gives (1500−1000)/20 + 25 = 50, and 1250
        // gives 12 + 25 = 37; any delay above 3000 puts the bar at 100.
        if (delay <= 100) {
            return 0;
        }
        if (delay <= 1000) {
            return delay / 40;
        }
        if (delay <= 1500) {
            return (delay - 1000) / 20 + 25;
        }
        if (delay <= 2000) {
            return (delay - 1500) / 20 + 50;
        }
        if (delay <= 3000) {
            return (delay - 2000) / 40 + 75;
        }
        return 100;
    }

    /**
     * delay must be set before show, because onViewCreated reads it to draw the text and to place
     * the bar.
     */
    public void showWithDelay(FragmentManager manager, String tag, int currentDelay) {
        this.delay = currentDelay;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, so subscribers receive whatever delay holds at that moment,
        // whether or not the user moved the bar.
        EventBus.getDefault().post(new NotifyEvent(305).put("delay", delay));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTimeText();
        // The listener is attached after setProgress and acts only on changes made by the user, so
        // placing the bar never rewrites delay through the coarser progress mapping.
        sbProgress.setProgress(progressFromDelay());
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    syncDelayFromProgress();
                    updateTimeText();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

}
