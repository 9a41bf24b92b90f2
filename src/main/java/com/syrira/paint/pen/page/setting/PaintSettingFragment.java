/*
 * Pen tab of the pen settings, and the only tab with both a color list and a brush style list
 * alongside size and alpha sliders. All four controls edit one BrushInfoConfig in place, marked
 * with output type 0. Style and size changes report the whole config through selectBrush, while
 * color and alpha changes report only the color int through setColor. Because every change is also
 * stored in the config, the next selectBrush carries the latest color too. The alphaProgress field
 * ties the color list to the alpha slider.
 */
package com.syrira.paint.pen.page.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syrira.paint.R;
import com.syrira.paint.adapter.BrushAdapter;
import com.syrira.paint.adapter.ColorAdapter2;
import com.syrira.paint.pen.page.BrushInfoConfig;
import com.syrira.paint.pen.page.BrushManager;
import com.syrira.paint.pen.page.BrushRes;
import com.syrira.paint.util.TextColorUtil;
import com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar;
import com.brareto.ui.widget.indicatorseekbar.OnSeekChangeListener;
import com.brareto.ui.widget.indicatorseekbar.SeekParams;

/**
 * @Description: 画笔设置
 */
public class PaintSettingFragment extends BaseFragment {
    private RecyclerView rvColors;
    private RecyclerView rvStyle;
    private IndicatorSeekBar sbSize;
    private IndicatorSeekBar sbAlpha;
    private IBrushSetting brushSelect;
    /**
     * Created with the instance from BrushManager's default config, before initView reads its
     * width and color.
     */
    private BrushInfoConfig curBrushInfoConfig;
    /**
     * Current alpha on a 0–100 scale, shared by the slider listener that writes it and the color
     * listener that reads it.
     */
    private int alphaProgress;

    {
        curBrushInfoConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    }

    /**
     * Converts a percent to an alpha byte and keeps the RGB. Progress 100 gives 255, and progress
     * 0 gives a fully transparent color.
     */
    private int changeColorAlpha(int progress, int color) {
        int newColorInt = Color.argb((int) ((progress * 1.0f / 100) * 255)
                , Color.red(color), Color.green(color), Color.blue(color));
        return newColorInt;
    }

    /**
     * Builds the fragment and attaches the callback. brushSelect stays null for instances made any
     * other way, which the listeners guard against.
     */
    public static PaintSettingFragment getInstance(IBrushSetting iBrushSetting) {
        PaintSettingFragment paintSettingFragment = new PaintSettingFragment();
        paintSettingFragment.setBrushSelect(iBrushSetting);
        return paintSettingFragment;
    }

    private void setBrushSelect(IBrushSetting iBrushSetting) {
        this.brushSelect = iBrushSetting;
    }

    @Override
    public CharSequence getName() {
        return "画笔";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paint_fragment_paint_setting;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        rvColors = v.findViewById(R.id.rv_colors);
        rvStyle = v.findViewById(R.id.rv_style);
        sbSize = v.findViewById(R.id.sb_size);
        sbAlpha = v.findViewById(R.id.sb_alpha);
        curBrushInfoConfig.setOutType(0);

        rvColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ColorAdapter2 colorAdapter = new ColorAdapter2();
        colorAdapter.setOnSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextColorUtil.TextColor textColor = colorAdapter.getItem(position);
                int parseColorInt = Color.parseColor(textColor.color);
                // Uses alphaProgress so a newly picked color keeps the slider's transparency; for
                // example, progress 75 gives alpha 191 (0.75 × 255 = 191.25).
                int newColorInt = changeColorAlpha(alphaProgress, parseColorInt);
                curBrushInfoConfig.setCurrColorInt(newColorInt);
                if (brushSelect != null) {
                    brushSelect.setColor(newColorInt);
                }
            }
        });

        rvColors.setAdapter(colorAdapter);

        rvStyle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        BrushAdapter brushAdapter = new BrushAdapter();
        brushAdapter.setOnSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                BrushRes brushRes = brushAdapter.getItem(position);
                // The chosen style is stored before reporting, so the config sent also holds the
                // current width and color.
                curBrushInfoConfig.setRes(brushRes);
                if (brushSelect != null) {
                    brushSelect.selectBrush(curBrushInfoConfig);
                }
            }
        });
        rvStyle.setAdapter(brushAdapter);

        //画笔大小
        float brushWidth = curBrushInfoConfig.getBrushWidth();
        // Seeds the size slider from the width already in the config, so the slider matches the
        // brush being edited.
        sbSize.setProgress(brushWidth);
        sbSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    // Width is written into the same config that selectBrush then sends, so a size
                    // change also resends the current style and color.
                    curBrushInfoConfig.setBrushWidth(seekParams.progress);
                    if (brushSelect != null) {
                        brushSelect.selectBrush(curBrushInfoConfig);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        //颜色Alpha
        int colorInt = curBrushInfoConfig.getCurrColorInt();
        float alpha = (Color.alpha(colorInt) / 255.0f);
        // Converts the stored alpha to a whole percent: alpha 255 gives 100, and alpha 64 gives 25
        // (25.098 truncated).
        alphaProgress = (int) (alpha * 100);
        sbAlpha.setProgress(alphaProgress);
        sbAlpha.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    // Only the alpha byte is replaced; the RGB comes from the config, which the
                    // color list last set.
                    int colorInt = curBrushInfoConfig.getCurrColorInt();
                    alphaProgress = seekParams.progress;
                    int newColorInt = changeColorAlpha(alphaProgress, colorInt);
                    curBrushInfoConfig.setCurrColorInt(newColorInt);
                    if (brushSelect != null) {
                        brushSelect.setColor(newColorInt);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }
}
