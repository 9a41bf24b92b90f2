/*
 * Lists the signed-in account's own materials in a three-column staggered grid with an empty-state
 * panel, fetched page by page through ApiClient.listMaterialSquareVmList for
 * UserSession.getAccountId. onCreate must bind the views with ButterKnife before initView runs.
 * initView configures the bound refresh layout and grid, then ends with autoRefresh, whose refresh
 * callback resets pageIndex to 1 and calls loadData. A NotifyEvent with code 567 arriving over
 * EventBus triggers the same refresh. Tapping an item opens its detail screen, the save and create
 * buttons open the create screen, and back closes the activity.
 */
package com.syriRa.VCore.activity.material_square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.material_square.adapter.MaterialSquareAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  素材广场，我的素材
 */

public class MaterialSquareMyMtActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.btn_create)
    Button btnCreate;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    private MaterialSquareAdapter adapter;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Page the next request asks for. A refresh sets it to 1, load-more increments it, and a
     * non-empty page replaces it with result.page_index.
     */
    private int pageIndex = 1;

    // 点击回调选中的
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are dropped while the activity is finishing or destroyed, or while
        // TimeLogger.checkThrottle2s reports a recent tap.
        if (isFinishingOrDestroyed() || TimeLogger.checkThrottle2s()) {
            return;
        }
        MaterialSquareListBean listBeaan = (MaterialSquareListBean) adapter.getItem(position);
        if (listBeaan != null) {
            MaterialSquareDetailActivity.start(this, listBeaan);
        }
    }

    /**
     * Unlike the fragments, a failure or total_page <= 0 for page 1 hides the list and shows
     * llEmpty; for a later page the rows already loaded stay.
     */
    private void handleResult(ListResult<MaterialSquareListBean> result, boolean successResult) {
        // 数据处理
        if (srlContent != null) {
            srlContent.finishRefresh();
            srlContent.resetNoMoreData();
        }
        if (result == null || result.total_page <= 0 || !successResult) {
            if (srlContent != null) {
                srlContent.finishLoadMoreWithNoMoreData();
            }
            // A failed later page leaves the grid and its visibility unchanged; only page 1
            // switches to the empty panel.
            if (pageIndex > 1) {
                return;
            }
            adapter.getData().clear();
            adapter.notifyDataSetChanged();

            srlContent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // A non-empty page either replaces the rows (page 1) or is appended to them. An empty page
        // only stops the footer.
        if (result.list != null && result.list.size() > 0) {
            if (result.page_index == 1) {
                adapter.getData().clear();
            }
            pageIndex = result.page_index;
            adapter.getData().addAll(result.list);
            adapter.notifyDataSetChanged();

            if (srlContent != null) {
                // A page of at least 30 rows that is not the last keeps load-more open. With
                // total_page 2, a 30-row page 1 allows more, while page 2 or a shorter page marks
                // no more data.
                if (result.list.size() >= 30 && result.total_page != pageIndex) {
                    srlContent.finishLoadMore();
                } else {
                    srlContent.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            if (srlContent != null) {
                srlContent.finishLoadMore();
            }
        }

        // Every successful response, even an empty page, hides the empty panel and shows the list
        // again, which undoes an earlier empty state.
        llEmpty.setVisibility(View.GONE);
        srlContent.setVisibility(View.VISIBLE);
    }

    private void initView() {
        if (srlContent != null) {
            // White-accented Classics header and footer are installed only if the layout does not
            // already use a ClassicsHeader.
            if (srlContent.getRefreshHeader() == null ||
                    !(srlContent.getRefreshHeader() instanceof ClassicsHeader)) {
                ClassicsHeader classicsHeader = new ClassicsHeader(this);
                ClassicsFooter classicsFooter = new ClassicsFooter(this);
                classicsHeader.setAccentColor(getResources().getColor(R.color.white));
                classicsFooter.setAccentColor(getResources().getColor(R.color.white));
                srlContent.setRefreshHeader(classicsHeader);
                srlContent.setRefreshFooter(classicsFooter);
            }
        }

        // SmartRefreshLayout 设置
        if (srlContent != null) {
            srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    ++pageIndex;
                    loadData();
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageIndex = 1;
                    loadData();
                }
            });

            srlContent.setEnableScrollContentWhenLoaded(true);
            srlContent.setEnableScrollContentWhenRefreshed(true);
        }

        // The column count is fixed at three here, while MaterialSquareFragment can use two.
        rvContent.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvContent.setHasFixedSize(true);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        adapter = new MaterialSquareAdapter();
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // autoRefresh shows the header and fires onRefresh, which resets pageIndex and makes the
        // first loadData call.
        srlContent.autoRefresh();
    }

    // 加载我的列表数据
    public void loadData() {
        if (isFinishingOrDestroyed()) {
            return;
        }

        // subscribeWith returns the observer itself, and that observer is passed to addDisposable
        // as the request's Disposable.
        Disposable disposable = ApiClient.listMaterialSquareVmList(UserSession.getAccountId(), pageIndex)
                .subscribeWith(new ResultObserver<ListResult<MaterialSquareListBean>>() {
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

        addDisposable(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square_my_mt);
        unbinder = ButterKnife.bind(this);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Unregistering in onDestroy stops events from reaching the activity after it is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only events with code 567 are acted on, and only while the refresh layout is bound.
        if (event.getCode() == 567 && srlContent != null) {
            // 刷新数据
            srlContent.autoRefresh();
        }
    }

    @OnClick({R.id.btn_save, R.id.iv_back, R.id.btn_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both buttons fall through to the same throttled launch of
            // MaterialSquareCreateActivity.
            case R.id.btn_save:
            case R.id.btn_create:
                if (!TimeLogger.checkThrottle2s()) {
                    Intent intent = new Intent(this, MaterialSquareCreateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

}
