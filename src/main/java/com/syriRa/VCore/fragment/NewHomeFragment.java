/*
 * Builds the home screen: a top banner carousel, a capped carousel of recommended posters with a
 * grid of recommended stories, a horizontal row of hot tags, and a view pager with one story list
 * per video category tab. onViewCreated registers for EventBus, sizes views in initView, then
 * setupContent starts the loads: the top banners are always followed by the hot tags, and the
 * recommended banners are always followed by the recommended stories, whether the first request
 * succeeds or fails. The video tags load separately and rebuild the pager tabs. Pull-to-refresh
 * reruns the same three starting loads. The app bar offset listener and the tab listeners share
 * the collapsed flag to decide when the floating tag row, the back-to-top button and the refresh
 * icon on the first tab are shown.
 */
package com.syriRa.VCore.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeSearchActivity;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.adapter.HomeTagAdapter;
import com.syriRa.VCore.adapter.HotRecommendedAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.HomeTagResult;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.VcoreScrollSpeedLinearLayoutManger;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the top banner pages and routes each click to the banner at the
 * same index.
 */
public class NewHomeFragment extends LazyFragment implements OnItemClickListener {
    @BindView(R.id.cv_home_banner)
    CardView cvHomeBanner;
    @BindView(R.id.banner)
    ConvenientBanner<String> mBanner;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.vp_home_video)
    ViewPager vpHomeVideo;
    @BindView(R.id.home_video_tab_layout)
    XTabLayout homeVideoTabLayout;
    @BindView(R.id.main_smart_refresh)
    SmartRefreshLayout mainSmartRefresh;
    @BindView(R.id.view_empty)
    LinearLayout view_empty;
    @BindView(R.id.label_tablayout)
    RecyclerView rvTabs;
    @BindView(R.id.ll_top_banner)
    LinearLayout llTopBanner;
    @BindView(R.id.view_titlebar)
    LinearLayout viewTitlebar;
    @BindView(R.id.cv_recommend_banner)
    CardView cvRecommendedBanner;
    @BindView(R.id.banner_recommend)
    ConvenientBanner<String> recommendedBanner;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.float_btn)
    CircleImageView floatBtn;
    @BindView(R.id.float_label_tablayout)
    RecyclerView rvFloatTabs;
    @BindView(R.id.ll_recommend_content)
    LinearLayout recommendContentLayout;
    @BindView(R.id.in_layout_hot_recommend)
    LinearLayout recommendLayout;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommendedVideo;
    /**
     * Holds the last top banner response, indexed the same as topBannerUrls, so a clicked page
     * position maps straight to its banner.
     */
    private List<NewBanner> topBanners;
    /**
     * At most three entries, set from the recommended banner response; a null list in a later
     * response leaves the previous value in place.
     */
    private List<NewBanner> recommendBanners;
    /**
     * One story list fragment per entry in videoTags, in the same order, so pager page i, tab i
     * and videoTags.get(i) all match.
     */
    private ArrayList<BaseCompatFragment> videoFragments;
    private final List<String> topBannerUrls = new ArrayList<>();
    private final List<String> recommendBannerUrls = new ArrayList<>();
    private final List<HomeTag> homeTags = new ArrayList<>();
    private final List<HomeTag> videoTags = new ArrayList<>();
    private HomeTagAdapter tagAdapter;
    /**
     * Set from the clicked tab view's stored index by tabClickListener.
     */
    private int selectedTabIndex = 0;
    /**
     * True once the app bar has scrolled past the top banner and the recommend section; read by
     * the tab listeners and setupVideoTabs to decide whether the first tab shows its refresh icon.
     */
    private boolean collapsed = false;
    /**
     * Keeps the tab-selected listener from being added again when setupVideoTabs runs after a
     * refresh; it is reset in onViewCreated because a new view hierarchy has a new tab layout.
     */
    private boolean tabSelectedListenerAdded = false;

    @OnClick({R.id.float_btn, R.id.tryAgainBt, R.id.tv_search, R.id.tv_change_recommend})
    public void onViewClicked(View view) {
        // Both the change-recommend and try-again buttons are guarded against fast repeat clicks,
        // while search and the floating button are not.
        switch (view.getId()) {
            case R.id.tv_change_recommend:
                if (ClickAndTimeUtils.isFastClick()) return;
                loadRecommendBanners();
                break;
            case R.id.float_btn:
                // Expands the app bar and scrolls the current story list, so the back-to-top
                // button returns to the very top of the screen.
                appbar.setExpanded(true);
                // The pager's current page is checked against the fragment list before the cast
                // and scroll.
                int currentPage = vpHomeVideo.getCurrentItem();
                if (currentPage < videoFragments.size()) {
                    ((HomeVideoListFragment) videoFragments.get(currentPage)).scrollToTop();
                }
                break;
            case R.id.tryAgainBt:
                if (ClickAndTimeUtils.isFastClick()) return;
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_NewHome_In_A_Batch");
                // Starts the refresh animation, which calls the refresh listener set in initView
                // and reloads banners, recommendations and video tags.
                mainSmartRefresh.autoRefresh();
                break;
            case R.id.tv_search:
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeSearch");
                HomeSearchActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty view and loads nothing when there is no network, so tagAdapter stays null
     * until a later refresh creates it in loadHomeTags.
     */
    private void setupContent() {
        if (!NetworkUtils.isConnected()) {
            view_empty.setVisibility(View.VISIBLE);
            return;
        } else {
            view_empty.setVisibility(View.GONE);
        }
        loadTopBanners();
        // The progress dialog is shown only on a first load with no tags yet; it is dismissed by
        // the tag, recommend-story and video-tag callbacks.
        if (CollectionUtils.isEmpty(homeTags)) {
            showProgressDialog();
        }
        // One adapter is shared by the inline tag row and the floating tag row, so both always
        // show the same tags.
        tagAdapter = new HomeTagAdapter(getActivity());
        setupTagRecycler(rvTabs);
        setupTagRecycler(rvFloatTabs);

        // Runs on every app bar scroll; verticalOffset is 0 when fully expanded and grows more
        // negative as the bar collapses.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: at density 3 with a 400px top banner block, dp2px(10f) is 30, so the
                // floating tag row appears once the offset reaches -430, when the inline tag row
                // has scrolled off.
                if (verticalOffset <= -(llTopBanner.getHeight() + DensityUtils.dp2px(10f))) {
                    //滑动到吸顶状态
                    rvFloatTabs.setVisibility(View.VISIBLE);
                } else {
                    //完全展开或展开状态
                    rvFloatTabs.setVisibility(View.INVISIBLE);
                }

                // The collapse threshold adds the recommend section height; with a 600px recommend
                // section the example above gives -1030.
                int totalHeight = llTopBanner.getHeight() + DensityUtils.dp2px(10f) + recommendLayout.getHeight();
                XTabLayout.Tab selectedTab = null;
                // The selected position is read only when tabs exist and one is selected, so
                // getTabAt is never asked for -1.
                if (homeVideoTabLayout.getTabCount() > 0 && homeVideoTabLayout.getSelectedTabPosition() >= 0) {
                    selectedTab = homeVideoTabLayout.getTabAt(homeVideoTabLayout.getSelectedTabPosition());
                }
                if (verticalOffset <= -totalHeight) {
                    //滑动到吸顶状态
                    if (null != selectedTab && null != selectedTab.getCustomView() && (Integer) selectedTab.getCustomView().getTag() == 0) {
                        selectedTab.getCustomView().findViewById(R.id.iv_refresh).setVisibility(View.VISIBLE);
                    }
                    collapsed = true;
                    floatBtn.setVisibility(View.VISIBLE);
                } else {
                    //完全展开或展开状态
                    if (null != selectedTab && null != selectedTab.getCustomView()) {
                        // Hides the icon on whichever tab is selected, since expanded state never
                        // shows it.
                        selectedTab.getCustomView().findViewById(R.id.iv_refresh).setVisibility(View.GONE);
                    }
                    collapsed = false;
                    floatBtn.setVisibility(View.GONE);
                }
            }

        });
        loadRecommendBanners();
        loadVideoTags();
    }

    /**
     * Rebuilds the pager from videoTags; call only after videoTags has been filled, since an empty
     * list would leave the pager with no pages.
     */
    private void setupVideoTabs() {
        if (videoFragments == null) videoFragments = new ArrayList<>();
        else videoFragments.clear();

        for (HomeTag tag : videoTags) {
            HomeVideoListFragment fragment = HomeVideoListFragment.newInstance(tag);
            videoFragments.add(fragment);
        }

        // Child fragment manager ties the story list fragments to this fragment's lifecycle.
        FragmentListPagerAdapter2 pagerAdapter = new FragmentListPagerAdapter2(getChildFragmentManager(), videoFragments);
        vpHomeVideo.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per pager page, so the following loop can fetch tab i
        // for tag i.
        homeVideoTabLayout.setupWithViewPager(vpHomeVideo);

        for (int i = 0; i < videoTags.size(); i++) {
            XTabLayout.Tab tab = homeVideoTabLayout.getTabAt(i);
            HomeTag tag = videoTags.get(i);
            if (tab == null || tag == null) continue;

            tab.setText(tag.name);
            // The custom view replaces the default tab look; its stored index drives both
            // tabClickListener and the first-tab refresh icon checks.
            tab.setCustomView(createTabView(tag.name));

            if (tab.getCustomView() != null) {
                View tabView = tab.getCustomView();
                tabView.setTag(i);
                // Clicks go to tabClickListener instead of the tab's own handling, which allows a
                // tap on the already selected tab to reload its list.
                tabView.setOnClickListener(tabClickListener);
            }
            // The first tab is marked selected by hand, and its refresh icon follows the current
            // collapsed state so a rebuild while collapsed keeps the icon visible.
            if (i == 0) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_refresh).setVisibility(collapsed ? View.VISIBLE : View.GONE);
                    tab.getCustomView().setSelected(true);
                }
                tab.select();
            }
        }
        if (!tabSelectedListenerAdded) homeVideoTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null) {
                    if (!TextUtils.isEmpty(tab.getText())) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_NewHome_Content_Label",tab.getText().toString());
                    }

                    //tab选中，显示刷新按钮
                    View customTabView = tab.getCustomView();
                    if (null != customTabView) {
                        // The cast reads the index stored in setupVideoTabs; the icon appears only
                        // for the first tab and only while the app bar is collapsed.
                        if (collapsed && (Integer) customTabView.getTag() == 0) {
                            View refresh = customTabView.findViewById(R.id.iv_refresh);
                            refresh.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null) {
                    //tab未选中，隐藏刷新按钮
                    View customTabView = tab.getCustomView();
                    if (null != customTabView) {
                        // Every unselected tab hides its icon, so at most the selected first tab
                        // shows one.
                        View refresh = customTabView.findViewById(R.id.iv_refresh);
                        refresh.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        tabSelectedListenerAdded = true;
    }

    /**
     * isSelected is read before select() so a tap on an unselected tab only switches to it, while
     * a second tap on the selected tab calls prepareFetchData(true) on its list fragment. Example:
     * tapping tab 0 while it is selected reloads page 0.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedTabIndex = (Integer) view.getTag();
            XTabLayout.Tab currentTab = homeVideoTabLayout.getTabAt(selectedTabIndex);
            if (currentTab != null) {
                if (currentTab.isSelected() && selectedTabIndex < videoFragments.size()) {
                    ((LazyFragment) videoFragments.get(selectedTabIndex)).prepareFetchData(true);
                }
                currentTab.select();
            }
        }
    };

    /**
     * Must run after tagAdapter is assigned, because the adapter is read when this method sets it
     * on the list.
     */
    private void setupTagRecycler(RecyclerView mRecyclerView) {
        mRecyclerView.setAdapter(tagAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Every item gets 10dp top, 10dp right and 6dp bottom; only the first item also gets a
        // 10dp left offset, so gaps between items come from the right offsets alone.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10f);
                outRect.right = DensityUtils.dp2px(10f);
                outRect.bottom = DensityUtils.dp2px(6f);
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(10f);
                }
            }
        });
    }

    /**
     * Sets fixed margins on the banner block, title bar and video tab layout, sizes the
     * recommended poster card, and installs the pull-to-refresh handler.
     */
    private void initView() {
        ViewGroup.MarginLayoutParams bannerParams = (ViewGroup.MarginLayoutParams) llTopBanner.getLayoutParams();
        bannerParams.setMargins(0, DensityUtils.dp2px(10f), 0, 0);
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) viewTitlebar.getLayoutParams();
        // The title bar gets a -70dp bottom margin and the tab layout a +70dp top margin.
        titleParams.setMargins(0, 0, 0, -DensityUtils.dp2px(70f));
        ViewGroup.MarginLayoutParams tabParams = (ViewGroup.MarginLayoutParams) homeVideoTabLayout.getLayoutParams();
        tabParams.setMargins(0, DensityUtils.dp2px(70f), 0, 0);
        ViewGroup.LayoutParams params = cvRecommendedBanner.getLayoutParams();
        // Card width is half the screen minus 14dp, height is that width times 16/9. Example: a
        // 1080px screen at density 3 gives 540 - 42 = 498px wide and 498 * 16 / 9 = 885px tall
        // after truncation.
        params.width = ScreenUtils2.getScreenWidth() / 2 - DensityUtils.dp2px(14f);
        params.height = (int) ((ScreenUtils2.getScreenWidth() / 2 - DensityUtils.dp2px(14f)) * 16f / 9);
        cvRecommendedBanner.setLayoutParams(params);

        // Refresh restarts the three starting loads; loadVideoTags ends the refresh animation when
        // its request terminates.
        mainSmartRefresh.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTopBanners();
                loadRecommendBanners();
                loadVideoTags();
            }
        });
    }

    /**
     * Every outcome, including error and failure, continues to loadHomeTags, so the tag row is
     * requested even when the banners cannot load.
     */
    private void loadTopBanners() {
        ApiClient.listNewBannerItems()
                .subscribe(new ResultObserver2<ListResult<NewBanner>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        cvHomeBanner.setVisibility(View.GONE);
                        loadHomeTags();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        cvHomeBanner.setVisibility(View.GONE);
                        loadHomeTags();
                    }

                    @Override
                    public void onResult(ListResult<NewBanner> result) {
                        // An empty list hides the card and skips setupTopBanner, so the carousel
                        // keeps its previous pages.
                        topBanners = result.list;
                        topBannerUrls.clear();
                        if (topBanners.size() == 0) {
                            cvHomeBanner.setVisibility(View.GONE);
                        } else {
                            cvHomeBanner.setVisibility(View.VISIBLE);
                            for (int i = 0; i < topBanners.size(); i++) {
                                // GIF covers keep their original URL; other covers are requested
                                // as a JPG thumbnail at full screen width.
                                if (BitmapUtils.isGifFile(topBanners.get(i).cover_img)) {
                                    topBannerUrls.add(topBanners.get(i).cover_img);
                                } else {
                                    topBannerUrls.add(ImageLoader.getJpgThumbnailUrl(topBanners.get(i).cover_img, ScreenUtils2.getScreenWidth()));
                                }
                            }
                            setupTopBanner();
                        }
                        loadHomeTags();
                    }
                });
    }

    /**
     * The grid adapter is replaced only when the response has stories; an empty or null list
     * leaves the previous grid on screen.
     */
    private void loadRecommendVideos() {
        ApiClient.listBestStories().subscribe(new ResultObserver2<StoryListResult>() {
            @Override
            public void onResult(StoryListResult result) {
                dismissProgressDialog();
                if (null != result.list && result.list.size() > 0) {
                    HotRecommendedAdapter adapter = new HotRecommendedAdapter(result.list);
                    rvRecommendedVideo.setAdapter(adapter);
                    // Two columns, laid out vertically.
                    rvRecommendedVideo.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the session user's age level, or an empty string when no user is signed in; every
     * outcome continues to loadRecommendVideos.
     */
    private void loadRecommendBanners() {
        ApiClient.listNewBannersByTag(7, 1, UserSession.getUserInfo() != null ? UserSession.getUserInfo().getAge_level() : "")
                .subscribe(new ResultObserver2<ListResult<NewBanner>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadRecommendVideos();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        loadRecommendVideos();
                    }

                    @Override
                    public void onResult(ListResult<NewBanner> result) {
                        if (null != result.list) {
                            // subList keeps only the first three entries and is backed by the
                            // response list.
                            if (result.list.size() > 3) {//只显示三个
                                recommendBanners = result.list.subList(0, 3);
                            } else {
                                recommendBanners = result.list;
                            }
                        }
                        recommendBannerUrls.clear();
                        // The URL list is rebuilt from whatever recommendBanners holds, so it can
                        // also come from an earlier response when this one had a null list.
                        for (int i = 0; null != recommendBanners && i < recommendBanners.size(); i++) {
                            if (BitmapUtils.isGifFile(recommendBanners.get(i).cover_img)) {
                                recommendBannerUrls.add(recommendBanners.get(i).cover_img);
                            } else {
                                // Non-GIF covers are thumbnailed at half the screen width,
                                // matching the poster card, which is about half the screen wide.
                                recommendBannerUrls.add(ImageLoader.getJpgThumbnailUrl(recommendBanners.get(i).cover_img, ScreenUtils2.getScreenWidth() / 2));
                            }
                        }
                        // Called even when there are no URLs, which leaves an empty carousel with
                        // turning stopped.
                        setupRecommendBanner();
                        loadRecommendVideos();
                    }
                });
    }

    /**
     * Fills the shared tag adapter; error and failure show the empty view instead.
     */
    private void loadHomeTags() {
        ApiClient.listHotTags().subscribe(new ResultObserver2<HomeTagResult>() {
            @Override
            public void onResult(HomeTagResult result) {
                dismissProgressDialog();
                homeTags.clear();
                homeTags.addAll(result.list);
                // After an offline start, setupContent returns before creating the adapter, and a
                // later refresh reaches here with it still null, so it is created and attached to
                // both rows now.
                if (null == tagAdapter) {
                    tagAdapter = new HomeTagAdapter(getActivity());
                    setupTagRecycler(rvTabs);
                    setupTagRecycler(rvFloatTabs);
                }
                // An adapter that already has data is replaced; an empty one is appended to.
                if (null != tagAdapter.getData() && tagAdapter.getData().size() > 0) {
                    tagAdapter.replaceData(homeTags);
                } else {
                    tagAdapter.addData(homeTags);
                }
                if (null != view_empty) {
                    view_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                dismissProgressDialog();
                if (null != view_empty) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
                if (null != view_empty) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the video category tags and rebuilds the pager only when the list is non-empty; a null
     * or empty list leaves the existing tabs in place.
     */
    private void loadVideoTags() {
        ApiClient.listStoryTypeTags()
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (null != mainSmartRefresh) {
                            mainSmartRefresh.finishLoadMore();
                            mainSmartRefresh.finishRefresh();
                        }
                    }
                })
                .subscribe(new ResultObserver2<HomeTagResult>() {
                    @Override
                    public void onResult(HomeTagResult result) {
                        dismissProgressDialog();
                        if (null != view_empty) {
                            view_empty.setVisibility(View.GONE);
                        }
                        if (null != result.list && result.list.size() > 0) {
                            videoTags.clear();
                            videoTags.addAll(result.list);
                            if (videoTags.size() > 0) setupVideoTabs();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissProgressDialog();
                        if (null != view_empty) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        dismissProgressDialog();
                        if (null != view_empty) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Pages are the prepared URLs, one holder per page; clicks go to this fragment's onItemClick,
     * and the carousel turns every 4000 ms.
     */
    private void setupTopBanner() {
        mBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder(View itemView) {
                        return new BannerHolder(itemView, activity);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_find_banner_img;
                    }
                }, topBannerUrls)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.indicator_gray, R.drawable.indicator_red})
                .setOnItemClickListener(this);
        mBanner.startTurning(4000);
    }

    /**
     * The recommended carousel hides its dots, uses a custom horizontal layout manager, and
     * handles clicks inline.
     */
    private void setupRecommendBanner() {
        recommendedBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder(View itemView) {
                        return new BannerHolder(itemView, activity);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_find_banner_img;
                    }
                }, recommendBannerUrls)
                .setLayoutManager(new VcoreScrollSpeedLinearLayoutManger(activity, LinearLayoutManager.HORIZONTAL, false))
                .setPointViewVisible(false)
                .setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转
                if (null != recommendBanners && recommendBanners.size() > position) {
                    NewBanner bannerItem = recommendBanners.get(position);
                    MobclickAgent.onEvent(activity.getApplicationContext(), "Click_NewHome_Content_Poster", bannerItem.id);
                    // Uses the tag-jump path, which also passes the banner's extra info, unlike
                    // the top banner clicks.
                    JumpUtils.handleTagJump(getActivity(), ensureLoggedIn(), bannerItem.type, bannerItem.param, bannerItem.getEx_info());
                }
            }
        });
        // Turning every 3000 ms starts only with two or more pages; a single page or none stops
        // turning.
        if (null != recommendedBanner && null != recommendBannerUrls && recommendBannerUrls.size() > 1) {
            recommendedBanner.startTurning(3000);
        } else if (null != recommendedBanner) {
            recommendedBanner.stopTurning();
        }

    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_new_home;
    }

    @Override
    public void onItemClick(int position) {
        if (topBanners != null && topBanners.size() > position) {
            NewBanner bannerItem = topBanners.get(position);
            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeBanner", "HomeBanner_" + bannerItem.title);
            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeBanner_ID", "HomeBanner_" + bannerItem.id);
            JumpUtils.jumpByType(getActivity(), ensureLoggedIn(), bannerItem.type, bannerItem.param);
        }
    }

    /**
     * Sticky, so an event posted before registration is still delivered on the main thread once
     * onViewCreated registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 258 is handled; the call reads the session user info and its result is not
        // used.
        if (event.getCode() == 258) {
            UserSession.getUserInfo();
        }
    }

    /**
     * Stops both carousels while hidden so they do not keep turning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null) {
            mBanner.stopTurning();
        }
        if (null != recommendedBanner) {
            recommendedBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        // The top banner restarts every 4000 ms whatever its page count, while the recommended one
        // follows the same more-than-one-page rule as setupRecommendBanner.
        super.onResume();
        if (mBanner != null) {
            mBanner.startTurning(4000);
        }
        if (null != recommendedBanner && null != recommendBannerUrls && recommendBannerUrls.size() > 1) {
            recommendedBanner.startTurning(3000);
        } else if (null != recommendedBanner) {
            recommendedBanner.stopTurning();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventBus.getDefault().register(this);
        tabSelectedListenerAdded = false;
        initView();
        setupContent();
    }

    /**
     * One holder per carousel page; it binds a URL to the page image using the activity as the
     * image loading context.
     */
    public class BannerHolder extends Holder<String> {
        private final Context context;
        private ImageView imageView;

        public BannerHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }

        @Override
        protected void initView(View itemView) {
            // Center crop fills the banner card whatever the image's aspect ratio.
            imageView = itemView.findViewById(R.id.iv_head);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void updateUI(String url) {
            Log.d("imgUrl", "UpdateUI: " + url);
            // GIFs load with a gray placeholder, everything else with a black one.
            if (BitmapUtils.isGifFile(url)) {
                ImageLoader.loadImageWithGrayPlaceholder(context, url, imageView);
            } else {
                ImageLoader.loadImageWithBlackPlaceholder(context, url, imageView);
            }
        }
    }

    /**
     * Inflates without a parent, so the tab layout sets the view's layout params when it is
     * attached as a custom tab view.
     */
    public View createTabView(String tabName) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_home_video_type_tag_selector, null);
        TextView textView = v.findViewById(R.id.tv_item_home_video_tag_selector);
        textView.setText(tabName);
        return v;
    }

}
