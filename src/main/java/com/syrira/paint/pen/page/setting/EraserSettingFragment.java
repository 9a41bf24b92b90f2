/*
 * Eraser tab of the pen settings, where a horizontal list of brush styles, a size slider and an
 * alpha slider all edit one BrushInfoConfig in place. initView stamps the config's output type,
 * seeds both sliders from it and registers the listeners. Each user change is written to the
 * config first and then reported through IBrushSetting. Style and size changes send the whole
 * config via selectBrush, while alpha changes send only the new color via setColor.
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
import com.syrira.paint.pen.page.BrushInfoConfig;
import com.syrira.paint.pen.page.BrushManager;
import com.syrira.paint.pen.page.BrushRes;
import com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar;
import com.brareto.ui.widget.indicatorseekbar.OnSeekChangeListener;
import com.brareto.ui.widget.indicatorseekbar.SeekParams;

/**
 * @Description: 橡皮设置
 */
public class EraserSettingFragment extends BaseFragment {

    private RecyclerView rvStyle;
    private IndicatorSeekBar sbSize;
    private IndicatorSeekBar sbAlpha;
    /**
     * Obtained from BrushManager when the instance is constructed, so it exists before initView
     * reads its width and color.
     */
    private BrushInfoConfig curBrushInfoConfig;
    /**
     * Set only by getInstance. A fragment built another way, such as one re-created by the
     * framework through its no-arg constructor, leaves it null, which is why every listener checks
     * it.
     */
    private IBrushSetting brushSelect;

    {
        curBrushInfoConfig = BrushManager.INSTANCE.getDefaultBrushInfoConfig();
    }

    /**
     * Maps a 0–100 slider value to a 0–255 alpha and keeps the color's RGB. For example, progress
     * 50 gives 0.5 × 255 = 127.5, truncated to 127.
     */
    private int changeColorAlpha(int progress, int color) {
        int newColorInt = Color.argb((int) ((progress * 1.0f / 100) * 255)
                , Color.red(color), Color.green(color), Color.blue(color));
        return newColorInt;
    }

    public static EraserSettingFragment getInstance(IBrushSetting iBrushSetting) {
        EraserSettingFragment paintSettingFragment = new EraserSettingFragment();
        paintSettingFragment.setBrushSelect(iBrushSetting);
        return paintSettingFragment;
    }

    private void setBrushSelect(IBrushSetting iBrushSetting) {
        this.brushSelect = iBrushSetting;
    }

    @Override
    public CharSequence getName() {
        return "橡皮擦";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paint_fragment_eraser_setting;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        rvStyle = v.findViewById(R.id.rv_style);
        sbSize = v.findViewById(R.id.sb_size);
        sbAlpha = v.findViewById(R.id.sb_alpha);
        // Stamped before any listener can fire, so every config this tab reports carries output
        // type 1.
        curBrushInfoConfig.setOutType(1);

        rvStyle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        BrushAdapter brushAdapter = new BrushAdapter();
        brushAdapter.setOnSelectListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                BrushRes brushRes = brushAdapter.getItem(position);
                curBrushInfoConfig.setRes(brushRes);
                if (brushSelect != null) {
                    brushSelect.selectBrush(curBrushInfoConfig);
                }
            }
        });
        rvStyle.setAdapter(brushAdapter);

        //画笔大小
        float brushWidth = curBrushInfoConfig.getBrushWidth();
        sbSize.setProgress(brushWidth);
        sbSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user-driven changes are applied; events with fromUser false leave the
                // config untouched.
                if (seekParams.fromUser) {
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
        int curColorInt = curBrushInfoConfig.getCurrColorInt();
        // Converts the stored alpha to the slider's percent scale; for example, alpha 255 gives
        // 100 and alpha 51 gives 20.
        float alpha = (Color.alpha(curColorInt) / 255.0f);
        sbAlpha.setProgress(alpha * 100);
        sbAlpha.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    // Reads the color back from the config each time, so only its alpha changes
                    // and the RGB stays whatever the config currently holds.
                    int colorInt = curBrushInfoConfig.getCurrColorInt();
                    int newColorInt = changeColorAlpha(seekParams.progress, colorInt);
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
