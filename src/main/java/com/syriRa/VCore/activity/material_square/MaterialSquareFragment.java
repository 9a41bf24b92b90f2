/*
 * Shows the materials filed under one tag in a staggered grid of two or three columns, loaded page
 * by page with ApiClient.listVmSquare. Paging mirrors the tag picker: the refresh listener sets
 * pageIndex to 1 or increments it before fetchData, and handleResult clears, appends to or keeps
 * the adapter's own data list. Tapping an item first requests read and write storage permission.
 * If the permission is granted, an analytics event is sent and the detail screen opens; otherwise
 * a toast appears and the app's system settings page opens. tagId and the column choice are read
 * from the arguments in onCreate, before onViewCreated builds the grid.
 */
package com.syriRa.VCore.activity.material_square;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.material_square.adapter.MaterialSquareAdapter;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 *  素材广场素材列表
 */

public class MaterialSquareFragment extends LazyFragment {

    @BindView(R.id.material_square_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.material_square_refresh)
    SmartRefreshLayout mRefresh;

    // 标签id
    private String tagId;
    /**
     * Set from the "3c" argument. An absent key reads as false, which gives two columns.
     */
    private boolean threeColumns;

    private MaterialSquareAdapter adapter;
    /**
     * Page the next request asks for. It is overwritten by result.page_index whenever a non-empty
     * page arrives.
     */
    private int pageIndex = 1;
    // 下载器
    private DownloadManager downloader;

    // rx权限
    private RxPermissions rxPermissions;

    // 请求读写权限
    private void requestStoragePermission(MaterialSquareListBean listBeaan) {
        // The RxPermissions instance is created on the first tap and reused for every later one.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Both storage permissions are requested together, and the subscription is handed to
        // addDisposable.
        Disposable disposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> onPermissionResult(listBeaan, aBoolean));
        addDisposable(disposable);
    }

    private void onPermissionResult(MaterialSquareListBean listBeaan, Boolean aBoolean) throws Exception {
        // When several permissions are requested, RxPermissions emits true only if all of them are
        // granted, so a single refusal leads to the settings branch.
        if (aBoolean) {
            openDetail(listBeaan);
            return;
        }

        ToastUtils2.showShort("该功能需要读写权限，请先授权读写权限哦");

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A "package:" URI with this app's package name makes the settings intent open this app's
        // details page, where storage access can be granted by hand.
        Uri uri = Uri.parse("package:" + activity.getPackageName());

        intent.setData(uri);

        // If the settings screen cannot be started, the exception is only printed; the toast has
        // already been shown.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点击选中的
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Activity activity = getActivity();
        // As in the tag picker, taps do nothing once the host is finishing, or while
        // TimeLogger.checkThrottle2s reports a recent tap.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || TimeLogger.checkThrottle2s()) {
            return;
        }

        MaterialSquareListBean listBeaan = (MaterialSquareListBean) adapter.getItem(position);
        // A null item is dropped without asking for permission.
        if (listBeaan != null) {
            requestStoragePermission(listBeaan);
        }
    }

    public static MaterialSquareFragment newInstance(Bundle args) {
        MaterialSquareFragment fragment = new MaterialSquareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_square;
    }

    private void handleResult(ListResult<MaterialSquareListBean> result, boolean successResult) {
        // 数据处理
        if (mRefresh != null) {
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
                // The adapter's own list is cleared in place, so notifyDataSetChanged is needed
                // for the grid to show the change.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }

        if (result.list == null || result.list.size() <= 0) {
            if (mRefresh != null) {
                mRefresh.finishLoadMore();
            }
            return;
        }

        // Page 1 replaces the grid; any later page is appended to what is already shown.
        if (result.page_index == 1) {
            adapter.getData().clear();
        }
        pageIndex = result.page_index;
        adapter.addData(result.list);
        adapter.notifyDataSetChanged();

        if (mRefresh != null) {
            // Same rule as the tag picker: a page of at least 30 rows that is not the last keeps
            // load-more open, and anything else marks no more data.
            if (result.list.size() >= 30 && result.total_page != pageIndex) {
                mRefresh.finishLoadMore();
            } else {
                mRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    // 跳转详情
    private void openDetail(MaterialSquareListBean listBeaan) {
        String type = listBeaan.getType();
        // The analytics label is the item id plus an extension picked from the type. Id "42" with
        // type "0" gives "42.mp4", type "2" gives "42.gif", and any other type gives "42.jpg".
        String event = type.equals("0") ? listBeaan.getId().concat(".mp4")
                : listBeaan.getId().concat(type.equals("2") ? ".gif" : ".jpg");
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Material_Square_Material", event);
        MaterialSquareDetailActivity.start(getActivity(), listBeaan);
    }

    // 拉取标签下面素材列表数据
    @Override
    public void fetchData() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The second argument is passed as null; tagId and pageIndex choose the tag and the page.
        ApiClient.listVmSquare(tagId, null, pageIndex).subscribe(
                new ResultObserver<ListResult<MaterialSquareListBean>>() {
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
                    public void onResult(ListResult<MaterialSquareListBean> result) {
                        super.onResult(result);
                        handleResult(result, true);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        tagId = arguments.getString("tagId");
        threeColumns = arguments.getBoolean("3c");
    }

    @Override
    public void onDestroy() {
        // The downloader is released and dropped before the superclass tear-down runs.
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mRefresh != null && getActivity() != null) {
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

        if (mRefresh != null) {
            mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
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

        // Three columns when "3c" was true, two otherwise.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(threeColumns ? 3 : 2,
                StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MaterialSquareAdapter();
        mRecyclerView.setAdapter(adapter);
        // Unlike the tag picker, no request is made here. The first page comes only from a later
        // fetchData call, such as the one the refresh listener makes.
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
    }

}
