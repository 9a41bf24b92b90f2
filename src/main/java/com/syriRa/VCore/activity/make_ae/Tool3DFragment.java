/*
 * Lazily loaded, paged grid of AE materials for the tag passed to newInstance. The first visible
 * fetch triggers auto-refresh. Refresh resets page to 1 and replaces the adapter's data, while
 * load-more increments page and appends. Each request uses the shared page field and the tagId
 * argument, and a completed request stops both refresh indicators. A failed load-more rolls page
 * back so the same page is requested next time.
 */
package com.syriRa.VCore.activity.make_ae;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.edit.adapter.SpacingDecoration;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.DensityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class Tool3DFragment extends LazyFragment {

    AEMaterialAdapter adapter;


    /**
     * Starts at 0 and is first set to 1 by onRefresh. Each load-more adds 1, and a failed
     * load-more subtracts it again.
     */
    int page;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout refresh;


    @BindView(R.id.rv_content)
    RecyclerView list;

    /**
     * The tag is stored in the arguments under tagId, and loadData reads it back for every
     * request.
     */
    public static Tool3DFragment newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tag);
        Tool3DFragment fragment = new Tool3DFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void loadData(boolean isRefresh) {
        ResultObserver<ListResult<AEMaterial>> observer = new ResultObserver<ListResult<AEMaterial>>() {
            @Override
            public void onNext(ListResult<AEMaterial> result) {

                // The adapter may be null if a response arrives when no view was created, and then
                // the result is dropped.
                if (adapter != null) {
                    // A null list is replaced with an empty one, so setNewData clears the grid and
                    // addData adds nothing.
                    if (result.list == null)
                        result.list = new ArrayList<>();
                    // Refresh replaces everything from page 1, and load-more appends the next page
                    // below.
                    if (isRefresh)
                        adapter.setNewData(result.list);
                    else
                        adapter.addData(result.list);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // refresh may be null after the view bindings are cleared, so a late completion
                // does nothing.
                if (refresh != null) {
                    refresh.finishRefresh();
                    refresh.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more did not fetch its page, so step back to request it again.
                if (!isRefresh)
                    page--;
            }
        };

        // The request is built from the current page value. For example, after a refresh and two
        // load-mores it asks for page 3.
        ApiClient.listAeMaterialsByDj(page, getArguments().getString("tagId"), null).subscribe(observer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void fetchData() {
        // Simulates a pull-to-refresh, which calls onRefresh below and so loads page 1 with
        // isRefresh true.
        refresh.autoRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AEMaterialAdapter();
        list.setAdapter(adapter);
        // A vertical staggered grid with two spans lets items of different heights pack into two
        // columns.
        list.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));

        // Adds spacing through SpacingDecoration using 10 dp values.
        list.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(10), DensityUtils.dp2px(10),
                0));
        // Horizontal padding of 10 dp on the left and 20 dp on the right.
        list.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(20), 0);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load more
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadData(false);
            }

            // refresh from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData(true);
            }
        });

    }
}
