/*
 * Shows a two-page editor for a clip's filter. One page picks a filter and its intensity; the
 * other adjusts brightness, contrast, saturation, vignette and sharpening. Both pages start from
 * the values held by the FilterSupport given to getInstance, and both share one
 * RealFilterChangeListener built around that same FilterSupport. On confirm, each page is asked
 * whether its changes should apply to all, and the matching apply-to-all call runs. The edit is
 * then committed and a history entry saved before the dialog dismisses.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.FilterColorAdjustFragment;
import com.valtara.timeline.refactor.fragment.FilterFragment;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.AdjustColorHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends AbsFunctionDialog {
    private FilterSupport filterSupport;
    private EffectChecker filterEffectChecker;
    private EffectChecker filterColorEffectChecker;

    @Override
    protected void bindView() {
        super.bindView();

        RadioGroup radioGroup = findViewById(R.id.tabGroup);
        ViewPager viewPager = findViewById(R.id.viewPager);

        // Without a FilterSupport there are no values to build the pages from, so the dialog
        // closes at once and no listeners are set.
        if (filterSupport == null) {
            dismiss();
            return;
        }


        AdjustColorHelper adjustColorHelper = filterSupport.getAdjustColorHelper();
        RealFilterChangeListener filterChangeListener = new RealFilterChangeListener(filterSupport);

        FilterFragment filterFragment = FilterFragment.getInstance(
                filterSupport.getFilterIntensity(),
                filterSupport.getFilter(),
                filterSupport.supportEffectAll(),
                filterChangeListener);

        FilterColorAdjustFragment filterColorAdjustFragment = FilterColorAdjustFragment.getInstance(
                adjustColorHelper.getBrightnessProgress(),
                adjustColorHelper.getContrastProgress(),
                adjustColorHelper.getSaturationProgress(),
                adjustColorHelper.getVignetteDegree(),
                adjustColorHelper.getSharpen(),
                filterSupport.supportEffectAll(),
                filterChangeListener);

        // The two fragments double as EffectChecker instances, and success() reads them later to
        // decide whether each kind of change spreads to all.
        filterEffectChecker = filterFragment;
        filterColorEffectChecker = filterColorAdjustFragment;

        List<Fragment> list = new ArrayList<>();
        list.add(filterFragment);
        list.add(filterColorAdjustFragment);

        // A limit equal to the page count (2) keeps both pages alive while the user switches tabs,
        // so neither page is rebuilt before success() reads it.
        viewPager.setOffscreenPageLimit(list.size());

        FragmentTabAdapter adapter = new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager())
                .build(list);

        viewPager.setAdapter(adapter);

        // Tab ids map to pager positions in list order: tabFilter goes to 0 and tabColor goes to
        // 1. The switch is made without animation.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tabFilter) {
                viewPager.setCurrentItem(0, false);
            } else if (checkedId == R.id.tabColor) {
                viewPager.setCurrentItem(1, false);
            } else {
                // Any other checked id only logs a message and leaves the current page unchanged.
                System.out.println("滤镜弹窗滚动了一个不存在的页面");
            }
        });

        findViewById(R.id.success).setOnClickListener(this::onSuccessClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_filter;
    }

    private void onSuccessClick(View v) {
        success();
    }

    /**
     * The apply-to-all calls run before commit(), so they happen before the edit is committed and
     * history is saved.
     */
    public void success() {
        if (filterEffectChecker.effectAll()) {
            filterSupport.filterEffectAll();
        }

        if (filterColorEffectChecker.effectAll()) {
            filterSupport.filterColorEffectAll();
        }

        filterSupport.commit();
        TimelineContext.getInstance().saveHistory();

        dismiss();
    }

    /**
     * Only the height goes into the arguments Bundle, under the key "height". The FilterSupport is
     * held in a field.
     */
    public static FilterDialog getInstance(int height, FilterSupport filterSupport) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        FilterDialog dialog = new FilterDialog();
        dialog.setArguments(args);
        dialog.filterSupport = filterSupport;
        return dialog;
    }
}
