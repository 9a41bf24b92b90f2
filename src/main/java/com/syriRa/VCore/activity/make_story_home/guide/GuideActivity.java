/*
 * Tutorial screen that fetches the guide items, keeps the ones flagged for display and shows one
 * GuideVideoFragment per item in a ViewPager, with a tab strip of item titles. When the list
 * arrives, it builds the adapter, styles the tabs and jumps to the page whose func_id matches the
 * funcId intent extra. Every page change pauses the fragments created so far. An event with code
 * 388, which GuideVideoFragment posts after starting an action, closes the screen.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.GuideItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syriRa.VCore.view.TemplateTitle;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.report_detail_title)
    TemplateTitle reportDetailTitle;
    @BindView(R.id.vp_videos)
    ViewPager vpVideos;
    @BindView(R.id.label_tablayout)
    TabPageIndicator labelTablayout;

    private GuidePagerAdapter pagerAdapter;
    /**
     * Filled by getItem as the pager creates pages. It stays null until a non-empty result
     * arrives, so readers must check it.
     */
    private ArrayList<GuideVideoFragment> fragments;
    /**
     * Holds only the visible items. It is shared with the adapter, which reads it for the page
     * count and the titles.
     */
    private final ArrayList<GuideItem> items = new ArrayList<GuideItem>();


    class GuidePagerAdapter extends FragmentPagerAdapter {

        List<GuideItem> items;

        public GuidePagerAdapter(FragmentManager fm, List<GuideItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Builds a new fragment for the item and records it in fragments. FragmentPagerAdapter
         * calls this only when the fragment manager does not already hold the page.
         */
        @Override
        public Fragment getItem(int position) {
            GuideVideoFragment guideFragment = GuideVideoFragment.newInstance(items.get(position));
            fragments.add(guideFragment);
            return guideFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }

    /**
     * Guarded on pagerAdapter because fragments is created in the same step, just before it. Null
     * entries are skipped.
     */
    private void pauseAllVideos() {
        if (pagerAdapter != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if(fragments.get(i)!= null) {
                    fragments.get(i).pauseVideo();
                }
            }
        }
    }

    private void styleTabLayout() {
        labelTablayout.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        labelTablayout.setIndicatorColor(Color.parseColor("#F50D86"));
        labelTablayout.setTextColorSelected(Color.parseColor("#FFFFFF"));
        labelTablayout.setTextColor(Color.parseColor("#87FFFFFF"));
        labelTablayout.setTextSize(DensityUtils.sp2px(16.0F));
        // Indicator and underline heights of zero hide both lines, so the selected tab shows
        // through its text color and the selected background set in initData.
        labelTablayout.setIndicatorHeight(0);
        labelTablayout.setUnderlineHeight(0);
    }

    private void initData() {
        final String funcId = getIntent().getStringExtra("funcId");
        ApiClient.listGuideFuncs().subscribe(new ResultObserver2<ListResult<GuideItem>>() {
            @Override
            public void onResult(ListResult<GuideItem> result) {
                super.onResult(result);
                // Only items whose getIs_show is true are kept, in list order.
                for (GuideItem item : result.list) {
                    if (item.getIs_show()) {
                        items.add(item);
                    }
                }

                // With no visible items, the adapter is never set and fragments stays null, so the
                // page limit below gets 0 and the func_id loop does nothing.
                if (items != null && items.size() > 0) {
                    fragments = new ArrayList<>();
                    pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), items);
                    vpVideos.setAdapter(pagerAdapter);
                    labelTablayout.setTextSelectBack(R.drawable.base_btn_round_gray_selected);
                    labelTablayout.setViewPager(vpVideos);
                    styleTabLayout();

                }
                // Keeps up to six pages on each side of the current one alive. With 4 items the
                // limit is 4; with 10 items it is 6.
                vpVideos.setOffscreenPageLimit(items.size() <= 6 ? items.size() : 6);

                // Matches against the fragments created so far rather than against items. If
                // several match, the last match sets the current page.
                for (int i = 0; fragments != null && i < fragments.size(); i++) {
                    if (!TextUtils.isEmpty(funcId) && funcId.equals(fragments.get(i).getGuideItem().func_id)) {
                        vpVideos.setCurrentItem(i);
                    }
                }
            }
        });
        //设置ViewPager幕后动画
        ScalePageTransformer transformer = new ScalePageTransformer(this);
        // The false argument keeps the default drawing order of pages.
        vpVideos.setPageTransformer(false, transformer);
        vpVideos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pauses every recorded fragment, the newly selected one included.
                pauseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Runs on the main thread and handles only code 388.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 388:
                finish();
                break;
            default:
                break;
        }
    }
}
