/*
 * Lists caption bubble styles in a grid and applies the tapped one to the text through a
 * BorderListener. init sets up the grid and adapter, then requests the bubble list. The reply gets
 * a null entry at index 0 that means no bubble, and the bubble id currently held by the listener
 * is selected. A tap on index 0 clears the bubble at once. Any other tap downloads the bubble
 * package into the cache and passes its id and local path to the listener once the download
 * succeeds. The listener lives only in a field and is cleared in onDestroy.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.adapter.BubbleAdapter;
import com.brareto.animation_video.databinding.TextBubbleFragBinding;
import com.brareto.animation_video.model.response.ResponseFontBubble;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.BorderListener;
import com.brareto.animation_video.widget.GridSpacingDecoration;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.utils_standard.util.DensityUtil;

import java.io.File;
import java.util.List;

//气泡
public class BubbleFragment extends LazyInitFragment {
    private TextBubbleFragBinding binding;
    private BubbleAdapter adapter;
    private BorderListener listener;

    private void downloadBubble(ResponseFontBubble item, DownloadListener listener) {
        File targetFile = CacheFiles.getCacheFile("bubble");
        DownloadRequest request = DownloadRequest.createInDir(item.packageUrl, targetFile.getAbsolutePath());
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask downloadTask = builder.build();
        downloadTask.start(getContext());
    }

    public static BubbleFragment newInstance(BorderListener target) {
        Bundle args = new Bundle();
        BubbleFragment fragment = new BubbleFragment();
        fragment.listener = target;
        fragment.setArguments(args);
        return fragment;
    }

    private void onBubbleClick(BaseQuickAdapter<?, ?> adapterResp, View view, int position) {
        if (listener == null) return;
        // Reads from the adapter field rather than the callback parameter; both are the same
        // adapter, set up in initView.
        ResponseFontBubble item = adapter.getItem(position);
        if (position == 0) {//第一项为空气泡，不使用气泡
            // Passing null for both the id and the path removes the bubble from the text.
            listener.setBubble(null, null);
        } else {//下载气泡
            applyBubble(item);
        }
        // The selection moves right away, before any download finishes.
        adapter.setSelected(position);
    }

    private void applyBubble(ResponseFontBubble item) {
        downloadBubble(item, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> requestList) {
                // Only the first request is read because downloadBubble queues exactly one; a null
                // destination means nothing is applied.
                DownloadRequest request = requestList.get(0);
                File targetFile = request.getDestFile();
                if (targetFile == null) return;
                if (listener != null) {
                    listener.setBubble(item.bubbleId, targetFile.getAbsolutePath());
                }
            }
        });
    }

    protected void initView() {
        // Spacing values of 14 dp and 10 dp are converted to pixels before they reach
        // GridSpacingDecoration.
        binding.grid.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(14), DensityUtil.dp2px(10)));
        adapter = new BubbleAdapter();
        binding.grid.setAdapter(adapter);
        adapter.setOnItemClickListener((adapterResp, view, position) -> {
            onBubbleClick(adapterResp, view, position);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TextBubbleFragBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    protected void init() {
        initView();
        // The argument "1" is passed unchanged to the bubble request.
        Http.create(AnimVideoInterface.class).getCaptionBubble("1")
                .subscribe(new MainListSubscriber<ResponseFontBubble>() {
                    @Override
                    protected void onResult(List<ResponseFontBubble> data) {
                        // Index 0 is reserved for this null item, which is why onBubbleClick
                        // treats position 0 as no bubble; the adapter has to cope with a null
                        // item.
                        data.add(0, null);//空气泡，不使用气泡
                        adapter.setList(data);
                        if (listener != null) {
                            // Restores the selection for the bubble already applied to the text,
                            // if the listener is still attached.
                            adapter.selectBubbleById(listener.getBubbleId());
                        }
                    }
                });
    }
}
