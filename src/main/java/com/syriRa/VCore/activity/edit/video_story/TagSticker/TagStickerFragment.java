/*
 * Shows one tag's stickers in a two-row horizontal grid, filled either from local history or from
 * the server page by page. The recent-history instance fills its list once from TagStickerHistory
 * and shows an empty-state label when there is nothing to show. Other instances load page 1 at
 * once, then load the next page whenever the scroll listener asks for more. The page field and the
 * loading flag keep at most one request in flight. The flags arrive through newInstance's argument
 * bundle and are read back in onCreate.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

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
import com.syriRa.VCore.entity.TagItem;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;
import java.util.List;

public class TagStickerFragment extends BaseCompatFragment {


    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    private TagStickerAdapter adapter;
    @BindView(R.id.tv_txt_tag_sticker_empty)
    TextView tv_txt_tag_sticker_empty;
    private String tagId;
    private TagStickerHistory recentCache;
    /**
     * Next page to request; it starts at 1 and grows only after a page has been added.
     */
    private int page = 1;
    private boolean loading = false;

    /**
     * Values go into the argument bundle so they are still there when the system recreates the
     * fragment.
     */
    public static TagStickerFragment newInstance(String tagId, boolean hasNull, boolean isLatest) {
        TagStickerFragment fragment = new TagStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putBoolean("hasNull", hasNull);
        bundle.putBoolean("isLatest", isLatest);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Backing list handed to the adapter; server pages are appended to it, while the history view
     * clears it and refills it.
     */
    private final List<TagItem> tagItems = new ArrayList<>();

    private Boolean hasNull = false;

    private boolean isLatest = false;

    /**
     * The parameter hides the field, which only advances in onResult. A load started while another
     * is still pending is ignored.
     */
    public void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.listBwItems(tagId, page).subscribe(new ResultObserver<ListResult<TagItem>>() {

            @Override
            public void onComplete() {
                // Clears the guard only when the stream completes, so a later scroll can request
                // again.
                loading = false;
            }

            @Override
            public void onResult(ListResult<TagItem> result) {
                super.onResult(result);
                // Past the last page the scroll listeners are removed, which stops further loads.
                // For example, with total_page 3 the field is 4 after page 3, the next scroll
                // calls loadPage(4), and 4 > 3 clears the listeners. With total_page 0 even page 1
                // is rejected, so no blank entry is added.
                if (page <= result.total_page) {
                    List<TagItem> list = new ArrayList<>();
                    // The all-null entry goes only ahead of the first page's items.
                    if (hasNull && page == 1) {
                        TagItem tag = new TagItem();
                        tag.pre_img = null;
                        tag.content_img = null;
                        tag.text1_info = null;
                        tag.text2_info = null;
                        tag.text3_info = null;
                        list.add(tag);
                    }
                    list.addAll(result.list);
                    tagItems.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Advances the field, not the shadowing parameter, so the next onLoadMore asks
                    // for the following page.
                    TagStickerFragment.this.page++;
                    Log.e(tag, "onNext: \n" + result.list.toString());
                } else {
                    themeRecyclerView.clearOnScrollListeners();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_cover_tag_sticker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("tagId");
        hasNull = getArguments().getBoolean("hasNull", false);
        isLatest = getArguments().getBoolean("isLatest", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TagStickerAdapter(getContext(), tagItems);
        themeRecyclerView.setAdapter(adapter);
        // Two rows, scrolled sideways.
        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        if (isLatest) {
            // 最近
            recentCache = new TagStickerHistory(30);
            if (recentCache.getHistory().size() > 0) {
                tv_txt_tag_sticker_empty.setVisibility(View.GONE);
                tagItems.clear();
                tagItems.addAll(recentCache.getHistory());
                adapter.notifyDataSetChanged();
            } else {
                tv_txt_tag_sticker_empty.setVisibility(View.VISIBLE);
            }
        } else {
            tv_txt_tag_sticker_empty.setVisibility(View.GONE);
            // Requests the first page before the scroll listener is attached, so page 1 does not
            // depend on the user scrolling.
            loadPage(page);
            themeRecyclerView.setOnScrollListener(new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    Log.e(tag, "onLoadMore");
                    loadPage(page);
                }
            });
        }

    }

}
