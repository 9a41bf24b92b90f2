/*
 * Lists online book backgrounds in a two-column grid, fetched page by page from ApiClient, with
 * pull-to-refresh and load-more. Both gestures change page (a refresh also bumps generation and
 * resets loadedPage) and then call loadBackgrounds. loadBackgrounds tags each request with the
 * page and generation current at send time. On each response, results from an older generation are
 * dropped, and a later page is appended only when it directly follows the last page shown. This
 * keeps the list in page order even when responses arrive out of order.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.BookBackground;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class BookBgOnlineActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    BookBackgroundAdapter adapter;
    private final Activity activity = this;

    /**
     * Called from onCreate after ButterKnife has bound the views; it starts the first page load
     * and then installs both gesture listeners.
     */
    private void initRefreshLayout() {

        loadBackgrounds();

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request, and finishLoadMore(500) ends the indicator
                // after a delay whether or not the response has come back.
                page++;
                loadBackgrounds();
                refreshLayout.finishLoadMore(500);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新数据
                page = 1;
                // Bumping generation makes loadBackgrounds ignore responses still in flight from
                // before the refresh; with loadedPage back at 0, the page 1 response is accepted
                // as a fresh start.
                generation++;
                loadedPage = 0;
                loadBackgrounds();

                refreshLayout.finishRefresh(500);
            }
        });

    }

    private int page = 1;
    /** Advanced on every refresh so that responses to earlier requests are ignored. */
    private int generation = 0;
    /** Last page whose items are shown in the list. */
    private int loadedPage = 0;

    private void loadBackgrounds() {
        // Snapshots are taken because page and generation may change through further gestures
        // before this response arrives.
        final int requestedPage = page;
        final int requestedGeneration = generation;
        ApiClient.getBookBackgrounds(requestedPage).subscribe(new ResultObserver<ListResult<BookBackground>>() {
            @Override
            public void onResult(ListResult<BookBackground> result) {
                LogUtils.d(result.list);
                if (result.list == null || result.list.size() == 0)
                    return;
                if (requestedGeneration != generation)
                    return;
                // Example: loadedPage is 2 and the response for page 4 arrives before page 3's, so
                // page 4 is dropped and page rolls back to 2, and the next load-more asks for 3
                // again.
                if (requestedPage != 1 && requestedPage != loadedPage + 1) {
                    page = loadedPage;
                    return;
                }
                loadedPage = requestedPage;
                // page never moves backwards here: if taps have pushed it to 4 and page 3's
                // response lands, page stays 4.
                page = Math.max(page, requestedPage);
                // A page 1 response always builds a new adapter, which is how a refresh replaces
                // the old rows; later pages are appended to the existing adapter.
                if (adapter != null && requestedPage != 1) {
                    adapter.addData(result.list);
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter = new BookBackgroundAdapter();
                adapter.addData(result.list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
            }

            @Override
            public void onFailed(Result failedResult) {
                // Failures are only logged, and page keeps the value it was advanced to.
                Log.e(TAG, "onFailed: \n" + failedResult.message);
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BookBgOnlineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_background);
        ButterKnife.bind(this);
        initRefreshLayout();
    }

    /**
     * Only the back button is bound to this handler, and it closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }
}
