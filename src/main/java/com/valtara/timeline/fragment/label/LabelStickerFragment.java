/*
 * Shows one tab of label stickers in a two-row horizontal grid backed by LabelAdapter2. The latest
 * tab fills the list once from a LabelCache, with no network call. Other tabs load the tag's pages
 * from TimelineApi: LabelLoadCallback appends each page and LoadMoreListener asks for the next.
 * pageIndex, shared by both, advances only when a page arrives.
 */
package com.valtara.timeline.fragment.label;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.magic_common.VCore.net.Result;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.bean.media.LabelItem;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.ui.label.LabelCache;
import com.valtara.timeline.ui.label.OnLoadMoreListener;
import com.valtara.timeline.widget.SelectLabelDlg;

import framework.app.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class LabelStickerFragment extends BaseFragment2 {
    SelectLabelDlg selectLabelDlg;
    private String tagId;
    RecyclerView recyclerView;
    private int pageIndex = 1;
    LabelAdapter2 adapter;
    private List<LabelItem> labelItems = new ArrayList<>();
    TextView emptyView;
    private LabelCache labelCache;
    private boolean isLatest = false;
    /**
     * When true, page 1 starts with an empty item, which LabelAdapter2 shows as the plain-text
     * entry.
     */
    private Boolean hasNull = Boolean.FALSE;

    public static LabelStickerFragment newInstance(String tagId, boolean hasNull, boolean isLatest) {
        LabelStickerFragment fragment = new LabelStickerFragment();
        Bundle data = new Bundle();
        data.putString("tagId", tagId);
        data.putBoolean("hasNull", hasNull);
        data.putBoolean("isLatest", isLatest);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Each request gets its own callback holding its page number, so each response is checked
     * against the page it asked for.
     */
    private void loadPage(final int page) {
        TimelineApi.getLabelList(tagId, page).subscribe(new LabelLoadCallback(page));
    }

    public void setSelectLabelDlg(SelectLabelDlg selectLabelDlg) {
        this.selectLabelDlg = selectLabelDlg;
    }

    @Override
    protected void initArguments(Bundle argument) {
        tagId = argument.getString("tagId");
        hasNull = argument.getBoolean("hasNull", false);
        isLatest = argument.getBoolean("isLatest", false);
    }

    @Override
    protected int initRootView() {
        return R.layout.layout_cover_label_sticker;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.themeRecyclerView);
        emptyView = view.findViewById(R.id.tv_txt_tag_sticker_empty);
        // The adapter holds labelItems itself, so later addAll calls followed by
        // notifyDataSetChanged update the grid.
        adapter = new LabelAdapter2(labelItems, getContext(), selectLabelDlg);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2,
                GridLayoutManager.HORIZONTAL, false));
        // The latest tab reads cached items once and never pages; the empty view shows only when
        // the cache has none.
        if (isLatest) {
            labelCache = new LabelCache(30);
            if (labelCache.getItems().size() > 0) {
                emptyView.setVisibility(View.GONE);
                labelItems.addAll(labelCache.getItems());
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            loadPage(pageIndex);
            // Scroll-driven paging is attached only to server-backed tabs.
            recyclerView.setOnScrollListener(new LoadMoreListener());
        }

    }

    private class LabelLoadCallback extends ResultObserver<TimeListResult<LabelItem>> {
        private final int page;

        LabelLoadCallback(int page) {
            this.page = page;
        }

        @Override
        public void onResult(TimeListResult<LabelItem> result) {
            super.onResult(result);
            // Past the last page, the scroll listeners are removed so no further pages are
            // requested.
            if (page > result.total_page) {
                recyclerView.clearOnScrollListeners();
                return;
            }
            //把数据加入列表
            List<LabelItem> labelItemPage = new ArrayList<>();
            if (hasNull && page == 1) { // 添加“ 无 ”项
                // Every field the adapter reads is null, so it shows the default icon at position
                // 0 and opens the plain editor on tap.
                LabelItem labelItem = new LabelItem();
                labelItem.pre_img = null;
                labelItem.content_img = null;
                labelItem.text1_info = null;
                labelItem.text2_info = null;
                labelItem.text3_info = null;
                labelItemPage.add(labelItem);
            }
            labelItemPage.addAll(result.list);
            labelItems.addAll(labelItemPage);
            adapter.notifyDataSetChanged();
            // Advanced only here, so a failed page leaves pageIndex unchanged and the next
            // load-more retries it.
            pageIndex++;
            Log.e(LabelLoadCallback.class.getSimpleName(), "onNext: \n" + result.list.toString());
        }

        @Override
        public void onFailed(Result result) {
            super.onFailed(result);
        }
    }


    private class LoadMoreListener extends OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            Log.e(LoadMoreListener.class.getSimpleName(), "onLoadMore");
            // Requests pageIndex, the next page not yet received.
            loadPage(pageIndex);
        }
    }

}
