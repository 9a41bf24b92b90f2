/*
 * Shows the user's favorited templates as a two-column paged grid with pull-to-refresh and
 * load-more. pageIndex is the only paging state: refresh resets it to 1, load-more increments it,
 * and loadData() fetches that page from ApiClient.getAeFavoriteList. The response callbacks
 * replace or extend the adapter's data and turn load-more on or off from total_page. They show an
 * empty-state footer when page 1 is empty and step pageIndex back when a later page fails. The
 * title-bar back icon finishes the screen.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Action;

import java.util.List;

public class AeFavoriteListActivity extends BaseActivity {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    private AeMaterialAdapter adapter;

    /**
     * The 1-based number of the page last requested; it is stepped back after a later page fails,
     * so the next load-more retries that page.
     */
    private int pageIndex = 1;

    private void initViews() {
        // Load-more stays off until a first result shows that more pages exist.
        swipeRefreshLayout.setEnableLoadMore(false);
        adapter = new AeMaterialAdapter();
        rvContent.setLayoutManager(new GridLayoutManager(BaseApplication.getAppContext(), 2));
        rvContent.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadData();
            }
        });
        // The first page loads right away, without a pull gesture.
        loadData();
    }

    private void loadData() {
        ApiClient
                .getAeFavoriteList(pageIndex).
                doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.finishRefresh();
                            swipeRefreshLayout.finishLoadMore();
                        }
                    }
                }).subscribe(new ResultObserver<ListResult<AEMaterial>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A later page that failed to load is requested again on the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                // A failure on the first page shows the empty-favorites message as a footer.
                // Failures on later pages step pageIndex back so that page is requested again.
                if (pageIndex == 1) {
                    TextView textView = new TextView(BaseApplication.getAppContext());
                    textView.setText("您还没有收藏任何特效视频模板");
                    textView.setTextSize(14);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextColor(Color.GRAY);
                    adapter.setFooterView(textView);
                } else {
                    pageIndex--;
                }
            }

            @Override
            public void onResult(ListResult<AEMaterial> aeMaterialListResult) {
                super.onResult(aeMaterialListResult);
                List<AEMaterial> aeMaterialList = aeMaterialListResult.list;
                // Page 1 replaces the list, so old items are cleared before new ones are added,
                // both on refresh and on the first load.
                if (pageIndex == 1) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                // A null or empty list ends paging. On page 1 the empty-favorites footer is shown,
                // on a later page a no-more-data toast, and load-more is turned off in both cases.
                if (aeMaterialList == null || aeMaterialList.size() == 0) {
                    if (pageIndex == 1) {
                        TextView textView = new TextView(BaseApplication.getAppContext());
                        textView.setText("您还没有收藏任何特效视频模板");
                        textView.setTextSize(14);
                        textView.setTextColor(Color.GRAY);
                        adapter.setFooterView(textView);
                    } else {
                        ToastUtils2.showShort("没有更多数据哦");
                    }
                    swipeRefreshLayout.setEnableLoadMore(false);
                } else {
                    adapter.addData(aeMaterialList);
                    // Example: with total_page 3, pages 1 and 2 leave load-more on, and page 3
                    // turns it off because 3 < 3 is false.
                    swipeRefreshLayout.setEnableLoadMore(pageIndex < aeMaterialListResult.total_page);
                }
            }
        });

    }


    /**
     * Launches this screen from any Context, with no extras.
     */
    public static void start(Context cxt){
        cxt.startActivity(new Intent(cxt,AeFavoriteListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_favorite_list);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick(R.id.titlebar_iv_left)
    public void onViewClicked(View view) {
        // Only the title-bar back icon is bound here, and it finishes the activity.
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
        }
    }
}
