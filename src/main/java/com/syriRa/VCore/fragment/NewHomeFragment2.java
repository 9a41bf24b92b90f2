/*
 * Builds a home screen whose content comes from four network requests started one after another
 * without waiting for each other. Hot tags fill two horizontal rows that share one adapter, and
 * video tools and topic labels each fill their own row. The topic-tag response builds one page
 * fragment per tag and wires the pages to a ViewPager and a tab layout with custom, restyled tab
 * views. An app bar offset listener fades in the second tag row as the header collapses. The
 * shared empty view appears when there is no network or the topic-tag request fails, and its retry
 * button reruns the whole load.
 */
package com.syriRa.VCore.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeFeedbackActivity;
import com.syriRa.VCore.activity.home_topic.HomeSearchActivity;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.adapter.HomeTagAdapter;
import com.syriRa.VCore.adapter.HomeTopicLabelAdapter;
import com.syriRa.VCore.adapter.VideoToolAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.HomeTagResult;
import com.syriRa.VCore.entity.HomeTopicLabel;
import com.syriRa.VCore.entity.HomeTopicTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.VideoTool;
import com.syriRa.VCore.entity.VideoToolResult;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewHomeFragment2 extends LazyFragment {


    /**
     * Main hot-tag row, always laid out in the header; it shares tagAdapter with rvTabsShow.
     */
    @BindView(R.id.label_tablayout)
    RecyclerView rvTabs;

    /**
     * Duplicate hot-tag row, visible only once the app bar has collapsed past 80 percent of its
     * scroll range.
     */
    @BindView(R.id.label_tablayout_show)
    RecyclerView rvTabsShow;

    @BindView(R.id.rv_video_tools)
    RecyclerView rvVideoTools;

    @BindView(R.id.rv_topic_label)
    RecyclerView rvTopicLabel;

    @BindView(R.id.vp_home_topic)
    ViewPager vpHomeVideo;

    @BindView(R.id.home_topic_tab_layout)
    XTabLayout homeVideoTabLayout;

    @BindView(R.id.view_status_bar)
    View viewStatusBar;

    @BindView(R.id.view_titlebar)
    LinearLayout viewTitlebar;

    /**
     * Empty/retry panel; loadData and every request callback toggle it, so all of them null-check
     * it except loadData.
     */
    @BindView(R.id.view_empty)
    LinearLayout view_empty;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    private HomeTagAdapter tagAdapter;
    private VideoToolAdapter videoToolAdapter;
    private HomeTopicLabelAdapter topicLabelAdapter;

    /**
     * One page fragment per topic tag, rebuilt by setupTopicTabs; index i here matches tab
     * position i and topicTags index i.
     */
    private ArrayList<BaseCompatFragment> fragments;

    /**
     * Local copies of the last non-empty responses; an empty response leaves the previous contents
     * untouched.
     */
    private final List<HomeTag> tags = new ArrayList<>();
    private final List<VideoTool> videoTools = new ArrayList<>();
    private final List<HomeTopicLabel> topicLabels = new ArrayList<>();

    /**
     * A non-empty list here marks that topics have loaded, which is the condition the other three
     * callbacks use before hiding view_empty.
     */
    private final List<HomeTopicTag> topicTags = new ArrayList<>();

    // 添加点击监听器
    private int selectedTab = 0;
    /**
     * Handles taps on custom tab views; the position comes from the Integer tag that
     * setupTopicTabs stores on each view.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            selectedTab = position;

            XTabLayout.Tab tab = homeVideoTabLayout.getTabAt(position);
            if (tab != null) {
                // Tapping the tab that is already selected forces its page to refetch, because
                // select() on it only reaches onTabReselected, which does nothing here; the size
                // check guards a position past the fragment list.
                if (tab.isSelected() && selectedTab < fragments.size()) {
                    ((LazyFragment) fragments.get(selectedTab)).prepareFetchData(true);
                }
                tab.select();
            }


        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.frag_home2;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Fetches hot tags and pushes them into tagAdapter, which updates both tag rows at once; a
     * null or empty list keeps the old tags.
     */
    private void loadTags() {
        ApiClient.listHotTags().subscribe(new ResultObserver2<HomeTagResult>() {
            @Override
            public void onResult(HomeTagResult result) {
                dismissProgressDialog();
                // Hides the empty panel only if topic tags already arrived; otherwise
                // loadTopicTags decides whether it stays.
                if (view_empty != null && !topicTags.isEmpty()) {
                    view_empty.setVisibility(View.GONE);
                }
                if (result.list != null && result.list.size() > 0) {
                    tags.clear();
                    tags.addAll(result.list);
                    tagAdapter.replaceData(tags);
                }
            }

            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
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
     * Sets up the three horizontal lists and the collapse behaviour; it must run before loadData
     * because the response callbacks call replaceData on these adapters.
     */
    private void initView() {
        tagAdapter = new HomeTagAdapter(getActivity());
        rvTabs.setAdapter(tagAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rvTabs.setLayoutManager(llm);
        // Gives each item 10 dp on top and right and 6 dp below, and only the first item a 10 dp
        // left inset, so the row starts and separates items with equal 10 dp gaps.
        rvTabs.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10.0f);
                outRect.right = DensityUtils.dp2px(10.0f);
                outRect.bottom = DensityUtils.dp2px(6.0f);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(10.0f);
                }
            }
        });

        // The same adapter instance, so a single replaceData in loadTags refreshes both rows.
        rvTabsShow.setAdapter(tagAdapter);

        LinearLayoutManager ll1m1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rvTabsShow.setLayoutManager(ll1m1);
        rvTabsShow.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10.0f);
                outRect.right = DensityUtils.dp2px(10.0f);
                outRect.bottom = DensityUtils.dp2px(6.0f);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(10.0f);
                }
            }
        });

        videoToolAdapter = new VideoToolAdapter(getActivity());
        rvVideoTools.setAdapter(videoToolAdapter);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvVideoTools.setLayoutManager(llm2);


        topicLabelAdapter = new HomeTopicLabelAdapter(getActivity());
        rvTopicLabel.setAdapter(topicLabelAdapter);
        LinearLayoutManager llm3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvTopicLabel.setLayoutManager(llm3);
        rvTopicLabel.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(10.0f);
                outRect.right = DensityUtils.dp2px(10.0f);
                outRect.bottom = DensityUtils.dp2px(6.0f);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(10.0f);
                }
            }
        });

        // Needs viewTitlebar and appbar bound, so it runs after view binding.
        reSizeBackgroundImageHeight();


    }

    /**
     * Fetches topic labels into the label row, following the same empty-list and empty-panel rules
     * as loadTags.
     */
    private void loadTopicLabels() {
        ApiClient.listHomeTopicLabels().subscribe(new ResultObserver2<ListResult<HomeTopicLabel>>() {
            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
            }

            @Override
            public void onResult(ListResult<HomeTopicLabel> result) {
                dismissProgressDialog();
                if (view_empty != null && !topicTags.isEmpty()) {
                    view_empty.setVisibility(View.GONE);
                }
                if (result.list != null && result.list.size() > 0) {
                    topicLabels.clear();
                    topicLabels.addAll(result.list);
                    topicLabelAdapter.replaceData(topicLabels);
                }
            }
        });

    }


    /**
     * Fetches the topic tags that drive the pager; a non-empty list rebuilds all tabs and
     * fragments through setupTopicTabs.
     */
    private void loadTopicTags() {
        ApiClient.listHomeTopicTags().subscribe(new ResultObserver2<ResultList<HomeTopicTag>>() {
            @Override
            public void onResult(ResultList<HomeTopicTag> result) {
                dismissProgressDialog();

                // Hidden first, then shown again below if the list is null or empty, so the panel
                // ends visible only for an empty result.
                if (view_empty != null) {
                    view_empty.setVisibility(View.GONE);
                }

                // Only this request shows the empty view for an empty list or a failure. The other
                // three hide it only once topics have loaded.
                if (result.getList() != null && result.getList().size() > 0) {

                    topicTags.clear();
                    topicTags.addAll(result.getList());
                    if (topicTags.size() > 0) {
                        setupTopicTabs();
                    }

                } else {
                    if (view_empty != null) {
                        view_empty.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
                dismissProgressDialog();
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
                if (view_empty != null) {
                    view_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Fetches video tools, keeping at most five.
     */
    private void loadVideoTools() {
        ApiClient.listVideoTools().subscribe(new ResultObserver2<VideoToolResult>() {
            @Override
            public void onResult(VideoToolResult result) {
                dismissProgressDialog();
                if (view_empty != null && !topicTags.isEmpty()) {
                    view_empty.setVisibility(View.GONE);
                }
                if (result.list != null && result.list.size() > 0) {
                    videoTools.clear();
                    for (int i = 0; i < result.list.size(); i++) {
                        VideoTool tool = result.list.get(i);
                        // Only indices 0 to 4 are kept; for example eight tools from the server
                        // give five items in the row.
                        if (i < 5) {
                            videoTools.add(tool);
                        }
                    }
                    videoToolAdapter.replaceData(videoTools);
                }
            }

            @Override
            public void onError(Throwable e1) {
                super.onError(e1);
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
     * Entry point for the first load and for the retry button.
     */
    private void loadData() {

        // With no connection the panel is shown and none of the four requests is sent.
        if (!NetworkUtils.isConnected()) {
            view_empty.setVisibility(View.VISIBLE);
            return;
        } else {
            view_empty.setVisibility(View.GONE);
        }

        // The spinner appears only while tags or labels are still empty, so a reload with cached
        // data runs silently; whichever callback fires first dismisses it.
        if (CollectionUtils.isEmpty(tags) || CollectionUtils.isEmpty(topicLabels)) {
            showProgressDialog();
        }

        loadTags();
        loadVideoTools();
        loadTopicLabels();
        loadTopicTags();

    }

    /**
     * Sets the header's minimum height from the screen width and registers the collapse fade for
     * the second tag row.
     */
    private void reSizeBackgroundImageHeight() {
        int totalWidth = ScreenUtils2.getScreenWidth();

        int marginItemWidth = DensityUtils.dp2px(10.0f);

        int headHeight = DensityUtils.dp2px(16.0f);

        // For example a 1080 px screen where dp2px gives 30 and 48: (1080 - 150) / 4.75 = 195.78,
        // truncated to 195, plus 48 gives a minimum height of 243 px.
        int minHeight = (int) ((totalWidth - marginItemWidth * 5) * 1.0f / 4.75f) + headHeight;

        // 设置新的高度
        viewTitlebar.setMinimumHeight(minHeight);


        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //滑动初始y为0，向上滑动为负值
                float rate = (Math.abs(verticalOffset * 1.0f)) / appBarLayout.getTotalScrollRange();//获取滚动距离的比例值

                // Fades in over the last part of the collapse: rate 0.82 gives alpha 0.4, and rate
                // 0.85 gives 1.0; at 0.8 or less the row is removed from layout.
                if (rate > 0.8f) {
                    rvTabsShow.setVisibility(View.VISIBLE);
                    rvTabsShow.setAlpha((rate - 0.8f) * 20.0f);
                } else {
                    rvTabsShow.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Rebuilds the pager from topicTags: new fragments, a new adapter, tabs derived from it,
     * custom views and the selection listener.
     */
    private void setupTopicTabs() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        for (int i = 0; i < topicTags.size(); i++) {
            HomeTopicTag tab = topicTags.get(i);
            HomeTopicFragment fragment = HomeTopicFragment.newInstance(tab);
            fragments.add(fragment);
        }

        // A fresh adapter on every call so the pager drops pages for tags from an earlier
        // response.
        FragmentListPagerAdapter2 adapter = new FragmentListPagerAdapter2(getChildFragmentManager(), fragments);

        vpHomeVideo.setAdapter(adapter);

        // Creates one tab per adapter page, which is why tab index i lines up with topicTags index
        // i in the loop below.
        homeVideoTabLayout.setupWithViewPager(vpHomeVideo);

        for (int i = 0; i < topicTags.size(); i++) {
            XTabLayout.Tab tabItem = homeVideoTabLayout.getTabAt(i);
            HomeTopicTag tab = topicTags.get(i);
            if (tabItem != null && tab != null) {


                tabItem.setText(tab.getTitle());
                tabItem.setCustomView(createTabView(tab.getTitle()));
                // 为每个Tab的自定义视图添加点击监听器
                if (tabItem.getCustomView() != null) {
                    View tabView = tabItem.getCustomView();
                    // Stored as an Integer; tabClickListener casts it back to int to find the tab.
                    tabView.setTag(i); // 设置tag标识位置
                    tabView.setOnClickListener(tabClickListener);
                }
                // 默认选中第一个
                if (i == 0) {
                    // Styled by hand because the selection listener below is not attached yet, so
                    // selecting tab 0 here neither restyles it nor sends an analytics event.
                    if (tabItem.getCustomView() != null) {
                        tabItem.getCustomView().setSelected(true);
                        updateTabStyle(tabItem, true);
                    }
                    tabItem.select();

                }
            }
        }

        // Keeps tab styling in step with selection and records each selected tab title as an
        // analytics event.
        homeVideoTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (null != tab) {
                    // 友盟统计TabLayout点击事件
                    if (!TextUtils.isEmpty(tab.getText())) {
                        // The tab title is the event's value, so tabs without text are not
                        // counted.
                        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_NewHome_Content_Label", tab.getText().toString());
                    }

                    // 更新UI状态
                    updateTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (null != tab) {
                    updateTabStyle(tab, false);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });


    }

    /**
     * Selected tabs show the background image and 16 dp bold text, unselected ones hide it and use
     * 14 dp regular text at 0.95 alpha; tabs without a custom view are left as they are.
     */
    private void updateTabStyle(XTabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            // 更新背景View的显示状态
            View bgView = customView.findViewById(R.id.iv_home_topic_tag_bg);
            // Assumes the custom view comes from createTabView's layout, which holds both ids.
            bgView.setVisibility(selected ? View.VISIBLE : View.GONE);

            // 更新文字样式
            TextView tabText = customView.findViewById(R.id.tv_item_home_topic_tag);
            // 缩放效果,修改文本大小
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? 16 : 14);
            // 透明效果
            tabText.setAlpha(selected ? 1.0f : 0.95f);

            tabText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * Inflates one custom tab view without a parent; its title TextView is the one updateTabStyle
     * later resizes.
     */
    public View createTabView(String tabName) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_video_topic_tag_selector, null);
        TextView tabText = (TextView) view.findViewById(R.id.tv_item_home_topic_tag);
        tabText.setText(tabName);
        return view;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Routes the search, feedback and retry clicks; the first two also record an analytics event
     * before opening their screen.
     */
    @OnClick({R.id.tv_search, R.id.ib_feedback, R.id.tryAgainBt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeSearch");
                HomeSearchActivity.start(this.getContext());

                break;

            case R.id.ib_feedback:
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_HomeFeedback");
                HomeFeedbackActivity.start(this.getContext());
                break;
            // Reruns the full load: network check, spinner and all four requests.
            case R.id.tryAgainBt:
                loadData();
                break;
        }
    }

    /**
     * Sets up the lists before loading, since the load callbacks fill their adapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();

    }
}
