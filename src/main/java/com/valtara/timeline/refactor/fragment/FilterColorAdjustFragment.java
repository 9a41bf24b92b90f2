/*
 * Colour adjustment panel in which one seek bar is shared by five settings. currentType selects
 * which setting the bar edits, and each setting button switches the type and loads that setting's
 * stored value. User drags update the matching field and are forwarded to the listener. Reset asks
 * for confirmation, then calls the listener's reset and restores 50 for brightness, contrast and
 * saturation and 0 for vignetting and sharpen. Starting values and whether the effectAll box is
 * shown come from the arguments Bundle.
 */
package com.valtara.timeline.refactor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.syriRa.VCore.base.Label;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.dialog.FastDialog;
import com.valtara.timeline.refactor.dialog.FilterColorChangeListener;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

public class FilterColorAdjustFragment extends AbsInjectFragment implements EffectChecker {
    /**
     * These ids only select a branch in the switch and in reset; their values have no other
     * meaning.
     */
    private static final int TYPE_BRIGHTNESS = 0x01;
    private static final int TYPE_CONTRAST = 0x02;
    private static final int TYPE_SATURATION = 0x03;
    private static final int TYPE_VIGNETTING = 0x04;
    private static final int TYPE_SHARPEN = 0x05;
    public static final String ARG_BOOL_SUPPORT_EFFECT_ALL = "supportEffectAll";
    public static final String ARG_INT_BRIGHTNESS = "brightness";
    public static final String ARG_INT_CONTRAST = "contrast";
    public static final String ARG_INT_SATURATION = "saturation";
    public static final String ARG_DOUBLE_VIGNETTING = "vignetting";
    public static final String ARG_DOUBLE_SHARPEN = "sharpen";
    /**
     * Assigned in getInstance and not stored in the Bundle; every seek bar change and reset calls
     * it without a null check.
     */
    FilterColorChangeListener filterColorChangeListener;

    /**
     * Starts on brightness, which is why onReady first loads the brightness value into the bar.
     */
    private int currentType = TYPE_BRIGHTNESS;

    @Label(ARG_INT_BRIGHTNESS)
    int brightness;

    @Label(ARG_INT_CONTRAST)
    int contrast;

    @Label(ARG_INT_SATURATION)
    int saturation;

    @Label(ARG_DOUBLE_VIGNETTING)
    double vignetting;

    @Label(ARG_DOUBLE_SHARPEN)
    double sharpen;

    // ====== method ======
    private void onBrightnessClick(SeekBar seekBar, View view) {
        currentType = TYPE_BRIGHTNESS;
        seekBar.setProgress(brightness);
    }

    private void onContrastClick(SeekBar seekBar, View view) {
        currentType = TYPE_CONTRAST;
        seekBar.setProgress(contrast);
    }

    private void onSaturationClick(SeekBar seekBar, View view) {
        currentType = TYPE_SATURATION;
        seekBar.setProgress(saturation);
    }

    private void onVignettingClick(SeekBar seekBar, View view) {
        currentType = TYPE_VIGNETTING;
        // The cast truncates a fractional value, for example 12.7 becomes 12; values written back
        // from the bar are always whole numbers.
        seekBar.setProgress((int) vignetting);
    }

    private void onSharpenClick(SeekBar seekBar, View view) {
        currentType = TYPE_SHARPEN;
        seekBar.setProgress((int) sharpen);
    }

    @Override
    public boolean effectAll() {
        // Reads the box even when it is hidden (GONE), and returns whatever state it was left in.
        CheckBox check = findViewById(R.id.effectAll);
        return check.isChecked();
    }

    private void onResetClick(SeekBar seekBar, View view) {
        FastDialog.showMessageDialog("是否重置当前片段的调节参数？")
                .setTitle("小美提醒您")
                .show(getChildFragmentManager(), new CommonDialog2.OkListener() {
                    @Override
                    public String okText() {
                        return OkTextHelper.getOkText(this);
                    }

                    @Override
                    public void ok() {
                        // The listener resets the clip itself; the fields are reset here only so
                        // the bar shows the new values.
                        filterColorChangeListener.reset();
                        brightness = 50;
                        contrast = 50;
                        saturation = 50;
                        vignetting = 0;
                        sharpen = 0;
                        // Shows the reset value of the setting being edited. This is a
                        // programmatic setProgress, so the change listener ignores it and does not
                        // send it again.
                        if (currentType == TYPE_BRIGHTNESS
                                || currentType == TYPE_CONTRAST
                                || currentType == TYPE_SATURATION) {
                            seekBar.setProgress(50);
                        } else {
                            seekBar.setProgress(0);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_filter_adjust;
    }

    @Override
    protected void onReady() {

        // getInstance always sets the arguments, so getArguments is not null there.
        boolean supportEffectAll = getArguments().getBoolean(ARG_BOOL_SUPPORT_EFFECT_ALL, false);
        findViewById(R.id.effectAll).setVisibility(supportEffectAll ? View.VISIBLE : View.GONE);

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setProgress(brightness);
        findViewById(R.id.brightness).setOnClickListener(v -> onBrightnessClick(seekBar, v));
        findViewById(R.id.contrast).setOnClickListener(v -> onContrastClick(seekBar, v));
        findViewById(R.id.saturation).setOnClickListener(v -> onSaturationClick(seekBar, v));
        findViewById(R.id.vignetting).setOnClickListener(v -> onVignettingClick(seekBar, v));
        findViewById(R.id.sharpen).setOnClickListener(v -> onSharpenClick(seekBar, v));
        findViewById(R.id.reset).setOnClickListener(v -> onResetClick(seekBar, v));
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic setProgress calls made by the type buttons and reset, so
                // only user drags reach the listener.
                if (!fromUser) {
                    return;
                }
                switch (currentType) {
                    case TYPE_BRIGHTNESS:
                        brightness = progress;
                        filterColorChangeListener.changeBrightness(progress);
                        break;
                    case TYPE_CONTRAST:
                        contrast = progress;
                        filterColorChangeListener.changeContrast(progress);
                        break;
                    case TYPE_SATURATION:
                        saturation = progress;
                        filterColorChangeListener.changeSaturation(progress);
                        break;
                    case TYPE_VIGNETTING:
                        // The int progress is widened into the double field.
                        vignetting = progress;
                        filterColorChangeListener.changeVignetting(progress);
                        break;
                    case TYPE_SHARPEN:
                        sharpen = progress;
                        filterColorChangeListener.changeSharpen(progress);
                        break;
                }
            }
        });
    }

    /**
     * The five values and the effectAll flag travel in the Bundle; the listener is assigned
     * directly on the new instance.
     */
    public static FilterColorAdjustFragment getInstance(
            int brightness,
            int contrast,
            int saturation,
            double vignetting,
            double sharpen,
            boolean supportEffectAll,
            FilterColorChangeListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INT_BRIGHTNESS, brightness);
        bundle.putInt(ARG_INT_CONTRAST, contrast);
        bundle.putInt(ARG_INT_SATURATION, saturation);
        bundle.putDouble(ARG_DOUBLE_VIGNETTING, vignetting);
        bundle.putDouble(ARG_DOUBLE_SHARPEN, sharpen);
        bundle.putBoolean(ARG_BOOL_SUPPORT_EFFECT_ALL, supportEffectAll);
        FilterColorAdjustFragment f = new FilterColorAdjustFragment();
        f.setArguments(bundle);
        f.filterColorChangeListener = listener;
        return f;
    }
}
