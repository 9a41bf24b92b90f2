/*
 * Lets one SeekBar edit five filter values (brightness, contrast, saturation, vignetting and
 * sharpen) by switching which value it drives. newInstance puts the starting values into the
 * arguments, and initData copies them into fields. The bar shows a value times 100, and each user
 * drag divides the progress by 100, stores the result and forwards it to the matching listener
 * callback. selectedMode records which value the bar drives. Reset runs only after the user
 * confirms in a CommonDialog2; it restores 0.5 for the first three values and 0 for the last two,
 * reporting each one.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.EffectBinding;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

public class FilterAdjustDialog extends BaseBindingDialogFragment<EffectBinding> {

    /**
     * Current values, in the units the listener receives; the bar shows each multiplied by 100.
     */
    private float brightness;
    private float contrast;
    private float saturation;
    private float sharpen;
    private float vignetting;
    private FilterAdjustListener listener;
    /**
     * 1 brightness, 2 contrast, 3 saturation, 4 vignetting, 5 sharpen; applyModeValue and reset
     * both rely on this numbering.
     */
    private int selectedMode;

    public interface FilterAdjustListener {
        void onBrightnessChanged(float f);
        void onSharpenChanged(float f);
        void onVignettingChanged(float f);
        void onContrastChanged(float f);
        void onSaturationChanged(float f);
    }

    public static FilterAdjustDialog newInstance(float brightness,
                                                 float contrast,
                                                 float saturation,
                                                 float vignetting,
                                                 float sharpen,
                                                 FilterAdjustListener listener) {
        Bundle args = new Bundle();
        args.putFloat("brightness", brightness);
        args.putFloat("contrast", contrast);
        args.putFloat("saturation", saturation);
        args.putFloat("vignetting", vignetting);
        args.putFloat("sharpen", sharpen);
        FilterAdjustDialog fragment = new FilterAdjustDialog();
        fragment.setArguments(args);
        // The listener is held only on the instance and is not restored from the arguments.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    private void onBrightnessClicked(View view) {
        selectedMode = 1;
        // Only moves the bar: setProgress here is not from the user, so the seek listener does not
        // send the value again. The cast truncates, for example 0.375 becomes progress 37.
        binding.seekBar.setProgress((int)(brightness * 100));
    }

    private void onContrastClicked(View view) {
        selectedMode = 2;
        binding.seekBar.setProgress((int)(contrast * 100));
    }

    private void onSaturationClicked(View view) {
        selectedMode = 3;
        binding.seekBar.setProgress((int)(saturation * 100));
    }

    private void onVignettingClicked(View view) {
        selectedMode = 4;
        binding.seekBar.setProgress((int)(vignetting * 100));
    }

    private void onSharpenClicked(View view) {
        selectedMode = 5;
        binding.seekBar.setProgress((int)(sharpen * 100));
    }

    private void onResetClicked(View view) {
        showResetConfirm();
    }

    private void showResetConfirm() {
        if (getContext() == null)
            return;
        CommonDialog2.Builder dialog = new CommonDialog2.Builder(getContext());
        dialog.setTitle("小鹿提醒您");
        dialog.setMessage("是否重置当前片段的调节参数？");
        dialog.setOkButton("确定", new ConfirmListener(this));
        dialog.create().show();
    }

    /**
     * Turns progress into a value, for example 73 becomes 0.73, then stores it in the field chosen
     * by modeIndex and sends it to that field's callback; any mode outside 1 to 5 changes nothing.
     */
    private void applyModeValue(int modeIndex, int value) {
        switch (modeIndex) {
            case 1:
                brightness = value / 100.0f;
                listener.onBrightnessChanged(brightness);
                break;
            case 2:
                contrast = value / 100.0f;
                listener.onContrastChanged(contrast);
                break;
            case 3:
                saturation = value / 100.0f;
                listener.onSaturationChanged(saturation);
                break;
            case 4:
                vignetting = value / 100.0f;
                listener.onVignettingChanged(vignetting);
                break;
            case 5:
                sharpen = value / 100.0f;
                listener.onSharpenChanged(sharpen);
                break;
        }
    }

    /**
     * With no arguments, every value and selectedMode stay 0, so drags then match no mode.
     */
    private void initData() {
        if (getArguments() == null)
            return;
        selectedMode = 1;
        brightness = getArguments().getFloat("brightness");
        contrast = getArguments().getFloat("contrast");
        saturation = getArguments().getFloat("saturation");
        vignetting = getArguments().getFloat("vignetting");
        sharpen = getArguments().getFloat("sharpen");
    }

    /**
     * Each field is set together with its callback so the fields and the listener agree. Only the
     * bar for the current mode is refreshed: 50 for the three 0.5 defaults, 0 for the others.
     */
    private void reset() {
        brightness = 0.5f;
        listener.onBrightnessChanged(0.5f);
        contrast = 0.5f;
        listener.onContrastChanged(0.5f);
        saturation = 0.5f;
        listener.onSaturationChanged(0.5f);
        vignetting = 0.0f;
        listener.onVignettingChanged(0.0f);
        sharpen = 0.0f;
        listener.onSharpenChanged(0.0f);
        if (selectedMode == 1 || selectedMode == 2 || selectedMode ==3) {
            binding.seekBar.setProgress(50);
        } else {
            binding.seekBar.setProgress(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_frag_filter_adjust;
    }

    // Entry point for ConfirmListener once the reset is confirmed
    public static void resetAdjustments(FilterAdjustDialog dialog) {
        dialog.reset();
    }

    @Override
    protected void bindView() {
        initData();
        // The bar starts on brightness, matching the selectedMode of 1 that initData sets.
        binding.seekBar.setProgress((int)(brightness * 100));

        findViewById(R.id.brightness).setOnClickListener(this::onBrightnessClicked);
        findViewById(R.id.contrast).setOnClickListener(this::onContrastClicked);
        findViewById(R.id.saturation).setOnClickListener(this::onSaturationClicked);
        findViewById(R.id.vignetting).setOnClickListener(this::onVignettingClicked);
        findViewById(R.id.sharpen).setOnClickListener(this::onSharpenClicked);
        findViewById(R.id.reset).setOnClickListener(this::onResetClicked);
        binding.seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the programmatic setProgress calls from the mode buttons and from reset,
                // whose fields are already up to date.
                if (!fromUser)
                    return;
                applyModeValue(selectedMode, progress);
            }
        });
    }
}
