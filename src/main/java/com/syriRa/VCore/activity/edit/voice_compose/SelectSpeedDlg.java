/*
 * Shows a dialog with a seek bar for choosing a speed value and a label showing a total duration,
 * and broadcasts the chosen speed when the dialog closes. showWithSpeed stores the starting speed
 * and duration before the view is built. onViewCreated writes the duration label and converts
 * speed to a bar position, user drags convert the bar back into speed, and onDismiss posts the
 * speed on the default EventBus.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectSpeedDlg extends BaseDialogFragment {
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;

    /**
     * Speed units, with 50 being the value the normal button restores; durationMs is in
     * milliseconds and stays fixed after showWithSpeed.
     */
    private int speed = 50;
    private long durationMs = 0;

    /**
     * Piecewise map onto the 0–100 bar: 10 or less gives 0, 10–20 spans 0–25, 20–50 spans 25–50,
     * and 50–100 maps one to one; anything above 100 stays at 100. Example: speed 35 gives 25 +
     * 15×25/30 = 25 + 12 = 37.
     */
    private int speedToProgress() {
        int result = 100;
        if (this.speed <= 10) {
            result = 0;
        } else if (this.speed <= 20) {
            result = (this.speed - 10) * 25 / 10;
        } else if (this.speed <= 50) {
            result = 25 + (this.speed - 20) * 25 / 30;
        } else if (this.speed <= 75) {
            result = 50 + (this.speed - 50) * 25 / 25;
        } else if (this.speed <= 100) {
            result = 75 + (this.speed - 75) * 25 / 25;
        }
        return result;
    }

    /**
     * Inverse mapping: 0–25 gives 10–20, 25–50 gives 20–50, 50–100 maps one to one, and anything
     * above 100 leaves 50. Truncation makes round trips inexact: progress 37 reads back as 20 +
     * 12×30/25 = 34, not 35.
     */
    private void progressToSpeed() {
        int currentSpeed = 50;
        int progress = sbProgress.getProgress();
        if (progress <= 25) {
            currentSpeed = 10 + (progress * 10 / 25);
        } else if (progress <= 50) {
            currentSpeed = 20 + (progress - 25) * 30 / 25;
        } else if (progress <= 100) {
            currentSpeed = 50 + (progress - 50) * 50 / 50;
        }

        this.speed = currentSpeed;
    }

    private void refreshDurationText() {
        // Example: 1500 ms becomes 1.5 and the label reads "1.5秒". The format uses the default
        // locale, so the decimal mark can differ. The label depends only on durationMs, not on
        // speed.
        float seconds = this.durationMs / 1000f;
        tvTotalTime.setText(String.format("%.1f", seconds) + "秒");
    }

    public void showWithSpeed(FragmentManager manager, String tag, int speed, long durationMs) {
        this.speed = speed;
        this.durationMs = durationMs;
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vc_select_speed;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sent on every dismissal as event code 291 with the key "speed", whether or not the bar
        // was moved.
        EventBus.getDefault().post(new NotifyEvent(291).put("speed", this.speed));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshDurationText();
        // Set before the listener exists, and the listener also ignores non-user changes, so this
        // call never rewrites speed.
        sbProgress.setProgress(speedToProgress());
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progressToSpeed();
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

    @OnClick(R.id.tv_normal)
    public void onViewClicked() {
        this.speed = 50;
        // Speed 50 maps to progress 50. The field is set first because this programmatic change is
        // not fromUser.
        sbProgress.setProgress(speedToProgress());
        refreshDurationText();
    }
}
