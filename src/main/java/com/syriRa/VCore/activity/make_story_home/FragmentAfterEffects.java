/*
 * Shows a tab strip over a ViewPager whose pages are AEListItemFragment lists: a fixed recommend
 * page first, then one page per tag from ApiClient.listAeTags. onResume calls initData while there
 * is no adapter or it has no pages. initData builds the adapter from the fragments and tabTitles
 * lists and, if online, calls loadHomeTags. loadHomeTags empties and refills those same list
 * objects and then calls notifyDataSetChanged. view_empty is shown when offline or when the
 * request errors or fails, and its try-again button reruns loadHomeTags.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.main.FragmentTabPagerAdapter;
import com.syriRa.VCore.activity.make_ae.AEListItemFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentAfterEffects extends BaseCompatFragment {

    /**
     * Created anew in each initData call, so it is null until initData has run once.
     */
    private List<String> tabTitles;

    /**
     * Final and never replaced, so every adapter built by initData is handed this same list
     * object.
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();

    private FragmentTabPagerAdapter adapter;

    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;

    @BindView(R.id.view_empty)
    LinearLayout view_empty;

    private void loadHomeTags() {
        // Emptying both lists first makes a retry rebuild the tabs rather than append a second set
        // after the old ones.
        if (tabTitles != null) {
            tabTitles.clear();
        }
        if (fragments != null) {
            fragments.clear();
        }
        ApiClient.listAeTags().subscribe(new ResultObserver<ListResult<HomeTag>>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // The null check covers a response that arrives after unbind has cleared
                // view_empty.
                if (view_empty != null && !isDetached()) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onResult(ListResult<HomeTag> result) {
                super.onResult(result);
                if (view_empty != null) {
                    view_empty.setVisibility(View.GONE);
                }
                // The recommend page is always added first, at index 0. With tags A and B the
                // titles become 推荐, A, B, and the fragments are added in the same order, so title
                // i stays paired with fragment i.
                tabTitles.add("推荐");
                AEListItemFragment recommendFragment = AEListItemFragment.newInstance("recommend");
                fragments.add(recommendFragment);
                // A null or empty tag list still leaves the single recommend page.
                if (result.list != null && result.list.size() > 0) {
                    for (HomeTag tag : result.list) {
                        AEListItemFragment aeListItemFragment = AEListItemFragment.newInstance(tag.id);
                        tabTitles.add(tag.name);
                        fragments.add(aeListItemFragment);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_after_effects;
    }

    private void initData() {
        tabTitles = new ArrayList<>();
        adapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments,tabTitles);
        fragmentViewpager.setAdapter(adapter);
        fragmentViewpager.setCurrentItem(0);
        labelTablayout.setupWithViewPager(fragmentViewpager);

        // When offline, no request is made and the adapter still has no pages, so the next
        // onResume runs initData again.
        if (!NetworkUtils.isConnected()) {
            view_empty.setVisibility(View.VISIBLE);
            return;
        } else {
            view_empty.setVisibility(View.GONE);
        }

        loadHomeTags();
    }


    /**
     * The tab listener is added once per view; initData can run again on later resumes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The event is sent only for tabs that have text, and that text is its value.
                if (!TextUtils.isEmpty(tab.getText())) {
                    MobclickAgent.onEvent(activity, "Click_AE_Tag", tab.getText().toString());
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds only before any adapter exists or while it reports zero pages, such as after an
        // offline start; once tabs have loaded, later resumes keep them.
        if (adapter == null || adapter.getCount() == 0) {
            initData();
        }
    }
    @OnClick({R.id.tryAgainBt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tryAgainBt:
                // Calls loadHomeTags directly, without the connectivity check that initData makes
                // first.
                loadHomeTags();
                break;
        }
    }
}
