/*
 * Shows a paged, pull-to-refresh three-column grid of stories for one home tag passed in through
 * the fragment arguments. onCreateView reads the tag first, because initViews builds the adapter
 * from the tag's id and name. Refresh, load-more, retry and fetchData all go through loadPage,
 * which fetches one page and replaces (page 1) or appends to the adapter's data. pageIndex tracks
 * the last page that loaded with status "OK", and stories holds the adapter's data, both for the
 * empty-view check and to refill a new adapter when the view is rebuilt.
 */
package com.syriRa.VCore.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.TopicStoryAdapter;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoListFragment extends LazyFragment {

    /**
     * Set from the arguments in onCreateView before initViews, which needs its id and name for the
     * adapter.
     */
    private HomeTag homeTag;
    private TopicStoryAdapter adapter;
    private LinearLayout emptyView;
    private Button retryButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last page that loaded with status "OK"; load-more requests pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Outlives the view: it refills the adapter when onCreateView runs again and drives
     * updateEmptyView.
     */
    private List<Story> stories = new ArrayList<>();

    /**
     * Puts the tag under the class's simple name, the key onCreateView reads back.
     */
    public static HomeVideoListFragment newInstance(HomeTag homeTag) {
        HomeVideoListFragment fragment = new HomeVideoListFragment();
        Bundle args = new Bundle();
        args.putSerializable(HomeTag.class.getSimpleName(), homeTag);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.view_empty);
        retryButton = (Button) view.findViewById(R.id.tryAgainBt);
        ImageView makeSameBt = (ImageView) view.findViewById(R.id.iv_make_same);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Uses homeTag, so the tag must already be read; a null tag fails here, before any
        // request.
        adapter = new TopicStoryAdapter(homeTag.id, true, homeTag.name, 3);

        // restore the stories already loaded before the view was recreated
        if (!CollectionUtils.isEmpty(stories)) {
            adapter.replaceData(stories);
        }

        recyclerView.setAdapter(adapter);
        // Vertical grid of three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // Refresh reloads page 1; load-more asks for the next page, e.g. pageIndex 2 requests page
        // 3.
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

        // Starts the refresh animation and loads page 1 directly.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
                loadPage(1);
            }
        });
    }

    /**
     * Without a network connection no request is made; both indicators are stopped and the empty
     * view reflects what is already loaded.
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
        // Hidden while loading; the result handlers decide whether it comes back.
        emptyView.setVisibility(View.GONE);
        RxSchedulers.applySchedulers(ApiClient.getHomeTagStories(homeTag.id, page))
                .subscribe(new ResultObserver2<StoryListResult>() {
                    @Override
                    public void onResult(StoryListResult result) {
                        dismissProgressDialog();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Load-more is enabled only while page_index is below total_page, e.g.
                            // 4 of 4 turns it off.
                            refreshLayout.setEnableLoadMore(result.page_index < result.total_page);
                        }

                        // Only a status of "OK" updates pageIndex and the grid; any other status
                        // keeps the current stories.
                        if ("OK".equals(result.status)) {
                            pageIndex = page;
                            // A refresh replaces the data so earlier pages are not repeated; later
                            // pages append.
                            if (page == 1) {
                                adapter.replaceData(result.list);
                            } else {
                                adapter.addData(result.list);
                            }
                        }
                        // Kept after every result so a rebuilt view can restore this list.
                        stories = adapter.getData();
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
     * Visible only when no stories are held.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(stories)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded for calls made before the grid exists.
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
        View view = View.inflate(activity, R.layout.frag_new_sub_home_video, null);
        // Must come before initViews, which reads the tag's id and name.
        homeTag = (HomeTag) getArguments().getSerializable(HomeTag.class.getSimpleName());
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
