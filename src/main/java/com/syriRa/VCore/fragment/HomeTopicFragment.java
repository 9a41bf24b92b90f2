/*
 * Shows a paged, pull-to-refresh vertical list of topic entries for the one topic tag passed in
 * through the fragment arguments. onCreateView reads the tag and wires the views in initViews. The
 * refresh gesture, the load-more gesture, the retry button and fetchData all end in loadPage,
 * which requests one page from the API and either replaces the adapter's data (page 1) or appends
 * to it. pageIndex remembers the last page that loaded successfully, and topics mirrors the
 * adapter's data so updateEmptyView can decide whether to show the empty view.
 */
package com.syriRa.VCore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.HomeTopicNewAdapter;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.HomeTopicNewList;
import com.syriRa.VCore.entity.HomeTopicTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicFragment extends LazyFragment {

    /**
     * Read from the arguments in onCreateView; its id selects the topic list, so it must be set
     * before loadPage runs.
     */
    private HomeTopicTag topicTag;
    private HomeTopicNewAdapter adapter;
    private LinearLayout emptyView;
    private Button retryButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last page loaded with status "OK", starting at 1; a failed load-more leaves it alone, so the
     * next attempt asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Copy of the adapter's data taken after each result; updateEmptyView checks this list rather
     * than the adapter.
     */
    private List<HomeTopicNewList> topics = new ArrayList<>();

    /**
     * Stores the tag under the class's simple name, the same key onCreateView reads back; keeping
     * it in the arguments lets it survive when the system recreates the fragment.
     */
    public static HomeTopicFragment newInstance(HomeTopicTag topic) {
        HomeTopicFragment fragment = new HomeTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(HomeTopicTag.class.getSimpleName(), topic);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.view_empty);
        retryButton = (Button) view.findViewById(R.id.tryAgainBt);
        ImageView makeSameBt = (ImageView) view.findViewById(R.id.iv_make_same);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new HomeTopicNewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // report reaching the bottom of the list
                if (!recyclerView.canScrollVertically(1)) {
                    // Runs on every scroll callback while the list cannot move further down, so
                    // the event can be sent more than once per arrival at the bottom.
                    MobclickAgent.onEvent(activity.getApplicationContext(), "Slide_up_HomeBottom");
                }
            }
        });
        // Load-more asks for the page after the last successful one, e.g. pageIndex 3 requests
        // page 4; refresh always starts again from page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPage(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPage(1);
            }
        });

        // Starts the header refresh animation and loads page 1 straight away.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
                loadPage(1);
            }
        });
    }

    /**
     * When offline, sends no request; it only stops both indicators so neither spinner hangs, and
     * shows the empty view if nothing is loaded yet.
     */
    private void loadPage(final int page) {
        if (!NetworkUtils.isConnected()) {
            updateEmptyView();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // Hidden while the request runs; every result handler ends in updateEmptyView, which
        // decides whether to show it again.
        emptyView.setVisibility(View.GONE);
        RxSchedulers.applySchedulers(ApiClient.getHomeTopicList(topicTag.getId(), page))
                .subscribe(new ResultObserver2<ListResult<HomeTopicNewList>>() {
                    @Override
                    public void onResult(ListResult<HomeTopicNewList> result) {
                        dismissProgressDialog();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Load-more stays on only while the returned page is before the last
                            // one, e.g. page_index 2 of total_page 5 keeps it on, and 5 of 5 turns
                            // it off.
                            refreshLayout.setEnableLoadMore(result.page_index < result.total_page);
                        }

                        // Only an "OK" status moves pageIndex and changes the list; any other
                        // status keeps the shown items but still stops the indicators above.
                        if ("OK".equals(result.status)) {
                            pageIndex = page;
                            // Page 1 replaces the data so a refresh drops earlier pages instead of
                            // showing them twice.
                            if (page == 1) {
                                adapter.replaceData(result.list);
                            } else {
                                adapter.addData(result.list);
                            }
                        }
                        // Taken after every result, including a non-OK one, so the empty check
                        // matches what the adapter holds.
                        topics = adapter.getData();
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        dismissProgressDialog();
                        updateEmptyView();

                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        dismissProgressDialog();
                        updateEmptyView();
                    }
                });

    }

    /**
     * Shows the empty view only when topics holds no entries, so a failed refresh over an existing
     * list keeps the list visible.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(topics)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded because it can be called before onCreateView has built the list.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void fetchData() {
        if (refreshLayout != null) {
            scrollToTop();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is read before initViews so that any later loadPage call finds it set.
        View view = View.inflate(activity, R.layout.frag_new_sub_home_video, null);
        topicTag = (HomeTopicTag) getArguments().getSerializable(HomeTopicTag.class.getSimpleName());
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
