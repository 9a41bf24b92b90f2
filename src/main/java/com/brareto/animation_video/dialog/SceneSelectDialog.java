/*
 * Shows a 300 dp dialog listing scenes that PagingHelper loads page by page through getScene.
 * IdentityPageSource passes items on without conversion. Tapping a scene downloads its
 * resource_url into the cache's "scene" directory. When the download succeeds, the local absolute
 * path goes to OnSceneSelectListener and the dialog closes. Without a listener a tap does nothing,
 * and onDestroy clears the listener so a late download result is dropped.
 */
package com.brareto.animation_video.dialog;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.SceneAdapter;
import com.brareto.animation_video.paging.IdentityPageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.databinding.ImageRecyclerBinding;
import com.brareto.animation_video.model.response.ResponseScene;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.ResultList;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.DensityUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class SceneSelectDialog extends BaseBindingDialogFragment<ImageRecyclerBinding> {
    /**
     * Receives the absolute path of the downloaded scene file, not its remote URL.
     */
    public interface OnSceneSelectListener {
        void onSceneSelected(String path);
    }

    /**
     * Set by newInstance only, not kept in arguments, and nulled in onDestroy.
     */
    private OnSceneSelectListener listener;

    private void loadScenes(SceneAdapter adapter) {
        IdentityPageSource<ResponseScene> pageSource = new IdentityPageSource<ResponseScene>() {
            @Override
            public Observable<ResultList<ResponseScene>> loadPage(int offset, int size) {
                // The first query argument is always null here; only offset and size vary between
                // pages.
                return Http.create(AnimVideoInterface.class).getScene(null, offset, size);
            }
        };
        PagingHelper.observe(this, adapter::submitList, pageSource);
    }

    public static SceneSelectDialog newInstance(OnSceneSelectListener listener) {
        Bundle bundle = new Bundle();
        // 300 dp converted to pixels for the current screen density.
        bundle.putInt("height", DensityUtil.dpToPx(300.0F));
        SceneSelectDialog dialogFragment = new SceneSelectDialog();
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = listener;
        return dialogFragment;
    }

    private void downloadScene(ResponseScene scene) {
        // Checked before downloading so no file is fetched when nobody would receive it.
        if (listener == null)
            return;
        File toDir = new File(CacheFiles.getCacheDir(), "scene");
        DownloadRequest request = DownloadRequest.createInDir(scene.resource_url, toDir.getAbsolutePath());
        DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> all) {
                // The destination is read from the captured request, not from the list passed in,
                // so the list's contents are not used.
                File single = request.getDestFile();
                // Checked again because the download can finish after onDestroy has cleared the
                // listener. In that case the file stays on disk but the dialog is left as is.
                if (single != null && SceneSelectDialog.this.listener != null) {
                    SceneSelectDialog.this.listener.onSceneSelected(single.getAbsolutePath());
                    SceneSelectDialog.this.dismiss();
                }
            }
        };
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(downloadListener);
        DownloadTask downloadTask = builder.build();
        downloadTask.start(getContext());
    }

    private void onSceneItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The item at the tapped position is cast to ResponseScene, the only type the adapter is
        // given through the page source.
        ResponseScene scene = (ResponseScene) baseQuickAdapter.getItem(position);
        downloadScene(scene);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected void bindView() {
        SceneAdapter adapter = new SceneAdapter();
        adapter.setOnItemClickListener(this::onSceneItemClick);
        binding.recyclerView.setAdapter(adapter);
        binding.imageView.setOnClickListener(this::onCloseClick);
        loadScenes(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_select_scene;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
