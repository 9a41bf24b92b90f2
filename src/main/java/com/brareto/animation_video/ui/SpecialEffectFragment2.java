/*
 * Shows the special effects for one tag and, on a tap, downloads the chosen effect package and
 * hands its local path to the selection listener. newInstance puts the tag into the arguments and
 * keeps the listener in a field. init, called through LazyInitFragment, builds the adapter, wires
 * the click and starts the request. A click runs onEffectClick, then downloadEffect, then
 * downloadFile, and the listener is reached again only from the download success callback.
 * onDestroy clears the listener, so a download that finishes later reports to nobody.
 */
package com.brareto.animation_video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.adapter.SpecialEffectAdapter;
import com.brareto.animation_video.databinding.SpecialEffectFragmentBaseBinding;
import com.brareto.animation_video.dialog.SpecialEffectDialog2;
import com.brareto.animation_video.model.response.ResponseSpecialEffect;
import com.brareto.animation_video.net.AnimVideoInterface2;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.SecondSubscribe;

import java.io.File;
import java.util.List;

public class SpecialEffectFragment2 extends LazyInitFragment {
    private SpecialEffectFragmentBaseBinding binding;
    /**
     * Held only in memory, not in the arguments; it is null until newInstance sets it and null
     * again after onDestroy.
     */
    private SpecialEffectDialog2.OnEffectSelectListener listener;

    public static SpecialEffectFragment2 newInstance(String tag, SpecialEffectDialog2.OnEffectSelectListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("tagId", tag);
        SpecialEffectFragment2 fragment = new SpecialEffectFragment2();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    private void downloadEffect(ResponseSpecialEffect item) {
        downloadFile(item.packageUrl, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> requestList) {
                // Only the first request's destination is read, since downloadFile queues a single
                // request; a null file means there is nothing to report.
                File targetFile = requestList.get(0).getDestFile();
                if (targetFile == null) return;
                if (listener != null) {
                    listener.onEffectSelected(item.name, item.seId, targetFile.getAbsolutePath());
                }
            }
        });
    }

    private void onEffectClick(SpecialEffectAdapter mAdapter, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // With no listener, a finished download could not be delivered, so the tap is ignored and
        // nothing is fetched.
        if (listener == null) return;
        ResponseSpecialEffect item = mAdapter.getItem(position);
        downloadEffect(item);
    }

    private void loadEffects(SpecialEffectAdapter mAdapter) {
        if (getArguments() == null) return;
        String tagId = getArguments().getString("tagId");
        // Requests page 1 with size 100 once, so at most the first 100 effects of the tag are
        // listed and there is no further paging.
        Http.create(AnimVideoInterface2.class)
                .getSpecialEffect(tagId, 1, 100)
                .subscribe(new SecondSubscribe<List<ResponseSpecialEffect>>() {
                    @Override
                    protected void onResult(List<ResponseSpecialEffect> list) {
                        mAdapter.setList(list);
                    }
                });
    }

    private void downloadFile(String packageUrl, DownloadListener listener) {
        // Packages go into the "special_effect" cache directory; only the directory path is passed
        // here, and the final file is read back later through getDestFile.
        File targetFile = CacheFiles.getCacheFile("special_effect");
        DownloadRequest request = DownloadRequest.createInDir(packageUrl, targetFile.getAbsolutePath());
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask downloadTask = builder.build();
        downloadTask.start(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SpecialEffectFragmentBaseBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    protected void init() {
        // A new adapter is built on each init call; it is captured only by the click lambda and
        // loadEffects, not stored in a field.
        SpecialEffectAdapter mAdapter = new SpecialEffectAdapter();
        binding.recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> onEffectClick(mAdapter, adapter, view, position));
        loadEffects(mAdapter);
    }
}
