/*
 * Lazily loaded tab listing face-beauty templates in a two-column staggered grid. initViews builds
 * the adapter around the fragment's list and wires refresh, load-more and retry to loadData.
 * loadData fetches the list, keeps only items flagged for Android and replaces the adapter's data.
 * After each response the data field is reassigned from the adapter, so updateEmptyView reflects
 * what is on screen. fetchData is the lazy-load entry point, and tapping a card asks for storage
 * permissions before opening FaceBeautyActivity.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FaceBeautyFragment extends LazyFragment {

    private LinearLayout emptyView;
    private Button retryButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is shared with the adapter. After each response it is replaced by the
     * adapter's current list, and updateEmptyView reads it.
     */
    private List<FaceBeautyBean> data = new ArrayList<>();
    private FaceBeautyAdapter adapter;

    public static FaceBeautyFragment newInstance() {
        return new FaceBeautyFragment();
    }

    private void initViews(View v) {
        emptyView = v.findViewById(R.id.view_empty);
        retryButton = v.findViewById(R.id.tryAgainBt);
        refreshLayout = v.findViewById(R.id.smartRefreshLayout);
        recyclerView = v.findViewById(R.id.recyclerView);

        // Span count 2 matches the layout manager's two columns, so the adapter's per-card width
        // agrees with the real column width.
        adapter = new FaceBeautyAdapter(getContext(), data, 2, new FaceBeautyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FaceBeautyBean bean) {
                requestStorageAndOpen(bean);
            }
        });
        // When the view is recreated while earlier results are still held, this hands them to the
        // new adapter.
        if (!CollectionUtils.isEmpty(data)) {
            adapter.replaceData(data);
        }
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // Both paths run the same request, which reloads and replaces the whole list; the page
        // type argument is not read by loadData.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(2);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
                loadData(1);
            }
        });
    }

    /**
     * When offline, the empty view is updated from the current data and both spinners are closed
     * so they do not stay stuck.
     */
    private void loadData(int pageType) {
        if (!NetworkUtils.isConnected()) {
            updateEmptyView();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // Hides the empty view while the request is pending; every response path calls
        // updateEmptyView again.
        emptyView.setVisibility(View.GONE);
        RxSchedulers.applySchedulers(ApiClient.listFaceBeautyFuncs()).subscribe(new ResultObserver2<ResultList<FaceBeautyBean>>() {
            @Override
            public void onResult(ResultList<FaceBeautyBean> result) {
                dismissProgressDialog();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Load more stays enabled only while pages remain; e.g. page_index 1 of
                    // total_page 3 enables it, 3 of 3 disables it.
                    refreshLayout.setEnableLoadMore(result.page_index < result.total_page);
                }
                // A non-OK status leaves the adapter's list untouched, but the empty view is still
                // refreshed below.
                if ("OK".equals(result.status)) {
                    List<FaceBeautyBean> newData = new ArrayList<>();
                    for (int i = 0; i < result.getList().size(); i++) {
                        if (result.getList().get(i).isShowAndroid()) {
                            newData.add(result.getList().get(i));
                        }
                    }
                    adapter.replaceData(newData);
                }
                // Keeps the field in step with the list the adapter now shows, since replaceData
                // swapped the adapter's reference.
                data = adapter.getData();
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
     * Decides from the fragment's data field, not the adapter, which is why that field is resynced
     * after each load.
     */
    private void updateEmptyView() {
        if (CollectionUtils.isEmpty(data)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Opens the editor only when the combined permission result is true; a denial does nothing.
     */
    @SuppressLint("CheckResult")
    void requestStorageAndOpen(FaceBeautyBean bean) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    FaceBeautyActivity.start(getContext(), bean);
                }
            }
        });
    }

    /**
     * Does nothing until the view exists, because refreshLayout is only set in initViews.
     */
    @Override
    public void fetchData() {
        if (refreshLayout != null) {
            scrollToTop();
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, using the activity field inherited from LazyFragment.
        View view = View.inflate(activity, R.layout.frag_new_sub_home_video, null);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
