/*
 * Shows a tabbed pager of home tags fetched from the server, and can open on a requested tag.
 * start packs an optional tagId extra. onCreate reads that extra, requests the hot tag list, keeps
 * the tags whose type is "1" and appends a fixed tag with id new_99999. It then hands the list to
 * TagPagerAdapter, which makes one HomeTagFragment per tag and uses each tag's name as its tab
 * title. The tabs are wired to the pager only after the reply arrives, and tab selections and
 * toolbar clicks are logged as analytics events.
 */
package com.syriRa.VCore.activity.home_topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.HomeTagResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeListActivity extends BaseActivity {
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    /**
     * Filled only inside the tag request callback. The adapter holds this same list, so its order
     * sets the tab order and the index that tagId is matched against.
     */
    private ArrayList<HomeTag> homeTags;

    /**
     * Null unless the launching intent carried a non-empty tagId; it is compared with tag ids once
     * the tags arrive.
     */
    private String tagId;

    /**
     * A null or empty tagId adds no extra, so the activity opens on the first tab.
     */
    public static void start(Context context, String tagId) {
        Intent intent = new Intent(context, HomeListActivity.class);
        if (!TextUtils.isEmpty(tagId)) {
            intent.putExtra("tagId", tagId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("tagId")) {
            tagId = getIntent().getStringExtra("tagId");
        }

        // Created before the request so that the callback always has a list to add to.
        homeTags = new ArrayList<>();
        ApiClient.listHotTags().subscribe(new ResultObserver2<HomeTagResult>() {
            @Override
            public void onResult(HomeTagResult result) {
                super.onResult(result);
                // A null or empty reply leaves the pager without an adapter, so no tabs appear.
                // The appended tag below is added whenever the reply has at least one entry, even
                // if none of them is type "1".
                if (result.list != null && result.list.size() > 0) {
                    for (HomeTag tag : result.list) {
                        if ("1".equals(tag.type)) {
                            homeTags.add(tag);
                        }
                    }
                    // Appended after the server tags, so it is always the last tab; for example,
                    // two type "1" tags give three tabs, with this one at index 2.
                    HomeTag hometag = new HomeTag();
                    hometag.id = "new_99999";
                    hometag.name = "最新";
                    homeTags.add(hometag);
                    if (homeTags.size() > 0) {
                        TagPagerAdapter pagerAdapter = new TagPagerAdapter(getSupportFragmentManager(),
                                homeTags);
                        fragmentViewpager.setAdapter(pagerAdapter);
                        // setupWithViewPager builds the tabs from getPageTitle, so it has to
                        // follow setAdapter.
                        labelTablayout.setupWithViewPager(fragmentViewpager);
                        // The first tag whose id equals tagId becomes the current page, and with
                        // no match the pager stays at index 0. Passing "new_99999" selects the
                        // appended tag.
                        if (!TextUtils.isEmpty(tagId)) {
                            int size = homeTags.size();
                            for (int i = 0; i < size; i++) {
                                if (tagId.equals(homeTags.get(i).id)) {
                                    int index = i;
                                    fragmentViewpager.setCurrentItem(index);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Registered at once, before any tabs exist. Only selections with non-empty tab text are
        // logged, with that text as the event label.
        labelTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (!TextUtils.isEmpty(tab.getText())) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_VideoList_Tag", tab.getText().toString());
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

    /**
     * One handler for the three toolbar views, dispatched by view id.
     */
    @OnClick({R.id.ib_feedback, R.id.tv_search, R.id.iv_back})
    public void onViewCilck(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_search: {
                MobclickAgent.onEvent(getApplicationContext(), "Click_VideoList_Search");
                HomeSearchActivity.start(this);
                break;
            }
            case R.id.ib_feedback: {
                MobclickAgent.onEvent(getApplicationContext(), "Click_VideoList_Feedback");
                HomeFeedbackActivity.start(this);
                break;
            }
        }
    }

    /**
     * Reads the same list the activity filled, so the page count and titles follow it. Each page
     * is a HomeTagFragment built from the tag at that position.
     */
    class TagPagerAdapter extends FragmentPagerAdapter {

        List<HomeTag> tags;

        public TagPagerAdapter(FragmentManager fm, List<HomeTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return HomeTagFragment.newInstance(tags.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }
    }
}
