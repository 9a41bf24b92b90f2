/*
 * Lets the user choose a caption shadow style and a shadow colour, reporting each change to a
 * CaptionShadowChangedListener. Four image buttons stand for shadow types 0 to 3 and act as a
 * single-choice group through their selected state. The colour list holds the shared accent
 * colours. The type and colour from the arguments set the starting selection, and each click sends
 * only the value it changed.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.adapter.ColorAdapter;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionShadowChangedListener;

import java.util.Arrays;

/**
 * 描述:字幕 阴影颜色<br>
 */
public class FontShadowFragment extends LazyLoadFragment implements EffectChecker, AnimImpactListener, View.OnClickListener {
    public static final String ARG_INT_SHADOW_TYPE = "shadow_type";
    public static final String ARG_INT_SHADOW_COLOR = "shadow_color";

    /**
     * Buttons for shadow types 0, 1, 2 and 3 respectively; at most one is selected at a time.
     */
    private ImageView ivNoShadow;
    private ImageView ivShadow;
    private ImageView ivRealShadow;
    private ImageView ivLighting;
    private CaptionShadowChangedListener captionShadowChangedListener;
    private CheckBox effectAll;
    private ColorAdapter adapter;

    /**
     * Shadow colour and type from the arguments; both are 0 when absent.
     */
    private int color;
    private int shadowType;

    public static FontShadowFragment getInstance(int shadowColor, int shadowType, CaptionShadowChangedListener stateListener) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INT_SHADOW_COLOR, shadowColor);
        bundle.putInt(ARG_INT_SHADOW_TYPE, shadowType);
        FontShadowFragment fragment = new FontShadowFragment();
        fragment.setArguments(bundle);
        fragment.captionShadowChangedListener = stateListener;
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        color = bundle.getInt(ARG_INT_SHADOW_COLOR);
        shadowType = bundle.getInt(ARG_INT_SHADOW_TYPE);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_shadow_color;
    }

    @Override
    protected void initView() {
        effectAll = mRootView.findViewById(R.id.ll_effect_all).findViewById(R.id.effectAll);
        RecyclerView list = mRootView.findViewById(R.id.list);
        ivNoShadow = mRootView.findViewById(R.id.iv_no_shadow);
        ivShadow = mRootView.findViewById(R.id.iv_shadow);
        ivRealShadow = mRootView.findViewById(R.id.iv_real_shadow);
        ivLighting = mRootView.findViewById(R.id.iv_lighting);
        ivNoShadow.setOnClickListener(this);
        ivShadow.setOnClickListener(this);
        ivRealShadow.setOnClickListener(this);
        // All four buttons share this fragment's onClick, which works out the type from the view
        // id.
        ivLighting.setOnClickListener(this);
        list.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(5.0F), DensityUtil.dp2px(10.0F)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter = new ColorAdapter());
        adapter.setNewDataFromString(Arrays.asList(CanvasConfig.accentColors));
        adapter.setSelectColor(color);
        adapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));

        // Only the button for the stored type is selected; a type outside 0 to 3 leaves all four
        // unselected.
        if (shadowType == 0) {
            ivNoShadow.setSelected(true);
        } else if (shadowType == 1) {
            ivShadow.setSelected(true);
        } else if (shadowType == 2) {
            ivRealShadow.setSelected(true);
        } else if (shadowType == 3) {
            ivLighting.setSelected(true);
        }
    }

    private void setShadowColor(int position) {
        // The colour is sent as it is, with no opacity applied; a null item sends nothing and
        // leaves the highlight in place.
        Integer color = adapter.getItem(position);
        if (color != null) {
            captionShadowChangedListener.shadowColor(color);
            adapter.setCurrentPosition(position);
        }
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        setShadowColor(position);
    }

    @Override
    public boolean effectAll() {
        return effectAll != null && effectAll.isChecked();
    }

    @Override
    public void onClick(View view) {
        // Clearing all four before selecting the clicked view keeps exactly one button selected.
        ivNoShadow.setSelected(false);
        ivShadow.setSelected(false);
        ivRealShadow.setSelected(false);
        ivLighting.setSelected(false);
        view.setSelected(true);
        // The type is chosen by view id, so tapping the real-shadow button sends 2.
        if (view.getId() == R.id.iv_no_shadow) {
            captionShadowChangedListener.shadowType(0);
        } else if (view.getId() == R.id.iv_shadow) {
            captionShadowChangedListener.shadowType(1);
        } else if (view.getId() == R.id.iv_real_shadow) {
            captionShadowChangedListener.shadowType(2);
        } else if (view.getId() == R.id.iv_lighting) {
            captionShadowChangedListener.shadowType(3);
        }
    }

    @Override
    public void setAnimateAfter() {
        // Re-sends the highlighted colour once the view exists; the shadow type is not re-sent.
        if (adapter != null) {
            setShadowColor(adapter.getSelected());
        }
    }
}
