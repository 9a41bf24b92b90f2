/*
 * Shows the recommended music page: it fetches the list of music tags from the server, builds one
 * WebMusicFragment per tag inside a nested pager and gives each tab a custom image view. A failed
 * fetch shows the no-network layout, whose retry label runs the same load again. Tab building
 * needs the bound views, so it does nothing if the server answers after the view is gone. Pausing
 * this fragment stops all sound, and hiding it pauses the current tag page.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ShortMusicTag;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectWebMusicFragment extends BaseCompatFragment {

    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;
    Unbinder unbinder5;

    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPagers;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.ll_no_net)
    LinearLayout noNetLayout;
    @BindView(R.id.tv_try_again)
    TextView tvTryAgain;

    /**
     * Rebuilt empty on each load and filled only on success, so a failed load leaves it empty.
     */
    private List<ShortMusicTag> tags;
    private FragmentPagerAdapter pagerAdapter;
    private List<BaseCompatFragment> tabFragments;
    /**
     * The tab layout that already has the selection listener; comparing against it stops a retry
     * from adding a second listener, and onDestroyView resets it so a recreated view gets one.
     */
    private XTabLayout listenedTabLayout;

    private void loadTags() {
        tags = new ArrayList<>();
        showProgressDialog();
        // Both callbacks check noNetLayout for null because the response can arrive after
        // onDestroyView has unbound it.
        ApiClient.listMaterialTypes().subscribe(new ResultObserver<ListResult<ShortMusicTag>>() {
            @Override
            public void onResult(ListResult<ShortMusicTag> result) {
                dismissProgressDialog();

                tags.addAll(result.list);
                setupTabs();
                if(noNetLayout != null)noNetLayout.setVisibility(View.GONE);
            }
            @Override
            public void onFailed(Result result) {
                dismissProgressDialog();
                if(noNetLayout != null)noNetLayout.setVisibility(View.VISIBLE);
                // With the tag list empty this still runs, which clears any tabs left from an
                // earlier successful load.
                setupTabs();
            }
        });
    }

    private void setupTabs() {
        // Returns if the views are not bound, as happens when a response comes after the view is
        // destroyed.
        if (mViewPagers == null || xTabLayout == null) return;
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
        }else{
            tabFragments.clear();
        }
        // Each tag yields one page: its type becomes the page subtitle and its name the second
        // title, so tags and tabs share indexes.
        for(ShortMusicTag tag : tags){
            BaseCompatFragment fragment = WebMusicFragment.newInstance(getContext());
            fragment.setSubtitle(tag.type);
            fragment.setTitle2(tag.name);
            tabFragments.add(fragment);
        }
        pagerAdapter = new FragmentListPagerAdapter2(getChildFragmentManager(), tabFragments);
        mViewPagers.setAdapter(pagerAdapter);
        xTabLayout.setupWithViewPager(mViewPagers);
        if (listenedTabLayout != xTabLayout) {
            listenedTabLayout = xTabLayout;
            xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(XTabLayout.Tab tab) {
                    if(!TextUtils.isEmpty(tab.getText())) {
                        MobclickAgent.onEvent(getContext(), "Click_Add_Music_Recommend_Tag", tab.getText().toString());
                    }
                    // Selection is drawn by the custom view's item layout, so it is toggled there
                    // rather than left to the tab's own state.
                    ConstraintLayout cons = tab.getCustomView().findViewById(R.id.item);
                    cons.setSelected(true);
                }

                @Override
                public void onTabUnselected(XTabLayout.Tab tab) {
                    ConstraintLayout cons = tab.getCustomView().findViewById(R.id.item);
                    cons.setSelected(false);
                }

                @Override
                public void onTabReselected(XTabLayout.Tab tab) {

                }
            });
        }
        // Custom views are attached after setupWithViewPager has created the tabs, and the first
        // tab's item is marked selected here by hand.
        for (int i = 0; i < tags.size(); i++) {
            XTabLayout.Tab tab = xTabLayout.getTabAt(i);
            ShortMusicTag tag = tags.get(i);
            if (tab != null && tag != null) {
                View tabView = createTabView(tag.img_url);
                tab.setCustomView(tabView);
                if(i == 0){
                    ConstraintLayout view = tab.getCustomView().findViewById(R.id.item);
                    view.setSelected(true);
                }

            }
        }
        mViewPagers.setOffscreenPageLimit(3);
    }

    public static SelectWebMusicFragment newInstance() {
        Bundle args = new Bundle();
        SelectWebMusicFragment fragment = new SelectWebMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a fresh tab view whose image is loaded from the tag's URL, with a black placeholder
     * until it arrives.
     */
    public View createTabView(String srcUrl) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.item_web_music_tag_selector,
                null);
        ImageView tv = (ImageView) view.findViewById(R.id.iv_item_web_music_tag_selector);
        ImageLoader.loadImageWithBlackPlaceholder(
                getContext(),
                srcUrl,
                tv);

        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_web_music, null);
        unbinder5 = ButterKnife.bind(this, view);
        // The first load starts as soon as the views are bound; the retry label starts another
        // one, which resets the tag list.
        loadTags();
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTags();

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder5.unbind();
        listenedTabLayout = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every sound in the shared player, not only those started from this page.
        SoundPlayer2.getInstance().stopAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the host hides this page, the current tag page is paused directly; any exception
        // thrown while doing so is ignored.
        if (!isVisibleToUser) {
            try {
                if (mViewPagers != null) {
                    if (tabFragments != null && tabFragments.size() > 0) {
                        tabFragments.get(mViewPagers.getCurrentItem()).onPause();
                    }
                }
            } catch (Exception e) {}
        }
    }
}
