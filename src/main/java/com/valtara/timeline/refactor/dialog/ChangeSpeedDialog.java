/*
 * Changes the playback speed of a SpeedSupport target with a SpeedBar and shows the resulting
 * duration in seconds. bindView records the starting speed and sets the bar once it is laid out.
 * Each confirmed bar value is rounded to one decimal of progress/10, applied, shown as a duration,
 * and followed by refresh and play events. Save commits the target and records history; cancel
 * restores the recorded speed if it changed. The support reference is cleared in onDestroyView.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.event.EventPreviewPlay;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.widget.SpeedBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频倍速
 */
public class ChangeSpeedDialog extends AbsFunctionDialog {

    private SpeedSupport speedSupport;
    private TextView videoDuration;
    /**
     * Formats at most two fraction digits, so 3.456 is shown as 3.46.
     */
    private final DecimalFormat df = new DecimalFormat("##.##");
    private double oldSpeed;

    private void onSaveClick(View view) {
        save();
    }

    private void onCancelClick(View view) {
        cancel();
    }

    private void restoreSpeedProgress(SpeedBar speedBar) {
        // The bar scale is ten times the speed, so speed 1.5 sets progress 15.
        speedBar.setProgress((float) (oldSpeed * 10));
    }

    private void changeVideoSpeed(float progress) {
        speedSupport.setSpeed(progress);
    }

    public static ChangeSpeedDialog getInstance(int height, SpeedSupport support) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        ChangeSpeedDialog dialog = new ChangeSpeedDialog();
        dialog.setArguments(args);
        dialog.speedSupport = support;
        return dialog;
    }

    private void showChangeSpeedDuration(float progress) {
        // Scales the duration in seconds by current speed over new speed: 10000 ms at speed 1.0
        // with progress 2.0 gives 10000 / 1000 / 2 * 1 = 5 seconds.
        double duration = speedSupport.getDurationMs() / (double) 1000 / progress * speedSupport.getSpeed();
        videoDuration.setText(String.format("%s秒", df.format(duration)));
    }

    @Override
    protected void bindView() {
        super.bindView();
        // speedSupport is set only by getInstance and cleared in onDestroyView, so a missing value
        // closes the dialog before any view is wired.
        if (speedSupport == null) {
            dismiss();
            return;
        }
        oldSpeed = speedSupport.getSpeed();

        videoDuration = findViewById(R.id.tv_time);
        SpeedBar speedBar = findViewById(R.id.speedBar);

        findViewById(R.id.img_ok).setOnClickListener(this::onSaveClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);

        // Deferred until the bar has been laid out so it can position its progress.
        speedBar.post(() -> {
            restoreSpeedProgress(speedBar);
        });
        showChangeSpeedDuration((float) oldSpeed);
        speedBar.setOnSpeedChangedListener(new SpeedBar.OnSpeedChangedListener() {

            @Override
            public void onSpeedProgressChanged(float progress) {
            }

            @Override
            public void onProgressConfirm(float progress) {
                // Converts bar units to speed rounded half-up to one decimal, so 12.34 gives 1.234
                // and then 1.2.
                float speed = BigDecimal.valueOf(progress / 10f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                changeVideoSpeed(speed);
                showChangeSpeedDuration(speed);
                EventBus.getDefault().post(new EventTimelinePreviewRefresh());
                EventBus.getDefault().post(new EventPreviewPlay());
            }
        });
    }

    public void cancel() {
        double currentSpeed = speedSupport.getSpeed();
        // Writes back only when the speed differs, so an untouched dialog makes no setSpeed call.
        if (oldSpeed != currentSpeed) {
            changeVideoSpeed((float) oldSpeed);
        }
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_speed_tool_bar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the target once the view is gone.
        speedSupport = null;
    }

    public void save() {
        speedSupport.commit();
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }
}
