/*
 * Shows a two-row, horizontally scrolling grid of stickers for one tag, fetched from the server
 * one page at a time. onCreate reads tagId and hasNull from the arguments set by newInstance.
 * onViewCreated requests the first page and installs a scroll listener that asks for the next one.
 * loadPage appends each page to the stickers list and refreshes the adapter; the page counter
 * moves only when a page is appended, and paging stops once the server reports no such page.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.video_story.TagStickerAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.SearchTagStickerResult;
import com.syriRa.VCore.entity.TagSticker;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CoverTagStickerFragment extends BaseCompatFragment {
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    /**
     * Sent as the "tag" request parameter; read from the arguments in onCreate.
     */
    private String tagId;

    /**
     * Next page to request, starting at 1; only a successful append in loadPage increments it.
     */
    private int page = 1;

    /**
     * The list handed to the adapter; loadPage appends to it and then calls notifyDataSetChanged.
     */
    private final List<TagSticker> stickers = new ArrayList<>();

    private TagStickerAdapter adapter;
    /**
     * When true, page 1 starts with a blank sticker entry.
     */
    private Boolean hasNull;

    /**
     * The arguments must come from here, because onCreate reads them without a null check.
     */
    public static CoverTagStickerFragment newInstance(String tagId, boolean hasNull) {

        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        args.putBoolean("hasNull", hasNull);
        CoverTagStickerFragment fragment = new CoverTagStickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void loadPage(final int pageIndex) {
        ApiClient.getInstance().getApiServiceInstance()
                .listGuideFuncs("aestore", "sfList", ApiClient.buildParams("tag", tagId, "page_index",
                        "" + pageIndex))
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<SearchTagStickerResult>() {
                    @Override
                    public void onResult(SearchTagStickerResult result) {
                        // Pages past total_page stop paging. With total_page 3, pages 1 to 3
                        // append and page becomes 4, then a request for page 4 clears the scroll
                        // listeners. With total_page 0, even page 1 adds nothing, not even the
                        // blank entry.
                        if (pageIndex <= result.total_page) {
                            List<TagSticker> add = new ArrayList<>();
                            // Only the first page gets the blank entry, so it stays at index 0 of
                            // stickers.
                            if (hasNull && pageIndex == 1){
                                //添加透明
                                TagSticker e = new TagSticker();
                                e.setPreview_img(null);
                                e.setBg_img(null);
                                e.setText_color("#ffffff");
                                add.add(e);
                            }
                            add.addAll(result.list);
                            stickers.addAll(add);
                            adapter.notifyDataSetChanged();
                            page++;
                            Log.e(tag, "onNext: \n" + add.toString());
                        } else {
                            // Removing the listeners ends onLoadMore calls, so no further pages
                            // are requested.
                            themeRecyclerView.clearOnScrollListeners();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("tagId");
        hasNull = getArguments().getBoolean("hasNull");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage(page);
        themeRecyclerView.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                loadPage(page);
            }
        });
        adapter = new TagStickerAdapter(getContext(), stickers);
        themeRecyclerView.setAdapter(adapter);
        // Horizontal orientation with a span count of 2 lays the items out in two rows that scroll
        // sideways.
        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_cover_tag_sticker;
    }
}
