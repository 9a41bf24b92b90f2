/*
 * Shows a vertical, divider-separated list of material-square tags for the tagId passed in the
 * arguments, fetched page by page through ApiClient.listVmTags, and hands the tapped tag back to
 * the host activity. The refresh layout's listener sets pageIndex before each fetchData call: 1 on
 * pull-down, plus one on load-more. handleResult then adopts the page index the server reports, so
 * pageIndex and flagList are the state shared by the request and response paths. The adapter is
 * created only in onViewCreated, which also makes the first request, and handleResult dereferences
 * it, so no response can be handled before the view exists.
 */
package com.syriRa.VCore.activity.material_square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  素材广场标签选择
 */
public class MaterialSquareFlagSelectFragment extends LazyFragment {

    @BindView(R.id.material_square_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.material_square_refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Single backing list for the adapter. handleResult clears or appends to it and passes the
     * same instance back through setNewData, so rows from earlier pages stay across load-more
     * calls.
     */
    private final List<MaterialSquareFlagBean> flagList = new ArrayList<>();
    /**
     * Read from the "tagId" argument in onCreate and sent unchanged with every page request.
     */
    private String tagId;
    /**
     * Page the next request asks for. It starts at 1 and is overwritten by result.page_index on
     * every non-empty successful page.
     */
    private int pageIndex = 1;
    private MaterialSquareFlagAdapter adapter;

    // 标签选择回调
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        Activity activity = getActivity();
        // Taps are ignored once the host activity is gone or finishing, and whenever
        // TimeLogger.checkThrottle2s returns true, so a quick burst of taps delivers at most one
        // result.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || TimeLogger.checkThrottle2s()) {
            return;
        }
        MaterialSquareFlagBean flagBean = (MaterialSquareFlagBean) adapter.getItem(position);
        Intent intent = new Intent();
        // The bean is stored as a Parcelable under the host activity's selectFlagExtra key. The
        // cast throws ClassCastException if the bean type does not implement Parcelable.
        intent.putExtra(MaterialSquareFlagSelectActivity.selectFlagExtra, (Parcelable) flagBean);
        // The result goes to whoever started the host activity. Finishing the activity right away
        // makes that caller's onActivityResult the only consumer of the choice.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static MaterialSquareFlagSelectFragment newInstance(Bundle args) {
        MaterialSquareFlagSelectFragment fragment = new MaterialSquareFlagSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_square_flag_select;
    }

    /**
     * v() and F() run on every response before any branch. A failure or total_page <= 0 empties
     * the list for page 1, an empty page keeps the rows, and otherwise rows are added.
     */
    private void handleResult(ListResult<MaterialSquareFlagBean> result, boolean successResult) {
        // 数据处理
        if (mRefresh != null) {
            // Both spinners are settled and the no-more-data flag is cleared first, so every
            // response, success or failure, starts the footer decision below from a clean state.
            mRefresh.finishRefresh();
            mRefresh.resetNoMoreData();
        }
        // A null result, a failed call or total_page <= 0 clear every row when page 1 was
        // requested; rows loaded from earlier pages are kept otherwise.
        if (result == null || result.total_page <= 0 || !successResult) {
            if (mRefresh != null) {
                mRefresh.finishLoadMoreWithNoMoreData();
            }
            if (pageIndex <= 1) {
                flagList.clear();
                adapter.setNewData(flagList);
            }
            return;
        }

        // A successful response with a positive total_page but an empty page only stops the
        // footer; the rows and pageIndex are left as they are.
        if (result.list == null || result.list.size() <= 0) {
            if (mRefresh != null) {
                mRefresh.finishLoadMore();
            }
            return;
        }

        // Page 1 means a pull-to-refresh or the first load, so the old rows are replaced instead
        // of appended.
        if (result.page_index == 1) {
            flagList.clear();
        }
        // The server's page index replaces the locally incremented one, which keeps the next
        // load-more in step with what was actually returned.
        pageIndex = result.page_index;

        flagList.addAll(result.list);
        adapter.setNewData(flagList);
        adapter.notifyDataSetChanged();

        if (mRefresh != null) {
            // More pages are offered only for a page of 30 or more rows that is not the last. With
            // total_page 3, a 30-row page 1 keeps load-more open, while a 30-row page 3 or a
            // 12-row page 1 marks no more data.
            if (result.list.size() >= 30 && result.total_page != pageIndex) {
                mRefresh.finishLoadMore();
            } else {
                mRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    // 获取列表
    @Override
    public void fetchData() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Sends the current pageIndex as left by onLoadMore or onRefresh. Error and failure both
        // pass null, so they take the clearing branch in handleResult.
        ApiClient.listVmTags(tagId, pageIndex).subscribe(
                new ResultObserver<ListResult<MaterialSquareFlagBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        handleResult(null, false);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        handleResult(null, false);
                    }

                    @Override
                    public void onResult(ListResult<MaterialSquareFlagBean> result) {
                        super.onResult(result);
                        handleResult(result, true);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance with a Bundle. A Bundle without "tagId" leaves tagId null.
        tagId = arguments.getString("tagId");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRefresh != null && getActivity() != null) {
            // White-accented Classics header and footer are installed only when the layout does
            // not already carry a ClassicsHeader.
            if (mRefresh.getRefreshHeader() == null ||
                    !(mRefresh.getRefreshHeader() instanceof ClassicsHeader)) {
                ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
                ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
                classicsHeader.setAccentColor(getResources().getColor(R.color.white));
                classicsFooter.setAccentColor(getResources().getColor(R.color.white));
                mRefresh.setRefreshHeader(classicsHeader);
                mRefresh.setRefreshFooter(classicsFooter);
            }
        }

        // SmartRefreshLayout 设置
        if (mRefresh != null) {
            mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // pageIndex is advanced before the request is sent; handleResult later
                    // replaces it with the page the server reports.
                    ++pageIndex;
                    fetchData();
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageIndex = 1;
                    fetchData();
                }
            });

            mRefresh.setEnableScrollContentWhenLoaded(true);
            mRefresh.setEnableScrollContentWhenRefreshed(true);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.material_square_shape_flag_divider_line));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new MaterialSquareFlagAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemSelected(adapter, view1, position));
        // The first page is requested as soon as the list and adapter exist.
        // MaterialSquareFragment.onViewCreated does not make this call.
        fetchData();
    }

}
