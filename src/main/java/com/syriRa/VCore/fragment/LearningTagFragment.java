/*
 * Shows one learning tag's stories as a paged list. onCreateView reads back the tag passed to
 * newInstance, and initViews uses its type to pick one of three adapters and layouts.
 * Pull-to-refresh, load-more and the retry button all call loadStories, which requests a page of
 * the tag's stories and passes the reply to applyResult for the active adapter. The stories field
 * holds the adapter's current data, so a rebuilt view can be refilled from it and updateEmptyView
 * can decide whether the empty view shows. fetchData, the lazy-load hook, either reuses that data
 * or starts an automatic refresh.
 */
package com.syriRa.VCore.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.LearningBannerAdapter;
import com.syriRa.VCore.adapter.LearningTxtGuideAdapter;
import com.syriRa.VCore.adapter.StoryStaggeredAdapter;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.LearningTag;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个标签页面内容
 */
public class LearningTagFragment extends LazyFragment {
    private LinearLayout emptyView;
    private Button retryButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Null until onCreateView reads it from the arguments; initViews and loadStories both
     * dereference it, so that read must come first.
     */
    private LearningTag learningTag = null;
    /**
     * Only the adapter matching learningTag.type is created; the other two stay null.
     */
    private StoryStaggeredAdapter gridAdapter;
    private LearningTxtGuideAdapter listAdapter;
    private LearningBannerAdapter spacedAdapter;
    /**
     * Last page whose reply had status OK, and load-more asks for currentPage + 1. After page 2
     * loads, load-more requests page 3; if that reply is not OK, currentPage stays 2 and the next
     * load-more requests page 3 again.
     */
    private  int currentPage = 1;
    /**
     * Set to the active adapter's data after each reply in applyResult. It outlives a destroyed
     * view, so initViews can refill a new adapter from it.
     */
    private  List<Story> stories = new ArrayList<>();

    /**
     * Stores the tag under the class's simple name, the same key onCreateView uses to read it
     * back.
     */
    public static LearningTagFragment newInstance(LearningTag learningTag) {
        LearningTagFragment tagFragment = new LearningTagFragment();
        Bundle args = new Bundle();
        args.putSerializable(LearningTag.class.getSimpleName(), learningTag);
        tagFragment.setArguments(args);
        return tagFragment;
    }

    private void initViews(View root) {
        emptyView = (LinearLayout) root.findViewById(R.id.view_empty);
        retryButton = (Button) root.findViewById(R.id.tryAgainBt);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // Types "0" and "2" use vertical linear layouts with different adapters, and "1" uses a
        // three-column staggered grid. Any other value sets no adapter, and loadStories then
        // applies no results.
        switch (learningTag.type) {
            case "0":
                listAdapter = new LearningTxtGuideAdapter(activity);
                // Refills the new adapter with stories from an earlier load, so a rebuilt view
                // shows data before any new request.
                if (!CollectionUtils.isEmpty(stories)){
                    listAdapter.replaceData(stories);
                }
                recyclerView.setAdapter(listAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                break;
            case "1":
                gridAdapter = new StoryStaggeredAdapter(activity);

                if (!CollectionUtils.isEmpty(stories)){
                    gridAdapter.replaceData(stories);
                }
                recyclerView.setAdapter(gridAdapter);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                break;
            case "2":
                spacedAdapter = new LearningBannerAdapter(activity);
                if (!CollectionUtils.isEmpty(stories)){
                    spacedAdapter.replaceData(stories);
                }
                recyclerView.setAdapter(spacedAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                // Every card gets 15dp on its left, right and bottom, and only the first card also
                // gets 15dp on top. Two adjacent cards are therefore one 15dp gap apart, not 30dp.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildPosition(view);
                        if (position == 0) {
                            outRect.top = DensityUtils.dp2px(15.0F);
                        }
                        outRect.bottom = DensityUtils.dp2px(15.0F);
                        outRect.left = DensityUtils.dp2px(15.0F);
                        outRect.right = DensityUtils.dp2px(15.0F);
                    }
                });
                break;
        }
        // first callback loads the next page, second one reloads from page 1
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadStories(currentPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadStories(1);
            }
        });
        // Restarts from page 1, as pull-to-refresh does.
        retryButton.setOnClickListener(v -> {
            refreshLayout.autoRefresh();
            loadStories(1);
        });
    }

    /**
     * 加载数据
     */
    private void loadStories(int page) {
        // When offline, no request is sent. Both refresh states are ended so their indicators
        // stop, and the empty view shows only if no stories are held yet.
        if (!NetworkUtils.isConnected()) {
            updateEmptyView();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            return;
        }
        // The empty view is hidden while the request runs, and each callback calls updateEmptyView
        // to set it again.
        emptyView.setVisibility(View.GONE);
        // Each of the three callbacks ends both refresh states and dismisses the progress dialog.
        RxSchedulers.applySchedulers(ApiClient.listXtStories(learningTag.id, page)).subscribe(new ResultObserver2<StoryListResult>() {
            @Override
            public void onResult(StoryListResult result) {
                dismissProgressDialog();

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Load-more gets true while page_index < total_page. For example, page 2 of 3
                    // passes true and page 3 of 3 passes false.
                    refreshLayout.setEnableLoadMore(result.page_index < result.total_page);
                }
                // Sends the reply to the adapter that initViews created for this type.
                switch (learningTag.type) {
                    case "0":
                        applyResult(listAdapter, result, page);
                        break;
                    case "1":
                        applyResult(gridAdapter, result, page);
                        break;
                    case "2":
                        applyResult(spacedAdapter, result, page);
                        break;
                }

                // Runs after applyResult has reassigned stories, so the empty view matches this
                // reply.
                updateEmptyView();
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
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

    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(stories)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only when the status is OK does page 1 replace the adapter's data and a later page append to
     * it; any other status leaves the adapter as it was. In both cases stories is reassigned to
     * what adapter.getData() returns.
     */
    private void applyResult(BaseQuickAdapter adapter, StoryListResult result, int page) {
        String status = result.status;
        if ("OK".equals(status)) {
            currentPage = page;
            if (page == 1) {
                adapter.replaceData(result.list);
            } else {
                adapter.addData(result.list);
            }
        }
        stories = adapter.getData();
    }

    @Override
    public void fetchData() {
        // Only the grid adapter is checked, so tags of type "0" and "2" always reach
        // refreshLayout.autoRefresh() here.
        if(!CollectionUtils.isEmpty(stories)&&gridAdapter!=null){
            gridAdapter.replaceData(stories);
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The tag must be read before initViews, because initViews
        // switches on its type.
        View root = View.inflate(activity, R.layout.frag_tutoroal, null);
        learningTag = (LearningTag) getArguments().getSerializable(LearningTag.class.getSimpleName());
        initViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
