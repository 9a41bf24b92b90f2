/*
 * Shows a horizontal list of keyword styles for one tag, fetched one page at a time, with one
 * style passed to the adapter as selected. onCreate reads the tag, the selected style id and
 * hasNull from the arguments. onViewCreated requests page 1 and installs a scroll listener for the
 * next page. loadPage appends each page to the items list; the page counter moves only when a page
 * is appended, and a page beyond total_page clears the scroll listeners and ends paging.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.TagItem;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;
import java.util.List;

public class KeyWordStyleFragment extends BaseCompatFragment {
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    private String tagId;

    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;

    /**
     * The list passed to the adapter; loadPage appends to it before calling notifyDataSetChanged.
     */
    private final List<TagItem> items = new ArrayList<>();
    private KeyWordStyleAdapter adapter;
    /**
     * Replaced in onCreate by the keyWordStyleId argument when that is not null. "-1" is also the id
     * of the blank entry.
     */
    private String styleId = "-1";
    /**
     * When true, page 1 is preceded by a blank item.
     */
    private Boolean hasNull;

    public static KeyWordStyleFragment newInstance(String tagId, boolean hasNull, String keyWordStyleId) {

        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        args.putString("keyWordStyleId", keyWordStyleId);
        args.putBoolean("hasNull", hasNull);
        KeyWordStyleFragment fragment = new KeyWordStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void loadPage(final int pageIndex) {
        ApiClient.listDtItems(tagId, pageIndex).subscribe(new ResultObserver<ListResult<TagItem>>() {
            @Override
            public void onResult(ListResult<TagItem> result) {
                // With total_page 0, nothing is added, not even the blank item, and paging stops
                // at once.
                if (pageIndex <= result.total_page) {
                    List<TagItem> add = new ArrayList<>();
                    // The blank item gets only the id "-1", so when no style id was passed, the
                    // selected id given to the adapter equals this item's id.
                    if (hasNull && pageIndex == 1){
                        TagItem e = new TagItem();
                        e.id = "-1";
                        add.add(e);
                    }
                    add.addAll(result.list);
                    items.addAll(add);
                    adapter.notifyDataSetChanged();
                    page++;
                    Log.e(tag, "onNext: \n" + add.toString());
                } else {
                    themeRecyclerView.clearOnScrollListeners();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        tagId = getArguments().getString("tagId");
        styleId = getArguments().getString("keyWordStyleId", styleId);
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
        adapter = new KeyWordStyleAdapter(getContext(), items);
        // The selected id reaches the adapter before the adapter is attached to the list.
        adapter.setSelectedId(styleId);
        themeRecyclerView.setAdapter(adapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_key_word_style;
    }
}
