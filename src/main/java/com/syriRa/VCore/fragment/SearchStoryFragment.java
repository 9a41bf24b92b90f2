/*
 * Searches stories by keyword and shows them page by page in a pull-to-refresh list. A caller
 * starts a search through the public loadStories. After that, pull-down reloads page 1 and pull-up
 * loads the page after currentPage, both with the stored keyword. Replies go into one stories list
 * that the adapter was given in initViews. Page 1 clears it, and OK replies append through
 * appendStories, which also turns pull-up on or off depending on whether more pages remain.
 */
package com.syriRa.VCore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.StoryAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.pullfresh.PullToRefreshBase;
import com.syriRa.VCore.view.pullfresh.PullToRefreshListView;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchStoryFragment extends BaseCompatFragment {
    private PullToRefreshListView listView;
    private String keyword;
    /**
     * Given to the adapter in initViews, and afterwards only cleared or appended, never replaced.
     */
    private final List<Story> stories = new ArrayList<>();
    private StoryAdapter adapter;

    /**
     * Changes only on an OK reply, so a pull-up after a failed page asks for that same page again.
     */
    private int currentPage = 1;

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.searchLv);
        adapter = new StoryAdapter(activity, stories);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStories(keyword, 1, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStories(keyword, currentPage + 1, true, false);
            }

            @Override
            public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Pull-up stays off until a reply reports that more pages remain.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public static SearchStoryFragment newInstance(String keyword) {

        SearchStoryFragment fragment = new SearchStoryFragment();
        fragment.setTitle2(keyword);
        return fragment;
    }

    private void appendStories(StoryListResult result) {
        // This local name shadows the field, which is why the field is written below as
        // SearchStoryFragment.this.stories.
        List<Story> stories = result.list;
        if (!CollectionUtils.isEmpty(stories)) {
            SearchStoryFragment.this.stories.addAll(stories);
        }
        // For example, page_index 1 with total_page 3 sets BOTH, so pull-up can load page 2; page
        // 3 of 3 goes back to pull-down only.
        if (result.page_index < result.total_page) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses listView, so onViewCreated must have run first. The keyword is always stored before
     * anything else, so later pulls reuse it. With checkParam false, an empty keyword ends the
     * refresh and sends no request; the pull callbacks pass true and skip that check.
     */
    public void loadStories(String keyword, final int page, boolean checkParam, boolean showRefreshing) {
        this.keyword = keyword;
        if (!checkParam) {
            if (TextUtils.isEmpty(keyword)) {
                listView.onRefreshComplete();
                return;
            }
        }
        if (showRefreshing) {
            listView.setRefreshing(true);
        }
        ApiClient.searchStories(keyword, page).subscribe(new ResultObserver2<StoryListResult>() {
            @Override
            public void onResult(StoryListResult result) {
                listView.onRefreshComplete();

                // The list is cleared before the status is checked, so a page-1 reply that is not
                // OK leaves it empty.
                if (page == 1) {
                    stories.clear();
                }
                String status = result.status;
                if ("OK".equals(status)) {
                    currentPage = page;
                    appendStories(result);
                } else {
                    // Status "NO" shows a short toast asking for another keyword. Any other status
                    // that is not OK only redraws the list.
                    if ("NO".equals(status)) {
                        ToastUtils2.showShort("搜索无结果，请更换关键字");
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                listView.onRefreshComplete();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_search_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


}
