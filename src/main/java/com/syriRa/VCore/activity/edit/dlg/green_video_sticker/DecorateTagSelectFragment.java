/*
 * Shows sticker tag categories as a tab strip over a pager of per-tag sticker pages, plus an entry
 * for importing a local photo. Tags fetched from the server go into allTags. initTagSelectorVP
 * then copies them into visibleTags behind a fixed recent entry, drops names stored as hidden in
 * shared preferences, hands the list to the pager adapter and rebuilds the tabs with icon views.
 * An extra settings tab sits after the last page; selecting it opens the tag manager with the full
 * list instead of changing page. Event code 512 repeats the rebuild from the cached list, and a
 * picked local image is posted as event 516 with its path.
 */
package com.syriRa.VCore.activity.edit.dlg.green_video_sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagFragment;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagManagerActivity;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagOnlineActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸选择fragment
 */
public class DecorateTagSelectFragment extends BaseCompatFragment {


    public static DecorateTagSelectFragment newInstance() {
        DecorateTagSelectFragment fragment = new DecorateTagSelectFragment();
        return fragment;
    }

    private ImageButton btnAll;
    private TextView tvLocal;
    private ImageButton btnSearch;
    private XTabLayout tabLayout;
    private ImageButton btnClose;
    private ViewPager viewPager;

    private DecorateTagPagerAdapter pagerAdapter;


    /**
     * Every tag from the last non-empty server result, unfiltered; each rebuild starts from it and
     * the manager screen receives it.
     */
    private final List<BookDecorateTag> allTags = new ArrayList<>();
    /**
     * Tags actually shown: the recent entry at index 0, then allTags minus hidden names. The
     * adapter keeps this same list object, so edits to it should be followed by
     * notifyDataSetChanged.
     */
    private final List<BookDecorateTag> visibleTags = new ArrayList<>();

    private ProgressBar progressBar;

    /**
     * Removes through the iterator, so in-place removal while looping is allowed; the hidden list
     * is read from preferences again for each tag checked.
     */
    private void removeHiddenTags() {
        for (Iterator<BookDecorateTag> it = visibleTags.iterator(); it.hasNext(); ) {
            BookDecorateTag decorateTag = it.next();
            if (isTagHidden(loadHiddenTagNames(), decorateTag)) {
                it.remove();
            }
        }
    }

    /**
     * Hidden tag names are stored as a JSON string array under the key HideDecorateTag; a missing
     * or empty value yields an empty list, so nothing is hidden.
     */
    private List<String> loadHiddenTagNames() {
        String string = SpUtils.getInstance().getString("HideDecorateTag", "");
        if (TextUtils.isEmpty(string)) {
            return new ArrayList<>();
        }
        return (List<String>) JsonUtils.fromJson(string, new TypeToken<List<String>>() {
        }.getType());
    }


    /**
     * Index of the last tab that moved the pager, starting at 0; it is re-selected after the
     * settings tab is tapped, because that tab has no page.
     */
    private int currentTabIndex;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_book_decorate;
    }

    private void bindClickListeners() {
        tvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a single photo; the first path is broadcast as event 516, which
                // GreenVideoStickerDialog passes to its callback as the chosen sticker.
                SelectMatissePhotoActivity.startPhotoPick(getActivity(), 1,
                        "", new SelectMatissePhotoActivity.PhotoPickCallback() {
                            @Override
                            public void onPhotosSelected(List<String> photos) {
                                MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "导入");
                                String path = photos.get(0);
                                EventBus.getDefault().post(new NotifyEvent(516)
                                        .put("localDecoratePath", path));
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {

                            }
                        });
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecorateTagOnlineActivity.start(getActivity());
            }
        });


    }

    /**
     * Hides the all, search and close buttons, shows the local import text, fixes the pager height
     * at 195dp and feeds pager swipes back to the tab strip. It must run before initData's result
     * arrives, because initTagSelectorVP uses the adapter and tabLayout set here.
     */
    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        btnAll = view.findViewById(R.id.ib_book_decorate_all);
        btnAll.setVisibility(View.GONE);
        tvLocal = view.findViewById(R.id.tv_decorate_local);
        tvLocal.setVisibility(View.VISIBLE);
        btnSearch = view.findViewById(R.id.ib_book_decorate_search);
        btnSearch.setVisibility(View.GONE);
        tabLayout = view.findViewById(R.id.ib_book_decorate_selector);

        btnClose = view.findViewById(R.id.close);
        btnClose.setVisibility(View.GONE);
        viewPager = view.findViewById(R.id.vp_book_decorate_list);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(195.0F);
        viewPager.setLayoutParams(layoutParams);

        pagerAdapter = new DecorateTagPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(-1);
        viewPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }


    /**
     * Adapter whose page set is replaced as a whole by setTags. Each replacement bumps generation,
     * and getItemId folds that into the id, so FragmentPagerAdapter, which finds existing
     * fragments by item id, builds fresh pages instead of reusing ones made for the old list.
     */
    class DecorateTagPagerAdapter extends FragmentPagerAdapter {

        private List<BookDecorateTag> tags = new ArrayList<>();

        private long generation;

        public DecorateTagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTags(List<BookDecorateTag> tags) {
            // Keeps the reference, not a copy; with visibleTags passed in, later edits to
            // visibleTags are seen here directly.
            this.tags = tags;
            generation++;
        }

        @Override
        public long getItemId(int position) {
            // Generation goes in the high 32 bits and position in the low bits: generation 2,
            // position 3 gives 2 × 2^32 + 3 = 8589934595, so ids from different lists do not
            // collide.
            return (generation << 32) + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone on notifyDataSetChanged, so the pager drops them
            // all and asks for pages under the new ids.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return DecorateTagFragment.newInstance(tags.get(position).getType(), tags.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        /**
         * loadType 0 loads imgUrl as a network image. Any other value parses it with
         * Integer.valueOf as a resource id, which throws NumberFormatException if the text is not
         * numeric.
         */
        public View getTabView(int loadType, String imgUrl) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_book_decorate_selector, null);
            ImageView iv = view.findViewById(R.id.iv_item_book_decorate_selector);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (loadType == 0) {
                //加载网络图片
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), imgUrl, iv);
            } else {
                //加载本地资源
                ImageLoader.loadResourceImage(getContext(), Integer.valueOf(imgUrl), iv);
            }
            return view;
        }
    }

    /**
     * Exact, case-sensitive match of the tag name against each hidden entry; an empty list hides
     * nothing.
     */
    private boolean isTagHidden(List<String> hides, BookDecorateTag decorateTag) {
        for (String hide : hides) {
            if (hide.equals(decorateTag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The progress bar is hidden in onComplete. A null or empty list leaves allTags and the tabs
     * as they were, so on a first load with no tags the pager keeps zero pages.
     */
    private void initData() {
        ApiClient.listTzTags()
                .subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
                    @Override
                    public void onComplete() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResult(ListResult<BookDecorateTag> result) {
                        if (result.list != null && result.list.size() > 0) {
                            allTags.clear();
                            allTags.addAll(result.list);
                            initTagSelectorVP();
                        }
                    }
                });
    }

    /**
     * Rebuilds pages and tabs from allTags. Example: with tags A, B and C, and B hidden,
     * visibleTags becomes recent, A, C, giving pages 0 to 2. The settings tab then lands at
     * position 3, and the pager opens on page 1, which is tag A.
     */
    private void initTagSelectorVP() {
        visibleTags.clear();
        // Type 1 marks the recent entry; inserting it first keeps tab position 0 as recent, which
        // the tab listener relies on.
        visibleTags.add(0, new BookDecorateTag(1));  // 最近
        visibleTags.addAll(allTags);
        removeHiddenTags();
        pagerAdapter.setTags(visibleTags);
        pagerAdapter.notifyDataSetChanged();
        // Re-creates the tabs from the adapter's pages, so the custom views and the settings tab
        // have to be added after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Only tabs of type 1 (local resource icon) and type 0 (the tag's preview image) get icon
        // views; tags of any other type keep the default tab.
        for (int i = 0; i < visibleTags.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            BookDecorateTag tag = visibleTags.get(i);
            if (tab != null && tag != null) {
                if (tag.getType() == 1) {  // 最近
                    tab.setCustomView(pagerAdapter.getTabView(1, "2131230985"));
                } else if (tag.getType() == 0) {  // 普通标签
                    tab.setCustomView(pagerAdapter.getTabView(0, tag.getPre_img()));
                }
            }
        }

        // 设置按钮
        XTabLayout.Tab editItem = tabLayout.newTab();
        // The settings tab has no page behind it; its index equals visibleTags.size().
        editItem.setCustomView(pagerAdapter.getTabView(1, "2131230986"));
        tabLayout.addTab(editItem);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Matches only the settings tab. Opening the manager and re-selecting
                // currentTabIndex keeps the strip in step with the pager, which did not move.
                if (visibleTags.size() > 0 && visibleTags.size() == tab.getPosition()) {
                    MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "设置");
                    // allTags is declared as a List but created as an ArrayList, so the cast
                    // holds.
                    DecorateTagManagerActivity.start(getActivity(), (ArrayList<BookDecorateTag>) allTags);
                    tabLayout.getTabAt(currentTabIndex).select();
                } else {
                    if (tab.getPosition() == 0) {
                        MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "最近");
                    } else if ((!TextUtils.isEmpty(tab.getText()))) {
                        MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", tab.getText().toString());
                    }
                    viewPager.setCurrentItem(tab.getPosition());
                    currentTabIndex = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        // Opens on the first real tag when there is one, otherwise on recent.
        if (visibleTags.size() > 1) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view lifetime registers once;
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        initViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Rebuilds from the cached allTags without a network call, reading the hidden names
            // again.
            case 512:
                initTagSelectorVP();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter and tab layout already exist when the result
        // arrives.
        initData();
    }
}
