/*
 * Drives the home screen: once the view is created it checks connectivity, then loads banner
 * images, hot tags and a paged topic list from ApiClient into a ConvenientBanner and two
 * RecyclerViews. Topic paging is shared state: the page field is bumped by load-more, reset to 1
 * by pull-to-refresh, and read by loadTopics to decide whether to clear the list and when to stop
 * offering more. Banner data is kept twice, as NewBanner objects for click handling and as
 * thumbnail URLs for display, with matching indexes. An EventBus subscription can re-trigger the
 * refresh, and the banner's auto-turning follows pause and resume.
 */
package com.syriRa.VCore.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeFeedbackActivity;
import com.syriRa.VCore.activity.home_topic.HomeSearchActivity;
import com.syriRa.VCore.adapter.HomeTagAdapter;
import com.syriRa.VCore.adapter.HomeTopicAdapter;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.HomeTagResult;
import com.syriRa.VCore.entity.HomeTopicList;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends LazyFragment implements OnItemClickListener {
    @BindView(R.id.banner)
    ConvenientBanner<String> mBanner;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.view_titlebar)
    LinearLayout viewTitlebar;
    @BindView(R.id.label_tablayout)
    RecyclerView rvTabs;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.view_empty)
    LinearLayout view_empty;

    /**
     * Thumbnail URLs, index-aligned with banners; the banner pages are built from this list, so it
     * is cleared and refilled in place on each banner response.
     */
    private final List<String> bannerImageUrls = new ArrayList<>();
    /**
     * Last banner list from the server; it stays null until the first successful banner response,
     * and onItemClick indexes into it by page position.
     */
    private List<NewBanner> banners;
    /**
     * Hot tags from the last successful loadTags; whether it is empty decides if setupContent
     * shows the progress dialog.
     */
    private final List<HomeTag> tags = new ArrayList<>();
    private HomeTagAdapter tabAdapter;
    private HomeTopicAdapter contentAdapter;
    /**
     * 1-based page of the topic list being requested; 1 marks a fresh load that replaces the
     * adapter contents instead of appending.
     */
    private int page = 1;
    /**
     * Kept so that a repeated setupContent, from the retry button, can remove the previous
     * listener before adding a new one and not fire the bottom event twice.
     */
    private RecyclerView.OnScrollListener bottomScrollListener;

    /**
     * Requests banner items and, on success, rebuilds bannerImageUrls with one JPG thumbnail URL
     * per banner sized to the screen width, then reconfigures the banner view. Errors and failures
     * only get the base observer handling, leaving whatever banner was shown before.
     */
    private void loadBanners() {
        ApiClient.listNewBannerItems()
                .subscribe(new ResultObserver2<ListResult<NewBanner>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onFailed(Result res) {
                        super.onFailed(res);
                    }

                    @Override
                    public void onResult(ListResult<NewBanner> lst) {
                        banners = lst.list;
                        bannerImageUrls.clear();
                        for (int i = 0; i < banners.size(); i++) {
                            bannerImageUrls.add(ImageLoader.getJpgThumbnailUrl(banners.get(i).cover_img, ScreenUtils2.getScreenWidth()));
                        }
                        setupBanner();
                    }
                });
    }

    /**
     * Fetches the page held in page and merges it into contentAdapter: page 1 replaces, later
     * pages append. Load-more is switched off when a page comes back empty or page reaches
     * total_page; for example with total_page 3, loading page 3 disables load-more and adds a 60dp
     * blank footer as bottom spacing.
     */
    private void loadTopics() {
        ApiClient.listNewTopics(page)
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe(new ResultObserver<ListResult<HomeTopicList>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Rolls back the increment made by onLoadMore so the next load-more asks
                        // for the same page again; page 1 is never decremented.
                        if (page > 1) {
                            page -= 1;
                        }
                        if (view_empty != null) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(ListResult<HomeTopicList> res) {
                        super.onResult(res);
                        List<HomeTopicList> topics = res.list;
                        // A first-page result clears the existing rows before adding, so a refresh
                        // replaces the list rather than duplicating it.
                        if (page == 1) {
                            contentAdapter.getData().clear();
                            contentAdapter.notifyDataSetChanged();
                        }
                        // An empty page disables further load-more; the toast text differs between
                        // an empty first page and an exhausted later page.
                        if (topics == null || topics.size() == 0) {
                            if (page == 1) {
                                ToastUtils2.showShort("暂时没有数据哦");
                                //说明当前没数据
                            } else {
                                ToastUtils2.showShort("没有更多数据哦");
                            }
                            smartRefreshLayout.setEnableLoadMore(false);
                            return;
                        }
                        contentAdapter.addData(topics);
                        if (page >= res.total_page) {
                            smartRefreshLayout.setEnableLoadMore(false);
                            View baseEmptyView = new View(getContext());
                            baseEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60.0F)));
                            contentAdapter.setFooterView(baseEmptyView);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                    }
                });
    }

    /**
     * Loads hot tags and hands them to tabAdapter; every outcome dismisses the progress dialog
     * that setupContent may have shown, and errors or failures reveal the empty view.
     */
    private void loadTags() {
        ApiClient.listHotTags()
                .subscribe(new ResultObserver2<HomeTagResult>() {
                    @Override
                    public void onResult(HomeTagResult res) {
                        dismissProgressDialog();
                        tags.clear();
                        tags.addAll(res.list);
                        tabAdapter.addData(tags);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissProgressDialog();
                        if (view_empty != null) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(Result res) {
                        super.onFailed(res);
                        dismissProgressDialog();
                        if (view_empty != null) {
                            view_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Binds bannerImageUrls to the banner through BannerHolder pages built from
     * layout_find_banner_img, with centered two-state indicators and this fragment as click
     * listener, then starts auto-turning every 4000 ms. It runs again on each banner response,
     * replacing the page setup.
     */
    private void setupBanner() {
        mBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder(View view) {
                        return new BannerHolder(view, activity);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_find_banner_img;
                    }
                }, bannerImageUrls).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.indicator_gray, R.drawable.indicator_red})
                .setOnItemClickListener(this);
        mBanner.startTurning(4000L);
    }

    /**
     * Page holder for the banner: initView finds the image view in the page layout and sets
     * center-crop, and updateUI loads the given thumbnail URL with a black placeholder using the
     * context passed at creation.
     */
    public class BannerHolder extends Holder<String> {
        private ImageView imageView;
        private final Context context;

        public BannerHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }

        @Override
        protected void initView(View view) {
            imageView = view.findViewById(R.id.iv_head);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void updateUI(String imgUrl) {
            Log.d("imgUrl", "UpdateUI: " + imgUrl);
            ImageLoader.loadImageWithBlackPlaceholder(context, imgUrl, imageView);
        }
    }

    /**
     * Layout for this fragment; it must contain every view that HomeFragment_ViewBinding looks up
     * as required.
     */
    @Override
    public int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Builds the whole screen and starts loading; it runs from onViewCreated and again from the
     * retry button. Without a connection it only shows the empty view and returns. Otherwise it
     * recreates both adapters, clears old tag decorations and the old scroll listener so repeated
     * calls do not stack them, wires the paging listeners, loads tags and calls autoRefresh, whose
     * refresh listener loads page 1 of the topics.
     */
    private void setupContent() {
        if (!NetworkUtils.isConnected()) {
            view_empty.setVisibility(View.VISIBLE);
            return;
        }

        view_empty.setVisibility(View.GONE);
        loadBanners();
        // The progress dialog appears only when no tags have been loaded yet; loadTags dismisses
        // it on every outcome.
        if (CollectionUtils.isEmpty(tags)) {
            showProgressDialog();
        }
        tabAdapter = new HomeTagAdapter(getActivity());
        rvTabs.setAdapter(tabAdapter);
        rvTabs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Removes decorations left by an earlier setupContent call; without this each retry would
        // add another set of offsets to every chip.
        while (rvTabs.getItemDecorationCount() > 0) {
            rvTabs.removeItemDecorationAt(0);
        }
        rvTabs.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10.0F);
                outRect.right = DensityUtils.dp2px(10.0F);
                outRect.bottom = DensityUtils.dp2px(6.0F);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(10.0F);
                }
            }
        });
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

            }
        });
        contentAdapter = new HomeTopicAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(activity));
        rvContent.setAdapter(contentAdapter);
        if (bottomScrollListener != null) {
            rvContent.removeOnScrollListener(bottomScrollListener);
        }
        bottomScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returning false means the list is at its bottom, so the
                // analytics event fires on each scroll callback received there.
                if (!rvContent.canScrollVertically(1)){
                    MobclickAgent.onEvent(activity.getApplicationContext(),"Slide_up_HomeBottom");
                }
            }
        };
        rvContent.addOnScrollListener(bottomScrollListener);
        // Load-more advances page before fetching; loadTopics rolls it back on error.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page += 1;
                loadTopics();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, which makes loadTopics clear the adapter before
                // adding rows.
                page = 1;
                loadTopics();
            }
        });
        loadTags();
        smartRefreshLayout.autoRefresh();
    }

    private void initView() {

    }

    /**
     * Handles the three clicks bound by HomeFragment_ViewBinding: retry rebuilds the screen
     * through setupContent, while search and feedback each log an analytics event and open their
     * activity.
     */
    @OnClick({R.id.tryAgainBt, R.id.tv_search, R.id.ib_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tryAgainBt:
                setupContent();
                break;
            case R.id.tv_search:
                MobclickAgent.onEvent(activity.getApplicationContext(),"Click_HomeSearch");
                HomeSearchActivity.start(getContext());
                break;
            case R.id.ib_feedback:
                MobclickAgent.onEvent(activity.getApplicationContext(),"Click_HomeFeedback");
                HomeFeedbackActivity.start(getContext());
                break;
        }
    }

    /**
     * Unregisters from EventBus, pairing with the registration done in onViewCreated.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky main-thread subscription, so the latest such event posted before registration is
     * still delivered once the fragment registers. Code 258 re-runs the topic refresh, but only
     * when a user session exists and the refresh layout is bound; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent e) {
        switch (e.getCode()) {
            case 258:
                if (UserSession.getUserInfo() == null) return;
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * Registers with EventBus only if not already registered, because onViewCreated can run again
     * for a new view while the registration lasts until onDestroy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        setupContent();
    }

    /**
     * Banner click: position indexes banners, which is aligned with the URLs shown. It logs the
     * banner title and id as analytics events, then lets JumpUtils open the target for the
     * banner's type and param, passing the value returned by ensureLoggedIn.
     */
    @Override
    public void onItemClick(int position) {
        NewBanner banner = banners.get(position);
        MobclickAgent.onEvent(activity.getApplicationContext(),"Click_HomeBanner","HomeBanner_" +banner.title);
        MobclickAgent.onEvent(activity.getApplicationContext(),"Click_HomeBanner_ID","HomeBanner_" +banner.id);

        JumpUtils.jumpByType(getActivity(), ensureLoggedIn(), banner.type, banner.param);
    }

    /**
     * Auto-turning stops while the fragment is paused and restarts at the same 4000 ms interval in
     * onResume; the null checks cover calls made while the banner view is not bound.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null){
            mBanner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null){
            mBanner.startTurning(4000L);
        }
    }
}
