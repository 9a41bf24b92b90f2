/*
 * Shows a grid of rich-word styles loaded from the server, with a leading empty cell meaning no
 * rich word. The adapter is given this fragment as its RichWordCallback, so picking a cell calls
 * onWordSelected. A real style has its package downloaded into the cache and then its font id and
 * file path passed to the RichWordListener; the empty cell sends two nulls at once. init reads
 * currId, builds the grid, requests the list and marks currId as selected once the data arrives.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brareto.animation_video.adapter.RichWordAdapter;
import com.brareto.animation_video.databinding.GridBinding;
import com.brareto.animation_video.model.response.ResponseRichWord;
import com.brareto.animation_video.net.AnimVideoInterface2;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.RichWordCallback;
import com.brareto.animation_video.ui.textstyle.listener.RichWordListener;
import com.brareto.animation_video.widget.GridSpacingDecoration;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.utils_standard.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichWordFragment extends LazyInitFragment implements RichWordCallback {
    /**
     * Set by newInstance and cleared in onDestroy; downloads finishing after that report nothing.
     */
    private RichWordListener listener;
    private RichWordAdapter adapter;
    /**
     * Id of the style already in use, applied with setSelection after the list loads.
     */
    private String currId;
    private GridBinding binding;

    private void downloadRichWord(ResponseRichWord responseRichWord, DownloadListener downloadListener) {
        // The cache entry named "richWord" is used as the download directory.
        File file = CacheFiles.getCacheFile("richWord");
        DownloadTask.Builder builder = new DownloadTask.Builder(DownloadRequest.createInDir(responseRichWord.packageUrl, file.getAbsolutePath()));
        builder.cancelAll();
        builder.setListener(downloadListener);
        builder.build().start(getContext());
    }

    /**
     * str is the id of the style already in use; the listener is kept in the field because a
     * Bundle cannot carry it.
     */
    public static RichWordFragment newInstance(String str, RichWordListener richWordListener) {
        Bundle bundle = new Bundle();
        bundle.putString("currId", str);
        RichWordFragment richWordFragment = new RichWordFragment();
        richWordFragment.setArguments(bundle);
        richWordFragment.listener = richWordListener;
        return richWordFragment;
    }

    protected void initArguments(Bundle bundle) {
        this.currId = bundle.getString("currId");
    }

    protected void initView() {
        this.adapter = new RichWordAdapter(this);
        binding.recyclerView.setAdapter(this.adapter);
        // Spacing is converted from dp to pixels so the gaps scale with screen density.
        binding.recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(14.0f), DensityUtil.dp2px(10.0f)));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = GridBinding.inflate(layoutInflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }

    @Override
    public void onWordSelected(ResponseRichWord responseRichWord) {
        // A null word is the leading empty cell: it clears the choice without any download.
        if (responseRichWord == null) {
            RichWordListener richWordListener2 = this.listener;
            if (richWordListener2 != null) {
                richWordListener2.onRichWordChanged(null, null);
                return;
            }
            return;
        }
        downloadRichWord(responseRichWord, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> list) {
                // One request is built per download, so the first entry holds the package file; a
                // null file reports nothing.
                File destFile = list.get(0).getDestFile();
                if (destFile != null && listener != null) {
                    listener.onRichWordChanged(responseRichWord.fontId, destFile.getAbsolutePath());
                }
            }
        });
    }

    @Override
    protected void init() {
        if (getArguments() != null) {
            initArguments(getArguments());
            initView();
            Http.create(AnimVideoInterface2.class).getRichWordList(1, 100).subscribe(new SecondSubscribe<List<ResponseRichWord>>() {
                @Override
                protected void onResult(List<ResponseRichWord> list) {
                    // A null result becomes an empty list so the empty cell still appears.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // the first entry stands for "no rich word"
                    list.add(0, null);
                    // The data is replaced before setSelection runs, so currId can be matched
                    // against the new items.
                    adapter.setNewInstance(list);
                    adapter.setSelection(currId);
                }
            });
        }
    }
}
