/*
 * Collects export settings from two snapping seek bars and passes itself to a compile listener.
 * The resolution bar snaps to 0, 50 or 100, which map to 480, 720 and 1080. The frame bar snaps to
 * quarter steps, which map to 24, 25, 30, 50 and 60. Callers read getResolution and getFrame in
 * the onCompile callback. onDestroy drops the compile listener and fires the dismiss listener at
 * most once.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;

/**
 * 合成设置
 */
public class CompileSettingDialog extends AbsFunctionDialog {
    public interface onCompileClickListen {
        void onCompile(CompileSettingDialog dialog);
    }
    public interface onDismissClickListen {
        void onDismiss();
    }



    private SeekBar sbFrame;
    private SeekBar sbResolution;
    private onCompileClickListen compileClickListen;
    private onDismissClickListen dismissClickListen;

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCompileClick(View view) {
        if (compileClickListen != null) {
            compileClickListen.onCompile(this);
        }
    }

    private void alignFrameLabels(TextView tv25, TextView tv50) {
        // Integer division runs first, so a width of 1080 gives 10 * 25 = 250, and any width under
        // 100 gives 0.
        int halfThumbWidth = sbFrame.getWidth() / 100 * 25;
        int margin = DensityUtils.dp2px(8);
        tv25.setPadding(halfThumbWidth + margin, 0, 0, 0);
        // The first label is padded from the left and the second from the right by the same
        // amount, so both sit inward from the bar ends.
        tv50.setPadding(0, 0, halfThumbWidth + margin, 0);
    }

    public static CompileSettingDialog getInstance() {
        Bundle args = new Bundle();
        args.putInt("height", -1);
        CompileSettingDialog dialog = new CompileSettingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        findViewById(R.id.iv_cancel).setOnClickListener(this::onCloseClick);
        findViewById(R.id.btn_compile).setOnClickListener(this::onCompileClick);
        sbResolution = findViewById(R.id.seek_resolution);
        sbFrame = findViewById(R.id.seek_frame);
        TextView tv25 = findViewById(R.id.tv_25);
        TextView tv50 = findViewById(R.id.tv_50);
        // Posted because the bar's width is 0 until layout has run.
        sbFrame.post(() -> alignFrameLabels(tv25, tv50));
        sbResolution.setMax(100);
        sbResolution.setProgress(50);
        sbFrame.setMax(100);
        sbFrame.setProgress(50);

        sbResolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Snaps to the nearest of 0, 50 and 100, with ties going lower, so 25 becomes 0
                // and 75 becomes 50.
                if (progress <= 25) {
                    seekBar.setProgress(0);
                } else if (progress <= 75) {
                    seekBar.setProgress(50);
                } else {
                    seekBar.setProgress(100);
                }
            }
        });
        sbFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Snaps to the nearest quarter step, with cut points at 12, 37, 62 and 87, so 40
                // becomes 50 and 88 becomes 100.
                if (progress <= 12) {
                    seekBar.setProgress(0);
                } else if (progress <= 37) {
                    seekBar.setProgress(25);
                } else if (progress <= 62) {
                    seekBar.setProgress(50);
                } else if (progress <= 87) {
                    seekBar.setProgress(75);
                } else {
                    seekBar.setProgress(100);
                }
            }
        });
    }

    /**
     * Any progress other than 0, 25, 50 or 75 returns 60; with no drag, the initial progress of 50
     * gives 30.
     */
    public int getFrame() {
        int progress = sbFrame.getProgress();
        if (progress == 0) return 24;
        if (progress == 25) return 25;
        if (progress == 50) return 30;
        if (progress == 75) return 50;
        return 60;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_compile_setting;
    }

    /**
     * Progress 0 gives 480, 50 gives 720, and any other value gives 1080.
     */
    public int getResolution() {
        int progress = sbResolution.getProgress();
        if (progress == 0) {
            return 480;
        } else if (progress == 50) {
            return 720;
        }
        return 1080;
    }


    @Override
    public void onDestroy() {
        if (compileClickListen!=null){
            compileClickListen = null;
        }
        if (dismissClickListen!=null){
            // Fired from onDestroy, not from the close button, and cleared afterwards so it runs
            // once per listener set.
            dismissClickListen.onDismiss();
            dismissClickListen = null;
        }
        super.onDestroy();
    }

    public void setCompileClickListen(onCompileClickListen compileClickListen) {
        this.compileClickListen = compileClickListen;
    }

    public void setDismissClickListen(onDismissClickListen dismissClickListen) {
        this.dismissClickListen = dismissClickListen;
    }
}
