/*
 * Shows a dialog of decoration tag pages. It fetches the tag list from ApiClient.listTzTags and
 * keeps it in allTags. It then builds visibleTags by putting a locally made type-1 tag first,
 * appending the server tags, and dropping any tag whose name is in the hidden-name list stored
 * under the "HideDecorateTag" preference. TagPagerAdapter turns each visible tag into a
 * DecorateTagFragment page. The XTabLayout gets one icon tab per page plus a trailing settings tab
 * that opens DecorateTagManagerActivity instead of changing page. While its view exists, the
 * dialog listens on the default EventBus, rebuilds the pager on NotifyEvent code 512, and posts
 * code 516 with a picked local image path.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DecorateTagSelectDlg extends BaseDialogFragment {

    private XTabLayout tabLayout;
    private ViewPager viewPager; // 左右切换表情主题
    private ImageButton btnDecorateAll;
    private ImageButton btnSearch;
    private ImageButton btnClose;
    private ProgressBar progressBar;
    private TagPagerAdapter tagAdapter;
    /**
     * Position of the last real tab the user chose, starting at 0; the settings tab selects this
     * tab again so the tab strip never stays on the settings tab.
     */
    private int selectedTabIndex;
    private TextView tvLocal;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_book_decorate;
    }

    /**
     * Pager adapter with one DecorateTagFragment page per entry of tags; an empty or null list
     * gives zero pages.
     */
    class TagPagerAdapter extends FragmentPagerAdapter {

        private List<BookDecorateTag> tags = new ArrayList<>();
        /**
         * Incremented by every setTags call so that item ids from an older tag list never match
         * ids from the current one.
         */
        private int generation;

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTags(List<BookDecorateTag> tags) {
            // Keeps a reference to the caller's list rather than a copy, so the dialog's
            // visibleTags and this adapter see the same object.
            this.tags = tags;
            generation++;
        }

        @Override
        public long getItemId(int position) {
            // The generation goes in the high 32 bits and the position in the low bits, so
            // FragmentPagerAdapter looks up a new fragment tag after each setTags instead of
            // reusing a cached page; for example, generation 2 and position 3 give 8589934595.
            return ((long) generation << 32) | position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged drop and recreate all
            // pages, which the new item ids require.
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
         * For type 0 the preview string is loaded as an image path or URL with a black
         * placeholder; for any other type it must be a numeric string, because Integer.valueOf
         * throws NumberFormatException otherwise.
         */
        public View getTabView(int type, String pre_img) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_selector, null);
            ImageView iv = v.findViewById(R.id.iv_item_book_decorate_selector);
            if (type == 0) {
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), pre_img, iv);
            } else {
                ImageLoader.loadResourceImage(getContext(), Integer.valueOf(pre_img), iv);
            }
            return v;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registration here pairs with the unregister in onDestroyView, so onNotifyEvent only runs
        // while the views it touches exist.
        EventBus.getDefault().register(this);
        initViews(view);
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        tvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the picker for at most one photo; choosing nothing does nothing here.
                SelectMatissePhotoActivity.startPhotoPick(getActivity(), 1, "", new SelectMatissePhotoActivity.PhotoPickCallback() {

                    @Override
                    public void selectNothingAndFinishActivity() {
                    }

                    @Override
                    public void onPhotosSelected(List<String> photos) {
                        MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "导入");
                        // Only the first returned path is used; it is forwarded through EventBus
                        // code 516 rather than handled in this dialog.
                        String path = photos.get(0);
                        EventBus.getDefault().post(new NotifyEvent(516).put("localDecoratePath", path));
                    }
                });
            }
        });
        btnDecorateAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecorateTagOnlineActivity.start(getActivity());
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEmojiActivity.start(getActivity(), 1);
                dismiss();
            }
        });
    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        btnDecorateAll = (ImageButton) view.findViewById(R.id.ib_book_decorate_all);
        // The "all" and search buttons are hidden here, but bindClickListeners still attaches
        // their listeners.
        btnDecorateAll.setVisibility(View.GONE);
        tvLocal = view.findViewById(R.id.tv_decorate_local);
        tvLocal.setVisibility(View.VISIBLE);
        btnSearch = view.findViewById(R.id.ib_book_decorate_search);
        btnSearch.setVisibility(View.GONE);
        tabLayout = view.findViewById(R.id.ib_book_decorate_selector);
        btnClose = view.findViewById(R.id.close);

        viewPager = view.findViewById(R.id.vp_book_decorate_list);

        // The child fragment manager is used because the tag pages are nested inside this dialog
        // fragment.
        tagAdapter = new TagPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tagAdapter);
        viewPager.setOffscreenPageLimit(-1);
        viewPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * allTags holds the last non-empty server list; visibleTags is rebuilt from it each time the
     * pager is set up and is the list the adapter shows.
     */
    private final List<BookDecorateTag> allTags = new ArrayList<>();
    private final List<BookDecorateTag> visibleTags = new ArrayList<>();

    private void initData() {
        ApiClient.listTzTags()
                .subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
                    @Override
                    public void onResult(ListResult<BookDecorateTag> result) {
                        List<BookDecorateTag> tagList = result.list;
                        // A null or empty result leaves allTags and the current pages unchanged.
                        if (tagList != null && tagList.size() > 0) {
                            allTags.clear();
                            allTags.addAll(result.list);
                            initTagSelectorVP();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The view may already be destroyed when the request completes, so the bar
                        // is only hidden if it was bound.
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Rebuilds pages and tabs from allTags without a network call, so it is also used by the code
     * 512 event; it must run on the main thread.
     */
    private void initTagSelectorVP() {
        visibleTags.clear();
        // A local type-1 tag always takes page 0, ahead of every server tag.
        visibleTags.add(0, new BookDecorateTag(1));
        visibleTags.addAll(allTags);
        removeHiddenTags();
        tagAdapter.setTags(visibleTags);
        tagAdapter.notifyDataSetChanged();

        // setupWithViewPager recreates the tabs from the adapter's page titles; the loop then
        // swaps in icon views by position.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < visibleTags.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            BookDecorateTag tag = visibleTags.get(i);
            // Tags whose type is neither 0 nor 1 keep the default text tab.
            if (tab == null || tag == null) continue;

            if (tag.getType() == 1) {
                // The fixed numeric string goes through the non-zero branch of getTabView, which
                // parses it to an int.
                tab.setCustomView(tagAdapter.getTabView(1, "2131230985"));
            } else if (tag.getType() == 0) {
                tab.setCustomView(tagAdapter.getTabView(0, tag.getPre_img()));
            }

        }
        // 末尾追加的设置标签
        XTabLayout.Tab settingTab = tabLayout.newTab();
        // The settings tab has no page, so its position equals visibleTags.size(); with four
        // visible tags, it sits at position 4.
        settingTab.setCustomView(tagAdapter.getTabView(1, "2131230986"));
        tabLayout.addTab(settingTab);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // 点击设置标签：打开管理页面，并恢复之前选中的标签
                if (visibleTags.size() > 0 && visibleTags.size() == tab.getPosition()) {
                    // This branch runs only for the trailing settings tab, and only when at least
                    // one page exists.
                    MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "设置");
                    DecorateTagManagerActivity.start(getActivity(), (ArrayList) allTags);
                    // Selects the previously chosen tab again, so the pager never tries to show
                    // the nonexistent page behind the settings tab.
                    tabLayout.getTabAt(selectedTabIndex).select();
                    return;
                }
                // Page 0 is always the local leading tag and is logged with its own fixed label;
                // other tabs are logged by their text only when the text is non-empty.
                if (tab.getPosition() == 0) {
                    MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", "最近");
                } else {
                    if (!TextUtils.isEmpty(tab.getText())) {
                        MobclickAgent.onEvent(getContext(), "Click_Story_Sticker_Tag", tab.getText().toString());
                    }
                }
                viewPager.setCurrentItem(tab.getPosition());
                // Recorded only after the page switch, so the settings branch above never
                // overwrites it.
                selectedTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        //默认选中表情主题
        if (visibleTags.size() > 1) {
            // With at least one server tag visible, the first server page (position 1) is shown
            // instead of the leading local page.
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Exact, case-sensitive name match; a tag with a null name is never hidden.
     */
    private boolean isHiddenTag(List<String> hiddenTagNames, BookDecorateTag tag) {
        for (String name : hiddenTagNames) {
            if (name.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 512:
                // Code 512 only rebuilds from the cached allTags, so the hidden-name preference is
                // read again while server data is not.
                initTagSelectorVP();
                break;
        }
    }

    private void removeHiddenTags() {
        // Reads the hidden names on every rebuild, so changes saved elsewhere take effect on the
        // next code 512 event.
        List<String> hiddenTags = loadHiddenTagNames();
        Iterator<BookDecorateTag> iterator = visibleTags.iterator();
        while (iterator.hasNext()) {
            BookDecorateTag tag = iterator.next();
            if (isHiddenTag(hiddenTags, tag)) {
                iterator.remove();
            }
        }
    }

    private List<String> loadHiddenTagNames() {
        String json = SpUtils.getInstance().getString("HideDecorateTag", "");
        // A missing or empty preference means no tag is hidden.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        return (List<String>) JsonUtils.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
