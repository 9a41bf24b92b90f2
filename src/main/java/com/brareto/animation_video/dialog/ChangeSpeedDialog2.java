/*
 * Speed dialog for a Speedable clip that previews changes live and can roll them back. The bar
 * works in tenths of speed: bindView places the starting speed on it, and each confirmed bar value
 * is rounded to one decimal, applied through setSpeed and shown as a duration in seconds. OK keeps
 * the applied speed, while cancel restores the speed captured when the view was bound.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.SpeedBaseBinding;
import com.brareto.animation_video.widget.SpeedBar;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ChangeSpeedDialog2 extends BaseBindingDialogFragment<SpeedBaseBinding> {

    Speedable speedController;

    private double originalSpeed;
    /**
     * Shows at most two decimals and drops trailing zeros, e.g. 3.456 prints as 3.46 and 4.0 as 4.
     */
    private final DecimalFormat speedFormat = new DecimalFormat("##.##");

    public static ChangeSpeedDialog2 newInstance(Speedable imageEditor) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) ((float) AppInfoUtils.getScreenHeight() / 2.8f));
        ChangeSpeedDialog2 dialog = new ChangeSpeedDialog2();

        dialog.setArguments(bundle);
        dialog.speedController = imageEditor;
        return dialog;
    }

    private void syncProgress() {
        // The bar scale is speed × 10, so speed 1.5 sets progress 15.
        binding.speedBar.setProgress((float)(originalSpeed * 10));
    }

    private void changeVideoSpeed(float progress) {
        if (speedController != null) {
            speedController.setSpeed(progress);
        }
    }

    private void showChangeSpeedDuration(float progress) {
        if (speedController != null) {
            // Seconds = durationMs / 1000 / progress × current speed; with 6000 ms, current speed
            // 1.0 and progress 2.0 the label shows 3.
            double duration = (double)speedController.getDurationMs() / 1000.0 / (double)progress * speedController.getSpeed();
            binding.timeText.setText(String.format("%s秒", speedFormat.format(duration)));
        }
    }
    @Override
    protected void bindView() {
        backgroundView.setVisibility(View.GONE);
        if (speedController == null) {
            dismiss();
            return;
        }
        originalSpeed = speedController.getSpeed();
        // Posted to the bar's queue, so the progress is set after bindView returns rather than
        // during it.
        binding.speedBar.post(() -> {
            syncProgress();
        });
        // The initial label passes the starting speed as progress, so speed cancels out and it
        // shows durationMs / 1000.
        showChangeSpeedDuration((float)originalSpeed);
        binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        binding.speedBar.setOnSpeedChangedListener(new SpeedBar.SpeedChangeListener() {
            @Override
            public void onSpeedProgressChanged(float progress) {
            }

            @Override
            public void onProgressConfirm(float progress) {
                // Converts the bar value to a speed rounded half-up to one decimal: progress 15.37
                // gives 1.537, which is applied and shown as 1.5.
                float speedValues = BigDecimal.valueOf(progress / 10f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                changeVideoSpeed(speedValues);
                showChangeSpeedDuration(speedValues);
            }
        });
    }

    /**
     * Restores the speed captured in bindView only when it differs from the current one, then
     * closes; the OK button skips this and keeps the change.
     */
    public void cancel() {
        if (speedController != null) {
            double speed = speedController.getSpeed();
            if (originalSpeed != speed) {
                changeVideoSpeed((float) originalSpeed);
            }
        }
        dismiss();
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_pip_change_speed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speedController = null;
    }
}
