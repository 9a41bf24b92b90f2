/*
 * Shows a paged grid of stickers for one tag and reports the tapped sticker to a listener.
 * newInstance stores the tag in the arguments and the listener in a field. init creates the
 * adapter, attaches it to the grid, starts paging and then wires clicks. Paging goes through
 * PagingHelper with an IdentityPageSource whose loadPage fetches each page by tag, page number and
 * size, and the lists reach the adapter through submitList. Nothing is downloaded here: the
 * listener gets the sticker's remote cover and package URLs.
 */
package com.brareto.animation_video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.StickerAdapter2;
import com.brareto.animation_video.model.response.ResponseSticker;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.paging.IdentityPageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

public class StickerFragment extends LazyInitFragment {
    private OnStickerSelectedListener listener;

    private void loadStickers(String tagId, StickerAdapter2 mAdapter) {
        // Page number and size come from PagingHelper; this source only maps them onto the sticker
        // request for the captured tag.
        IdentityPageSource<ResponseSticker> factory = new IdentityPageSource<ResponseSticker>() {
            @Override
            public Observable<ResultList<ResponseSticker>> loadPage(int page, int size) {
                return Http.create(AnimVideoInterface.class)
                        .getSticker(tagId, page, size);
            }
        };
        // The fragment is passed as the first argument, and each list PagingHelper produces is
        // handed to the adapter's submitList.
        PagingHelper.observe(this, mAdapter::submitList, factory);
    }

    public static StickerFragment newInstance(String tagId, OnStickerSelectedListener listener) {
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    private void onStickerClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The item is cast to ResponseSticker because the callback hands back the untyped adapter.
        ResponseSticker item = (ResponseSticker) adapter.getItem(position);
        if (listener != null) {
            // The two URLs fill the parameters named coverPath and zipPath in the listener
            // interface.
            listener.onStickerSelected(item.stickerId, item.coverUrl, item.packageUrl);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anim_video_frag_sticker, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    protected void init() {
        if (getArguments() == null && getView() != null) return;
        String tagId = getArguments().getString("tagId");
        StickerAdapter2 mAdapter = new StickerAdapter2();
        RecyclerView recyclerView = getView().findViewById(R.id.grid);
        recyclerView.setAdapter(mAdapter);
        loadStickers(tagId, mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> onStickerClick(adapter, view, position));
    }

    public interface OnStickerSelectedListener {
        /**
         * Called with the sticker id, its cover URL and its package URL, in that order.
         */
        void onStickerSelected(String stickerId, String coverPath, String zipPath);
    }
}
