/*
 * Lists progress-bar items for one tag in a two-row horizontal grid, loading them from ApiClient
 * one page at a time. The tag id is stored in the arguments by newInstance and read back in
 * onCreate, so the fragment must be built through that factory. onViewCreated creates the adapter,
 * requests the first page and installs a LoadMoreListener that requests the next page on scroll.
 * Each successful load appends to items and advances page. On destroy it unregisters from the
 * default EventBus and releases the adapter's downloader.
 */
package com.syriRa.VCore.activity.edit.music_effect.progress_bar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProgressBarFragment extends BaseCompatFragment {

    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.tv_txt_tag_sticker_empty)
    TextView tv_txt_tag_sticker_empty;

    private ProgressBarAdapter adapter;
    /**
     * Next page to request; it advances only after a page's results are added, so a failed load
     * leaves it unchanged and the next scroll asks for the same page.
     */
    private int page = 1;
    private String tagId;
    /**
     * Every item loaded so far across pages; the adapter is handed this whole list, not just the
     * newest page.
     */
    private final List<ProgressBarItem> items = new ArrayList<>();

    public static ProgressBarFragment newInstance(String tagId) {
        ProgressBarFragment fragment = new ProgressBarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests one page for tagId; onResult checks total_page before using the results.
     */
    public void loadPage(int pageNo) {
        ApiClient.listProgressBars(tagId, pageNo)
                .subscribe(new ResultObserver<ListResult<ProgressBarItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onResult(ListResult<ProgressBarItem> result) {
                        super.onResult(result);
                        // Past the last page: stop listening for further load-more requests
                        if (pageNo > result.total_page) {
                            // For example, with total_page 3, a request for page 4 adds nothing
                            // and removes the listener, so scrolling makes no further requests.
                            themeRecyclerView.clearOnScrollListeners();
                            return;
                        }
                        items.addAll(result.list);
                        // Page 1 is added to the adapter's empty data; later pages replace the
                        // adapter's data with the accumulated list, which already contains the
                        // earlier pages.
                        if (pageNo == 1) {
                            adapter.addData(items);
                        } else {
                            adapter.replaceData(items);
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                        Log.e(tag, "onNext: \n" + result.list.toString());
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was created through newInstance.
        tagId = getArguments().getString("tagId");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ProgressBarAdapter();
        themeRecyclerView.setAdapter(adapter);
        // With HORIZONTAL orientation the spanCount of 2 means two rows that scroll sideways.
        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        loadPage(page);
        // Installed after the first request, so later pages come only from scrolling; onResult
        // removes it once a page past total_page is requested.
        themeRecyclerView.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                loadPage(page);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_bar;
    }
}
