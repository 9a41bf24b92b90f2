/*
 * Sticker picker dialog. It requests sticker tag groups and builds a tabbed pager whose first tab
 * opens a custom image picker; each following page lists the stickers of one group. At most one
 * preview sticker is kept at a time: each pick removes the previous sticker and creates a new one.
 * A NotifyEvent with code 273 on the EventBus does the same for a custom image. Confirm marks
 * success and saves history; if the view is destroyed without success, the preview sticker is
 * removed.
 */
package com.valtara.timeline.refactor.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.SingleClickActivity;
import com.valtara.timeline.bean.StickerTagGroupBean;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.fragment.sticker.StickerChangeListener;
import com.valtara.timeline.refactor.fragment.sticker.StickerNewFragment;
import com.valtara.timeline.refactor.fx_element.fx.StandardStickerFx;
import com.valtara.timeline.refactor.widget.CanotSlidingViewpager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StickerDialog extends AbsFunctionDialog {
    private TabLayout tabLayout;
    private CanotSlidingViewpager viewPager;
    /**
     * Sticker created by the latest pick, or null; replaced on every pick.
     */
    private StandardStickerFx sticker;
    /**
     * Set only by the confirm button, and read in onDestroyView to decide whether the preview
     * sticker stays.
     */
    private boolean success;


    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_sticker;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        tabLayout = getView().findViewById(R.id.tab_layout);
        viewPager = getView().findViewById(R.id.view_pager);
        getView().findViewById(R.id.iv_success).setOnClickListener(this::onSuccessClicked);
        getData();
    }

    private void onSuccessClicked(View view) {
        success = true;
        TimelineContext.getInstance().saveHistory();
        finish();
    }

    private void onAddCustomClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("select_media_from", 4003);
        startActivity(new Intent(getContext(), SingleClickActivity.class).putExtras(bundle));
    }

    private void getData() {
        List<Pair<String, Fragment>> pages = new ArrayList<>();
        // Index 0 is a blank fragment with a null title. Its tab becomes the add-custom button, so
        // real sticker groups start at index 1.
        pages.add(Pair.create(null, new Fragment()));
        TimelineApi.getStickerTags(1, 100).subscribe(new ResultJavaObserver<TimeListResult1<StickerTagGroupBean>>() {
            @Override
            public void onResult(TimeListResult1<StickerTagGroupBean> result) {
                if (!CollectionUtils.isEmpty(result.data)) {
                    for (StickerTagGroupBean data : result.data) {
                        StickerNewFragment fragment = StickerNewFragment.getInstance(data.getId(), new StickerChangeListener() {
                            @Override
                            public void changeCustomSticker(String bw, String original) {
                                if (sticker != null) {
                                    // Removes with false as the second argument, while
                                    // onDestroyView uses the one-argument call.
                                    TimelineContext.getInstance().getFxManager().removeFxElement(sticker, false);
                                }
                                // The cast assumes createCustomSticker returns a
                                // StandardStickerFx.
                                sticker = (StandardStickerFx) TimelineContext.getInstance().getFxManager().createCustomSticker(bw, original, null);
                            }

                            @Override
                            public void changeStandardSticker(String id) {
                                if (sticker != null) {
                                    TimelineContext.getInstance().getFxManager().removeFxElement(sticker, false);
                                }
                                sticker = TimelineContext.getInstance().getFxManager().createSticker(id);
                            }
                        });
                        pages.add(Pair.create(data.getPreviewImage(), fragment));
                    }
                }
                // Runs even when no tags come back, which leaves only the placeholder page.
                toShowTagItem(pages);
            }
        });
    }

    public static StickerDialog getInstance(int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", height);
        StickerDialog instance = new StickerDialog();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * 替换背景
     */
    private void setTabBackgroundIds() {
        // Uses reflection to set TabLayout's private tabBackgroundResId so the tabs use the
        // sticker selector background. If the field cannot be found or set, the stack trace is
        // printed and the default background stays.
        try {
            Field mTabBackgroundIds = tabLayout.getClass().getDeclaredField("tabBackgroundResId");
            mTabBackgroundIds.setAccessible(true);
            mTabBackgroundIds.set(tabLayout, R.drawable.timeline_selector_sticker_tab_bg);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void toShowTagItem(List<Pair<String, Fragment>> pages) {
        // Skips setup if the dialog is no longer attached when the response arrives.
        if (getActivity() == null) return;
        // Swaps the background only when at least one sticker group exists beyond the placeholder.
        if (pages.size() > 1) {
            setTabBackgroundIds();
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager()).build(pages);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the first sticker group rather than on the placeholder page.
        viewPager.setCurrentItem(1);
        for (int i = 0; i < pages.size(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customTabView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_item_sticker_tab_item, tabLayout, false);
            // The cast relies on the tab item layout having an ImageView as its root.
            ImageView ivStickerTab = (ImageView) customTabView;
            if (i == 0) {
                // Tab 0 shows the add-custom icon and opens the picker on click.
                Glide.with(ivStickerTab).load(R.drawable.timeline_ic_sticker_add_custom).into(ivStickerTab);
                customTabView.setOnClickListener(this::onAddCustomClicked);
            } else {
                // For the other tabs, the pair's first value is the group preview image, which
                // Glide loads.
                Glide.with(ivStickerTab).load(pages.get(i).first).into(ivStickerTab);
            }
            if (tab != null) {
                tab.setCustomView(customTabView);
            }
        }
        // Swiping starts disabled because page 1 is shown first. The listener below keeps it
        // disabled on page 1 and enables it on any other page.
        viewPager.setScrollable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 1) {
                    viewPager.setScrollable(false);
                } else {
                    viewPager.setScrollable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void finish() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Without confirmation, the preview sticker is removed through the single-argument
        // removeFxElement.
        if (!success) {
            if (sticker != null) {
                TimelineContext.getInstance().getFxManager().removeFxElement(sticker);
            }
        }
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        // Code 273 carries a custom image under the key "img". It replaces the current preview
        // sticker in the same way a sticker pick does.
        if (event.getCode() == 273) {
            if (sticker != null) {
                TimelineContext.getInstance().getFxManager().removeFxElement(sticker, false);
            }
            sticker = (StandardStickerFx) TimelineContext.getInstance().getFxManager().createCustomSticker(null, event.getData().getString("img"), null);
        }
    }
}
