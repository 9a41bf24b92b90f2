/*
 * Fragment that lists story themes for one tag in a two-column grid, loading them page by page
 * from ApiClient. The tag comes from the arguments written by newInstance and is read in onCreate.
 * The page field is shared by the load-more and refresh handlers and by getData: load more
 * increments it and appends results, and refresh sets it back to 1 and replaces the adapter. Each
 * request runs asynchronously and updates the RecyclerView when its result arrives.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrira.common.utils.util.LogUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.StoryTheme;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class StoryThemeOnlineFragment extends BaseCompatFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set in onCreateView by ButterKnife.bind.
     */
    Unbinder unbinder;
    /**
     * Replaced with a new instance whenever page 1 is loaded and reused for later pages.
     */
    MediaSource adapter;
    private String tag;
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Arguments survive fragment re-creation, which is why the tag goes in a Bundle rather than a
     * field.
     */
    public static StoryThemeOnlineFragment newInstance(String tag) {
        StoryThemeOnlineFragment fragment = new StoryThemeOnlineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads page when the request is made and again when the result arrives; a page change in
     * between decides whether the result replaces or appends.
     */
    private void getData() {
        ApiClient.getStoryThemes(tag, page)
                .subscribe(new ResultObserver2<ListResult<StoryTheme>>() {
                    @Override
                    public void onResult(ListResult<StoryTheme> result) {
                        LogUtils.d(result.list);
                        // An empty or null list changes nothing, so a refresh that returns no
                        // items keeps the old items on screen.
                        if (result.list != null && result.list.size() != 0) {
                            // Example: the first load and any refresh have page 1 and build a new
                            // adapter; after one load more, page is 2, so the second page is
                            // appended to the existing adapter.
                            if (adapter == null || page == 1) {
                                adapter = new MediaSource();
                                adapter.addData(result.list);
                                recyclerView.setAdapter(adapter);
                                // Two columns in a vertical grid; a new layout manager is set
                                // along with each new adapter.
                                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
                            } else {
                                adapter.addData(result.list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments tag stays null and is sent as is with the request.
            tag = getArguments().getString("tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_decorate_online, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after binding so that recyclerView is set when the result arrives.
        getData();
        // load more: next page
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page goes up even if the response turns out empty, so each further load more
                // asks for the page after it.
                page++;
                getData();
                // Stops the loading indicator after 500 ms, independent of when the request
                // completes.
                refreshLayout.finishLoadMore(500);
            }
        });
        // refresh: back to the first page
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes getData build a new adapter instead of appending.
                page = 1;
                getData();
                refreshLayout.finishRefresh(500);
            }
        });
    }
}
