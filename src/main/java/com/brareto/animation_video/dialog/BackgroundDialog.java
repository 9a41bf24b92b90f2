/*
 * Shows a dialog for picking a video background in three ways: a horizontal row of preset colors,
 * a paged horizontal list of remote backgrounds, or one file from the device gallery. bindView
 * wires both lists and both buttons and starts paging. A color tap reports an index, a remote tap
 * downloads that resource into the "background" cache directory and reports its local path, and a
 * gallery pick reports the chosen path through onActivityResult. Each report goes to the single
 * BackgroundListener set by the factory methods and is followed by a dismiss call, which leaves
 * the dialog open when it was created with selectFirst set.
 */
package com.brareto.animation_video.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.BackgroundAdapter;
import com.brareto.animation_video.adapter.BackgroundItem;
import com.brareto.animation_video.adapter.CircleColorAdapter;
import com.brareto.animation_video.paging.PageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.animation_video.databinding.DualListBinding;
import com.brareto.animation_video.model.response.ResponseBackground;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.ResultList;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

public class BackgroundDialog extends BaseBindingDialogFragment<DualListBinding> {
    /**
     * Kept as a field because loadBackgrounds hands it to the paging helper as the consumer of
     * each loaded page, so bindView must create it first.
     */
    private BackgroundAdapter backgroundAdapter;

    /**
     * Set only by newInstanceWithSelectFirst and nulled in onDestroy. Callbacks check it for null
     * because downloads and picker results can arrive after destruction.
     */
    private BackgroundListener listener;

    @Override
    protected void bindView() {
        CircleColorAdapter colorAdapter = new CircleColorAdapter(this::onIndexSelected);
        binding.colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.colorList.setAdapter(colorAdapter);

        backgroundAdapter = new BackgroundAdapter(this::onBackgroundClick);
        binding.backgroundList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.backgroundList.setAdapter(backgroundAdapter);

        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.selectLocalBackgroundButton.setOnClickListener(this::onChooseClick);

        // Must run after backgroundAdapter is assigned above, because the paging request sends its
        // results to that adapter's submitList.
        loadBackgrounds();
    }

    @Override
    public void dismiss() {
        // a dialog opened with selectFirst stays open
        if (getArguments() == null || !getArguments().getBoolean("selectFirst")){
            super.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_bg;
    }

    private void onIndexSelected(int i) {
        if (listener != null) {
            listener.onIndexSelected(i);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    private void onBackgroundClick(BackgroundItem item) {
        downloadBackground(item.resourceUrl);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onChooseClick(View view) {
        pickFromGallery();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Downloads the tapped background into the cache directory named "background". On success it
     * passes the local file's absolute path to the listener and dismisses. With no Context
     * attached it does nothing.
     */
    private void downloadBackground(String url) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        File cachePath = CacheFiles.getCacheFile("background");
        DownloadRequest request = DownloadRequest.createInDir(url, cachePath.getAbsolutePath());
        // This local has the same name as the field, so inside the callback the field is reached
        // through BackgroundDialog.this.listener.
        DownloadListenerAdapter listener = new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                // onDestroy nulls the listener, so a download that finishes after destruction
                // reports nothing and does not dismiss.
                if (BackgroundDialog.this.listener == null){
                    return;
                }
                // Reads the destination from the captured request rather than from the requests
                // list passed to the callback.
                if (request.getDestFile() != null) {
                    BackgroundDialog.this.listener.onFileSelected(request.getDestFile().getAbsolutePath());
                    dismiss();
                }
            }
        };
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask task = builder.build();
        task.start(getContext());
    }

    private void loadBackgrounds() {
        // Gives the paging helper two steps: fetching one page of raw background records from the
        // API for a page number and size, and turning that page into list items.
        PageSource<ResponseBackground, BackgroundItem> request = new PageSource<ResponseBackground, BackgroundItem>() {
            @Override
            public io.reactivex.Observable<ResultList<ResponseBackground>> loadPage(int page, int size) {
                AnimVideoInterface api = Http.create(AnimVideoInterface.class);
                return api.getBackgroundList(page, size);
            }

            @Override
            public List<BackgroundItem> transform(List<ResponseBackground> raw) {
                return BackgroundItem.fromBackgrounds(raw);
            }
        };
        // Results reach the adapter through submitList, which is passed here as the consumer.
        PagingHelper.observe(this, backgroundAdapter::submitList, request);
    }

    private void pickFromGallery() {
        // Opens the gallery picker limited to exactly one item of a single media type. Request
        // code 1 is what onActivityResult checks for.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .isCrop(FromType.NORMAL)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 1 with a successful result is handled; anything else goes
        // to the superclass alone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selected = Matisse.obtainPathResult(data);
            if (selected != null && !selected.isEmpty()) {
                if (listener != null) {
                    // Reports only the first path, since the picker allows a single selection.
                    listener.onFileSelected(selected.get(0));
                }
                // Dismisses even without a listener, but not when the picker returned an empty or
                // null list.
                dismiss();
            }
        }
    }

    /**
     * Creates a dialog that closes normally after a selection.
     */
    public static BackgroundDialog newInstance(BackgroundListener listener){
        return newInstanceWithSelectFirst(false, listener);
    }

    /**
     * Only the selectFirst flag is put in the arguments Bundle; the listener is stored directly on
     * the instance.
     */
    public static BackgroundDialog newInstanceWithSelectFirst(boolean isSelectFirst, BackgroundListener listener){
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectFirst", isSelectFirst);
        BackgroundDialog dialog = new BackgroundDialog();
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Receives either a preset color index from the color row or an absolute path to a downloaded
     * or gallery-picked file.
     */
    public interface BackgroundListener {
        void onIndexSelected(int index);
        void onFileSelected(String file);
    }
}
