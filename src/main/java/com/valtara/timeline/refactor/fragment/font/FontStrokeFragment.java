/*
 * Lets the user set a caption's stroke color, width and opacity, and passes each change to a
 * CaptionStrokeChangedListener. getInstance puts the starting values in the arguments bundle and
 * sets the listener on the instance. initArguments reads the values back. initView seeds both seek
 * bars and fills a horizontal color list whose first entry is fully transparent and stands for "no
 * stroke". A color click goes through setStrokeColor, which switches the stroke on or off, sends
 * the color and enables or disables the seek bars; setAnimateAfter replays the current selection
 * the same way.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.adapter.ColorAdapter;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionStrokeChangedListener;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import java.util.Arrays;

/**
 * describe : 描边入口
 */
public class FontStrokeFragment extends LazyLoadFragment implements EffectChecker, AnimImpactListener {


    /**
     * 是否有描边
     */
    public static final String ARG_BOL_DRAW_OUT_LINE = "has_draw_out_line";
    /**
     * Stroke color as an ARGB int; initArguments falls back to Color.WHITE when the key is
     * missing.
     */
    public static final String ARG_INT_COLOR = "color";
    /**
     * 描边以float类型传入
     */
    public static final String ARG_FLOAT_WIDTH = "width";
    /**
     * 描边透明度
     */
    public static final String ARG_FLOAT_ALPHA = "alpha";

    /**
     * 应用到全部
     */
    private CheckBox effectAll;
    /**
     * 描边宽度调节
     */
    private SeekBar widthSeekBar;
    /**
     * 透明度调节
     */
    private SeekBar alphaSeekBar;

    /**
     * 是否画描边
     */
    private boolean hasDrawOutLine;
    /**
     * 颜色有效
     */
    private int color;
    /**
     * 描边宽度
     */
    private float width;
    /**
     * 描边透明度,[0,1]
     */
    private float alpha;
    /**
     * 监听
     */
    private CaptionStrokeChangedListener captionStyleChangedListener;
    /**
     * Holds the transparent entry at position 0 followed by every CanvasConfig.accentColors entry;
     * created in initView, so it is null before then, which setAnimateAfter checks.
     */
    private ColorAdapter adapter;

    /**
     * The listener is stored on the instance rather than in the bundle, so every callback in this
     * class relies on the fragment having been created here.
     */
    public static FontStrokeFragment getInstance(boolean hasDrawOutLine, int color,
                                                 float width, float alpha,
                                                 CaptionStrokeChangedListener captionStyleChangedListener) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_BOL_DRAW_OUT_LINE, hasDrawOutLine);
        args.putInt(ARG_INT_COLOR, color);
        args.putFloat(ARG_FLOAT_WIDTH, width);
        args.putFloat(ARG_FLOAT_ALPHA, alpha);
        final FontStrokeFragment fragment = new FontStrokeFragment();
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置描边颜色的选中状态
     *
     * @param position 选中
     */
    private void setStrokeColor(int position) {
        // Position 0 is the "#00000000" entry added in initView, so it turns the stroke off
        // instead of sending a transparent color.
        if (position == 0) { // 点击透明颜色
            captionStyleChangedListener.stroke(false);
            widthSeekBar.setEnabled(false);
            alphaSeekBar.setEnabled(false);
        } else {
            captionStyleChangedListener.stroke(true);
            // The item color is copied into a ColorBean and its alpha is replaced by the alpha
            // bar's 0–100 progress scaled to 0–1, e.g. progress 60 gives a = 0.6, so the color
            // sent already carries the current opacity.
            ColorBean colorBean = new ColorBean(adapter.getItem(position));
            colorBean.a = alphaSeekBar.getProgress() / 100f;
            captionStyleChangedListener.strokeColor(colorBean.getIntColor());
            widthSeekBar.setEnabled(true);
            alphaSeekBar.setEnabled(true);
        }
        // The adapter highlight is updated only after the listener has been told, for either
        // branch.
        adapter.setCurrentPosition(position);
    }

    private void onColorItemClick(BaseQuickAdapter adapter, View view, int i) {
        setStrokeColor(i);
    }

    @Override
    public boolean effectAll() {
        // effectAll is bound only in initView, so before that this reports false instead of
        // failing.
        return effectAll != null && effectAll.isChecked();
    }


    @Override
    protected void initArguments(Bundle arguments) {
        hasDrawOutLine = arguments.getBoolean(ARG_BOL_DRAW_OUT_LINE, false);
        // Missing keys default to no stroke, white, width 0 and full opacity.
        color = arguments.getInt(ARG_INT_COLOR, Color.WHITE);
        width = arguments.getFloat(ARG_FLOAT_WIDTH, 0);
        alpha = arguments.getFloat(ARG_FLOAT_ALPHA, 1);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_stroke;
    }

    @Override
    protected void initView() {
        // effectAll
        final View ll_effect_all = mRootView.findViewById(R.id.ll_effect_all);
        effectAll = ll_effect_all.findViewById(R.id.effectAll);

        widthSeekBar = mRootView.findViewById(R.id.widthSeekBar);
        alphaSeekBar = mRootView.findViewById(R.id.alphaSeekBar);

        final RecyclerView list = mRootView.findViewById(R.id.list);
        // The width is truncated to the int progress, e.g. 3.7 becomes 3.
        widthSeekBar.setProgress((int) width);
        // Without a stroke the alpha bar starts at full opacity; with a stroke an alpha of 0.4
        // becomes progress 40.
        alpha = hasDrawOutLine ? alpha : 1;
        alphaSeekBar.setProgress((int) (alpha * 100));
        int spacing = DensityUtil.dp2px(10);
        list.addItemDecoration(new SpaceItemDecoration(0, spacing, spacing));
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ColorAdapter();

        list.setAdapter(adapter);
        // One slot larger than the accent palette; arraycopy fills slots 1 to the end with all
        // accent colors and leaves slot 0 for the transparent entry.
        String[] colors = new String[CanvasConfig.accentColors.length + 1];
        colors[0] = "#00000000";
        System.arraycopy(CanvasConfig.accentColors, 0, colors, 1, colors.length - 1);
        adapter.setNewDataFromString(Arrays.asList(colors));
        // The selection is matched by color value: the existing stroke color, or the transparent
        // entry when there is no stroke.
        int selected = hasDrawOutLine ? color : Color.parseColor(colors[0]);
        adapter.setSelectColor(selected);

        // Only the alpha bar is disabled here; the width bar stays enabled until setStrokeColor
        // runs.
        alphaSeekBar.setEnabled(hasDrawOutLine);

        adapter.setOnItemClickListener((adapter, view, position) ->
                FontStrokeFragment.this.onColorItemClick(adapter, view, position));


        // Listeners are attached after the setProgress calls above, so seeding the bars sends
        // nothing to the caption listener.
        widthSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is sent as the width, and programmatic changes are forwarded
                // too because fromUser is not checked.
                captionStyleChangedListener.strokeWidth(progress);
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 is scaled to the 0–1 alpha range, e.g. 75 becomes 0.75.
                captionStyleChangedListener.strokeAlpha(progress / 100f);
            }
        });

    }

    @Override
    public void setAnimateAfter() {
        // Re-applies the adapter's selected position through setStrokeColor, which re-sends stroke
        // on/off and color and resyncs the seek bars' enabled state.
        if (adapter != null)
            setStrokeColor(adapter.getSelected());
    }
}
