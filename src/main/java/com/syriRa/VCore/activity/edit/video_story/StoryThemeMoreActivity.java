/*
 * Activity that loads story decorate tags from ApiClient and, when the list is not empty, builds a
 * ViewPager with one StoryThemeOnlineFragment per tag, paired with an XTabLayout. The tab titles
 * come from the tag names through the adapter. Selecting a tab sends a MobclickAgent event
 * carrying that tag's id. Views are bound with ButterKnife in onCreate and unbound in onDestroy,
 * and the network callback checks the pager for null because it can arrive after unbinding.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.StoryDecorateTag;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StoryThemeMoreActivity extends BaseActivity {
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Null until tags arrive; the tab listener checks it before reading tags.
     */
    private StoryThemePagerAdapter pagerAdapter;
    Unbinder unbinder;


    /**
     * The result arrives asynchronously; a null or empty list leaves the pager without an adapter,
     * so no tabs are shown.
     */
    private void loadThemeTags() {
        ApiClient.getStoryDecorateTags()
                .subscribe(new ResultObserver2<ListResult<StoryDecorateTag>>() {
                    @Override
                    public void onResult(ListResult<StoryDecorateTag> result) {
                        // viewPager is null once onDestroy has run unbind, so a late response is
                        // ignored here instead of touching cleared views.
                        if (viewPager != null && result.list != null && result.list.size() > 0) {
                            pagerAdapter = new StoryThemePagerAdapter(getSupportFragmentManager(), result.list);
                            viewPager.setAdapter(pagerAdapter);
                            // setupWithViewPager builds the tabs from the adapter's getPageTitle,
                            // one tab for each tag.
                            xTabLayout.setupWithViewPager(viewPager);
                        }
                    }
                });
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, StoryThemeMoreActivity.class);
        // The int is stored under the key "type" in the launch Intent.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_theme_more);
        unbinder = ButterKnife.bind(this);
        // The call only starts the request, so the tab listener below is set before any tabs
        // exist.
        loadThemeTags();

        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tab positions match list positions because each tab is built from the same
                // adapter, so tags.get(tab.getPosition()) gives the selected tag.
                if (pagerAdapter != null && pagerAdapter.tags != null && pagerAdapter.tags.size() > 0) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Story_Theme_More_Tag", pagerAdapter.tags.get(tab.getPosition()).getId());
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields, which makes the network callback's viewPager check fail after
        // this point.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_back})
    public void onViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Shares the fetched tag list with the tab listener through the tags field.
     */
    class StoryThemePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        List<StoryDecorateTag> tags;

        public StoryThemePagerAdapter(FragmentManager fm, List<StoryDecorateTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Passes only the tag name to the fragment, which uses it as the query for its themes.
            return StoryThemeOnlineFragment.newInstance(tags.get(position).getName());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
