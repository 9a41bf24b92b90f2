/*
 * Fill tab of the pen settings, where a horizontal color list and an alpha slider edit one
 * BrushInfoConfig. initView fixes that config to output type 2, width 2 and BrushManager's fill
 * brush resource. The alphaProgress field links the two controls: the slider updates it, and a
 * picked color takes its RGB from the list and its alpha from alphaProgress. Every change is
 * stored in the config and then reported as a color int through IBrushSetting.setColor.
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
import com.syrira.paint.adapter.ColorAdapter2;
import com.syrira.paint.pen.page.BrushInfoConfig;
import com.syrira.paint.pen.page.BrushManager;
import com.syrira.paint.util.TextColorUtil;
import com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar;
import com.brareto.ui.widget.indicatorseekbar.OnSeekChangeListener;
import com.brareto.ui.widget.indicatorseekbar.SeekParams;

/**
 * @Description: 填充设置
 */
public class FillSettingFragment extends BaseFragment {
    private RecyclerView rvColors;
    private IndicatorSeekBar sbAlpha;
    private BrushInfoConfig curBrushInfoConfig;
    private IBrushSetting brushSelect;
    /**
     * Last alpha slider value on its 0–100 scale. It is seeded from the config's color in initView
     * and reused whenever a new color is picked.
     */
    private int alphaProgress;

    {
        curBrushInfoConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    }

    private int changeColorAlpha(int progress, int color) {
        int newColorInt = Color.argb((int) ((progress * 1.0f / 100) * 255)
                , Color.red(color), Color.green(color), Color.blue(color));
        return newColorInt;
    }

    public static FillSettingFragment getInstance(IBrushSetting iBrushSetting) {
        FillSettingFragment paintSettingFragment = new FillSettingFragment();
        paintSettingFragment.setBrushSelect(iBrushSetting);
        return paintSettingFragment;
    }

    private void setBrushSelect(IBrushSetting iBrushSetting) {
        this.brushSelect = iBrushSetting;
    }

    @Override
    public CharSequence getName() {
        return "填充";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paint_fragment_fill_setting;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        rvColors = v.findViewById(R.id.rv_colors);
        sbAlpha = v.findViewById(R.id.sb_alpha);
        curBrushInfoConfig.setOutType(2);
        // These three values are set on every initView, and no control in this tab changes them
        // afterwards.
        curBrushInfoConfig.setBrushWidth(2);
        curBrushInfoConfig.setRes(BrushManager.INSTANCE.getFillBrushRes());

        rvColors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ColorAdapter2 colorAdapter = new ColorAdapter2();
        colorAdapter.setOnSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextColorUtil.TextColor textColor = colorAdapter.getItem(position);
                // Color.parseColor throws IllegalArgumentException if the list entry's string is
                // not a color it recognizes.
                int parseColorInt = Color.parseColor(textColor.color);
                // Example: with alphaProgress 40 and #FF0000, alpha is 0.4 × 255 = 102, giving
                // 0x66FF0000.
                int newColorInt = changeColorAlpha(alphaProgress, parseColorInt);
                curBrushInfoConfig.setCurrColorInt(newColorInt);
                if (brushSelect != null) {
                    brushSelect.setColor(newColorInt);
                }
            }
        });

        rvColors.setAdapter(colorAdapter);

        int colorInt = curBrushInfoConfig.getCurrColorInt();
        float alpha = (Color.alpha(colorInt) / 255.0f);
        // Truncates to a whole percent, so alpha 128 becomes 50, and re-applying 50 yields 127
        // rather than 128.
        alphaProgress = (int) (alpha * 100);
        sbAlpha.setProgress(alphaProgress);
        sbAlpha.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Ignores events not flagged fromUser, so only the user's dragging alters the
                // config.
                if (seekParams.fromUser) {
                    int colorInt = curBrushInfoConfig.getCurrColorInt();
                    // Saved before the color is recomputed, so the next color pick keeps this
                    // alpha.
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
