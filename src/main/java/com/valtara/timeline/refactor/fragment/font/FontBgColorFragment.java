/*
 * Lets the user pick a caption background colour and its opacity, reporting each change to a
 * CaptionBgColorChangedListener. The list holds a transparent "no background" entry followed by
 * the shared accent colours. A stored colour of 0 counts as no background: it selects that entry,
 * resets opacity to full and disables the opacity seek bar. Picking a colour sends the background
 * flag and then the colour with the seek bar's opacity folded into its alpha. Moving the seek bar
 * sends only the opacity.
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
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionBgColorChangedListener;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import java.util.Arrays;

/**
 * 描述:字幕 背景色彩<br>
 */
public class FontBgColorFragment extends LazyLoadFragment implements EffectChecker, AnimImpactListener {
    public static final String ARG_INT_COLOR = "color";
    public static final String ARG_FLOAT_ALPHA = "alpha";

    private CaptionBgColorChangedListener captionStyleChangedListener;
    private CheckBox effectAll;
    private ColorAdapter adapter;
    private SeekBar alpha;
    /**
     * Background colour from the arguments; 0 means none and is also the default when absent.
     */
    private int color;
    /**
     * Opacity from 0 to 1; defaults to 1 when absent from the arguments.
     */
    private float alphaValue;

    public static FontBgColorFragment getInstance(int color, float alpha, CaptionBgColorChangedListener captionStyleChangedListener) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INT_COLOR, color);
        bundle.putFloat(ARG_FLOAT_ALPHA, alpha);
        FontBgColorFragment fragment = new FontBgColorFragment();
        fragment.setArguments(bundle);
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        color = bundle.getInt(ARG_INT_COLOR, 0);
        alphaValue = bundle.getFloat(ARG_FLOAT_ALPHA, 1f);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_bg_color;
    }

    @Override
    protected void initView() {
        effectAll = mRootView.findViewById(R.id.ll_effect_all).findViewById(R.id.effectAll);
        alpha = mRootView.findViewById(R.id.alphaSeekBar);
        RecyclerView list = mRootView.findViewById(R.id.list);
        list.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(5.0F), DensityUtil.dp2px(10.0F)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter = new ColorAdapter());
        boolean hasBg = color != 0;
        // first entry is the transparent "no background" choice
        String[] colors = new String[CanvasConfig.accentColors.length + 1];
        colors[0] = "#00000000";
        // Copies every accent colour after the transparent head: with 10 accent colours, colors
        // has 11 slots and indexes 1 to 10 are filled.
        System.arraycopy(CanvasConfig.accentColors, 0, colors, 1, colors.length - 1);
        adapter.setNewDataFromString(Arrays.asList(colors));
        // Without a background, the highlight goes to the transparent head entry parsed from
        // colors[0].
        adapter.setSelectColor(hasBg ? color : Color.parseColor(colors[0]));
        // With no background the seek bar starts at 100, so a later colour pick begins fully
        // opaque.
        alphaValue = hasBg ? alphaValue : 1f;
        alpha.setEnabled(hasBg);
        adapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));

        // Opacity is scaled by 100 for the seek bar, so 0.6 shows as 60; the change listener is
        // attached only afterwards, so this starting value is not sent back.
        alpha.setProgress((int) (alphaValue * 100));
        alpha.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                captionStyleChangedListener.bgColorAlpha(progress / 100f);
            }
        });
    }

    private void setBgColor(int position) {
        // Position 0 is the transparent head entry, so the background is switched off and the
        // opacity control is locked.
        if (position == 0) {
            captionStyleChangedListener.setHasBg(false, 0f);
            alpha.setEnabled(false);
        } else {
            captionStyleChangedListener.setHasBg(true, alpha.getProgress() / 100f);
            // Alpha is taken from the seek bar: at progress 40 the colour is sent with alpha 0.4.
            ColorBean colorBean = new ColorBean(adapter.getItem(position));
            colorBean.a = alpha.getProgress() / 100f;
            captionStyleChangedListener.bgColor(colorBean.getIntColor());
            alpha.setEnabled(true);
        }
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        setBgColor(position);
        this.adapter.setCurrentPosition(position);
    }

    @Override
    public boolean effectAll() {
        return effectAll != null && effectAll.isChecked();
    }

    @Override
    public void setAnimateAfter() {
        // The adapter exists only after initView; this re-sends the current selection through the
        // same path as a click.
        if (adapter != null) {
            setBgColor(adapter.getSelected());
        }
    }
}
