/*
 * Shows a dialog fragment whose tabs each page through the stickers of one tag. On view creation
 * it seeds a local first tab with id "-1" into a list that the pager adapter holds by reference.
 * It then requests the server's tags and appends them to that same list, so notifyDataSetChanged
 * alone grows the tab strip. It listens on EventBus between view creation and destruction and
 * dismisses itself on two notify codes. Tab selections are reported to analytics only when the
 * mode passed to setMode is 1.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTagStickerTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSelectTagStickerDlg extends BaseDialogFragment {
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    /**
     * Same list instance the pager adapter reads; index 0 is the local tab added in onViewCreated,
     * and server tags are appended after it from index 1.
     */
    private List<SearchTagStickerTag> tags;
    private int mode;
    /**
     * Builds one TagStickerFragment per tag, reading its page count and tab titles live from the
     * shared list.
     */
    class TagPagerAdapter extends FragmentPagerAdapter {
        List<SearchTagStickerTag> tags;

        public TagPagerAdapter(FragmentManager fm, List<SearchTagStickerTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 becomes the recent-history page, and index 1, the first server tag, is asked
            // to put a blank entry ahead of its first page. For example, with tags [local, A, B],
            // A gets hasNull true and B gets both flags false.
            return TagStickerFragment.newInstance(tags.get(i).getId(), i == 1, i == 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }

    private NewSelectTagStickerDlg.TagPagerAdapter pagerAdapter;

    private void initData() {
        ApiClient.listBwTags().subscribe(new ResultObserver<ListResult<SearchTagStickerTag>>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(ListResult<SearchTagStickerTag> result) {
                super.onResult(result);
                // Results that arrive after the view is gone, or that hold no tags, are dropped,
                // which leaves only the local tab.
                if (getView() != null && result.list != null && result.list.size() > 0) {
                    tags.addAll(result.list);
                    pagerAdapter.notifyDataSetChanged();
                    // Moves to the first server tag instead of staying on the local tab.
                    fragmentViewpager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Must be set before tabs are selected to have any effect; the default 0 skips the analytics
     * event.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Any other code is ignored.
        switch (event.getCode()) {
            case 370:
            case 406:
                dismissAllowingStateLoss();
                break;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        tags = new ArrayList<>();
        SearchTagStickerTag tag = new SearchTagStickerTag();
        tag.setId("-1");
        tag.setName("最近");
        tags.add(tag);
        // The adapter starts with only the local tab; initData later extends the same list it
        // holds.
        pagerAdapter = new NewSelectTagStickerDlg.TagPagerAdapter(getChildFragmentManager(), tags);
        fragmentViewpager.setAdapter(pagerAdapter);
        labelTablayout.setupWithViewPager(fragmentViewpager);
        labelTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (mode == 1) {
                    // The text is checked first because toString is called on it.
                    if (!TextUtils.isEmpty(tab.getText())) {
                        MobclickAgent.onEvent(getContext(), "Click_Story_Text_Label_Tag", tab.getText().toString());
                    }
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }
        });
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_cover_tag_sticker;
    }
}
