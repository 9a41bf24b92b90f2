/*
 * Shows text tag sticker categories in a tab strip over a pager of TagStickerFragment pages. A
 * local recent entry with id -1 is placed first. Tags fetched from the server are appended to the
 * same list the adapter reads, and the pager then jumps to the first fetched tag. The two view
 * fields are injected through the ButterKnife binding class.
 */
package com.syriRa.VCore.activity.edit.dlg.green_video_sticker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_story.TagSticker.TagStickerFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTagStickerTag;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签字幕
 */
public class NewSelectTagStickerFragment extends BaseCompatFragment {

    /**
     * Filled by NewSelectTagStickerFragment_ViewBinding; ButterKnife needs these fields
     * non-private, and they must be bound before onViewCreated uses them.
     */
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    private NewSelectTagStickerPagerAdapter pagerAdapter;
    /**
     * Created in onViewCreated and shared with the adapter by reference, so appending here and
     * calling notifyDataSetChanged adds pages.
     */
    private List<SearchTagStickerTag> tags;

    public static NewSelectTagStickerFragment newInstance() {
        return new NewSelectTagStickerFragment();
    }

    private void initData() {
        ApiClient.listBwTags()
                .subscribe(new ResultObserver<ListResult<SearchTagStickerTag>>() {
                    @Override
                    public void onFailed(Result error) {
                        super.onFailed(error);
                    }

                    @Override
                    public void onResult(ListResult<SearchTagStickerTag> result) {
                        super.onResult(result);
                        // A null or empty result keeps only the recent page. Example: three
                        // fetched tags give four pages, and setCurrentItem(1) selects the first
                        // fetched one.
                        if (result.list != null && result.list.size() > 0) {
                            tags.addAll(result.list);
                            pagerAdapter.notifyDataSetChanged();
                            fragmentViewpager.setCurrentItem(1);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recent placeholder is built locally with id -1, so it holds position 0 before any
        // network result.
        tags = new ArrayList<>();
        SearchTagStickerTag tag = new SearchTagStickerTag();
        tag.setId("-1");
        tag.setName("最近");
        tags.add(tag);
        pagerAdapter = new NewSelectTagStickerPagerAdapter(getChildFragmentManager(), tags);
        fragmentViewpager.setAdapter(pagerAdapter);
        labelTablayout.setupWithViewPager(fragmentViewpager);

        labelTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_cover_tag_sticker;
    }

    /**
     * Without a getItemId override, fragments are matched by position; appending tags leaves
     * existing positions unchanged, so earlier pages stay valid.
     */
    class NewSelectTagStickerPagerAdapter extends FragmentPagerAdapter {

        List<SearchTagStickerTag> tags;

        public NewSelectTagStickerPagerAdapter(FragmentManager fm, List<SearchTagStickerTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the tag id and two flags: the first is true only at position 1, the first
            // fetched tag, and the second only at position 0, the recent entry.
            return TagStickerFragment.newInstance(tags.get(position).getId(), position == 1, position == 0);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
