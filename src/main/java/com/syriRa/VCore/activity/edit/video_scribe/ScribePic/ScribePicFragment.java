/*
 * Shows one tab's scribe pictures in a three-column grid, loaded page by page with the tab
 * position sent as the list type. loadPage makes a new adapter when none exists or for page 1, and
 * adds each response's list to the adapter that was current when the request was made. Refresh
 * resets the page to 1 and load more increases it; both close their indicator after 500 ms whether
 * or not a response has arrived. When the view is recreated, the existing adapter is reattached,
 * and page 1 is loaded only the first time.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ScribePicFragment extends BaseCompatFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private ScribePicAdapter adapter;

    /**
     * Passed to every ScribePicAdapter this fragment creates.
     */
    private boolean singleSelect;

    /**
     * The last page requested; set to 1 on refresh and increased before each load more.
     */
    private int page = 1;

    /**
     * The tab position, sent as the list type of the picture request.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Page 1 always replaces the adapter and layout manager, so a refresh starts from an empty
     * grid.
     */
    private void loadPage(int page) {
        if (adapter == null || page == 1) {
            adapter = new ScribePicAdapter(singleSelect);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        }

        // Items are appended in the order responses arrive, to the adapter that was current when
        // the request was made.
        final ScribePicAdapter target = adapter;
        ApiClient.listScribePics(getPosition(), page)
                .subscribe(new ResultObserver2<ListResult<ScribePic>>() {
                    @Override
                    public void onResult(ListResult<ScribePic> result) {
                        List<ScribePic> list = result.list;
                        LogUtils.d(list);
                        // notifyDataSetChanged redraws the whole grid after each appended page.
                        target.addData(list);
                        target.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Position and singleSelect are set on plain fields, and the fragment uses them from then on.
     */
    public static ScribePicFragment newInstance(int position, boolean singleSelect) {
        ScribePicFragment scribePicFragment = new ScribePicFragment();
        scribePicFragment.setPosition(position);
        scribePicFragment.setSingleSelect(singleSelect);
        return scribePicFragment;
    }

    private void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused adapter keeps the pages it already holds, so only a missing adapter triggers a
        // load.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        } else {
            loadPage(page);
        }
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is increased before the call; for example, after pages 1 and 2
                // the next load requests 3.
                loadPage(++page);
                // The indicator closes after 500 ms without waiting for the response.
                refreshLayout.finishLoadMore(500);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadPage(page);
                refreshLayout.finishRefresh(500);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_decorate_online;
    }

}
