/*
 * Lets the user pick the caption text colour and its opacity from the shared accent colours,
 * reporting each change to a CaptionColorChangedListener. A colour pick sends the colour with the
 * seek bar's current opacity folded into its alpha. Moving the seek bar sends only the opacity.
 * Unlike the background list there is no "none" entry, so each position is a real colour.
 */
package com.valtara.timeline.refactor.fragment.font;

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
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionColorChangedListener;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

import java.util.Arrays;

/**
 * 描述:字幕 颜色<br>
 */
public class FontColorFragment extends LazyLoadFragment implements EffectChecker, AnimImpactListener {
    public static final String ARG_INT_COLOR = "color";
    public static final String ARG_FLOAT_ALPHA = "alpha";

    private CaptionColorChangedListener captionStyleChangedListener;
    private CheckBox effectAll;
    private ColorAdapter adapter;
    private SeekBar alpha;

    /**
     * Text colour from the arguments; -1 when absent.
     */
    private int color;
    /**
     * Opacity from 0 to 1; 0 when absent, which puts the seek bar at its start.
     */
    private float alphaValue;

    public static FontColorFragment getInstance(int color, float alpha, CaptionColorChangedListener captionStyleChangedListener) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INT_COLOR, color);
        bundle.putFloat(ARG_FLOAT_ALPHA, alpha);
        FontColorFragment fragment = new FontColorFragment();
        fragment.setArguments(bundle);
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        color = bundle.getInt(ARG_INT_COLOR, -1);
        alphaValue = bundle.getFloat(ARG_FLOAT_ALPHA, 0f);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_color;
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
        adapter.setNewDataFromString(Arrays.asList(CanvasConfig.accentColors));
        // Highlights the list entry for the stored colour.
        adapter.setSelectColor(color);
        adapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));

        // Opacity is scaled by 100 for the seek bar, so 0.75 becomes 75; the change listener is
        // attached only afterwards, so this starting value is not sent back.
        alpha.setProgress((int) (alphaValue * 100));
        alpha.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                captionStyleChangedListener.colorAlpha(progress / 100f);
            }
        });
    }

    private void setTextColor(int position) {
        // When getItem gives null, nothing is sent and the highlight does not move.
        Integer color = adapter.getItem(position);
        if (color != null) {
            ColorBean colorBean = new ColorBean(color);
            // Alpha comes from the seek bar: progress 50 sends the colour at alpha 0.5.
            colorBean.a = alpha.getProgress() / 100f;
            captionStyleChangedListener.color(colorBean.getIntColor());
            // The highlight moves only after the listener has been told.
            adapter.setCurrentPosition(position);
        }
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        setTextColor(position);
    }

    @Override
    public boolean effectAll() {
        return effectAll != null && effectAll.isChecked();
    }

    @Override
    public void setAnimateAfter() {
        // Before initView the adapter is null and nothing happens; afterwards the selected colour
        // is re-sent with the current opacity.
        if (adapter != null) {
            setTextColor(adapter.getSelected());
        }
    }
}
