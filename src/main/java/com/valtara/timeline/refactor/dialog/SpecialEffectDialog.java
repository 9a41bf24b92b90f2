/*
 * Dialog for picking a special effect. It loads effect tags from TimelineApi, builds one
 * SpecialEffectFragment page per tag, and links those pages to an XTabLayout. When an fx id is
 * passed in the arguments, the dialog runs in replace mode and a selection changes that existing
 * effect in place. Without an id, each selection creates a new effect through the fx manager and
 * first removes the effect created by the previous selection. Confirm saves timeline history and
 * then dismisses; cancel only dismisses.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.response.ResponseSpecialEffect;
import com.valtara.timeline.refactor.bean.response.ResponseSpecialEffectTag;
import com.valtara.timeline.refactor.fragment.SpecialEffectFragment;
import com.valtara.timeline.refactor.fx_element.fx.FxElement;
import com.valtara.timeline.refactor.fx_element.fx.SpecialEffectFx;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectDialog extends AbsFunctionDialog {
    /**
     * Bundle key for the id of the effect to replace; -1 means there is none.
     */
    public static final String ARG_LONG_FX_ID = "fxId";
    private ViewPager viewPager;
    /**
     * In replace mode this is the effect being edited. Otherwise it is the id of the last effect
     * this dialog created, or -1 before the first one.
     */
    private long currentFxId;
    /**
     * Fixed once in bindView from the argument. Replace mode never changes currentFxId, so the
     * flag stays consistent with it.
     */
    private boolean replace;

    /**
     * Passes -1 as the fx id, so the dialog opens in create mode.
     */
    public static SpecialEffectDialog getInstance(int height) {
        return getInstance(height, -1);
    }

    public static SpecialEffectDialog getInstance(int height, long fxId) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        args.putLong(ARG_LONG_FX_ID, fxId);
        SpecialEffectDialog fragment = new SpecialEffectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_special_effects;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Missing arguments fall back to -1, which behaves the same as create mode.
        if (getArguments() != null) {
            currentFxId = getArguments().getLong(SpecialEffectDialog.ARG_LONG_FX_ID, -1);
        } else {
            currentFxId = -1;
        }
        replace = currentFxId != -1;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.success).setOnClickListener(this::onConfirmClicked);
        // Tabs and pages are built only when the request returns; until then the pager has no
        // adapter.
        TimelineApi.getSpecialEffectTags().subscribe(new ResultJavaObserver<TimeListResult1<ResponseSpecialEffectTag>>() {
            @Override
            public void onResult(TimeListResult1<ResponseSpecialEffectTag> result) {
                inflaterData(result.data);
                // Must run after inflaterData, because setupWithViewPager builds the tabs from the
                // adapter that call installs.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(XTabLayout.Tab tab) {
                        // Passing false switches pages without the smooth scroll animation.
                        viewPager.setCurrentItem(tab.getPosition(), false);
                    }

                    @Override
                    public void onTabUnselected(XTabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(XTabLayout.Tab tab) {

                    }
                });
            }
        });
    }

    /**
     * Builds pages in tag order, each titled with the tag name and loaded by the tag id. Every
     * page shares the same selection logic through the anonymous listener.
     */
    private void inflaterData(List<ResponseSpecialEffectTag> tags) {
        List<Pair<String, Fragment>> fragments = new ArrayList<>();
        for (ResponseSpecialEffectTag tag : tags) {
            fragments.add(Pair.create(tag.name, SpecialEffectFragment.getInstance(tag.id, new SpecialEffectFragment.SpecialEffectSelectedListener() {
                @Override
                public void onSpecialEffectSelected(ResponseSpecialEffect item) {
                    if (replace) {
                        // The cast assumes the id belongs to a special effect; if the lookup
                        // returns null, the selection is ignored.
                        SpecialEffectFx specialEffectFx = (SpecialEffectFx) TimelineContext.getInstance().getFxManager().getFxElementById(currentFxId);
                        if (specialEffectFx != null) {
                            specialEffectFx.changeFx(item.seId, item.name);
                        }
                    } else {
                        // Removes the effect added by the previous pick, so repeated picks replace
                        // it instead of stacking.
                        if (currentFxId != -1) {
                            SpecialEffectFx fxElement = (SpecialEffectFx) TimelineContext.getInstance().getFxManager().getFxElementById(currentFxId);
                            TimelineContext.getInstance().getFxManager().removeFxElement(fxElement);
                        }
                        // Scales the duration by 1,000,000, so 1.5 becomes 1500000; a null
                        // duration becomes 0.
                        long duration = item.duration == null ? 0 : (long) (item.duration * 1000000);
                        FxElement fxElement = TimelineContext.getInstance().getFxManager().createSpecialEffect(item.seId, item.name, duration);
                        // When creation returns null, a toast is shown and currentFxId is left as
                        // it was.
                        if (fxElement != null) {
                            currentFxId = fxElement.getId();
                        } else {
                            ToastUtils2.showShort("无效的特效元素");
                        }
                    }
                }
            })));
        }
        viewPager.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager()).build(fragments));
    }
}
