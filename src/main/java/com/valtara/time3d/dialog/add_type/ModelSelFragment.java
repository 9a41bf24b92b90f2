/*
 * Grid page listing 3D models fetched from Time3dApi, four per row, each cell showing an animated
 * APNG preview. Tapping a model queues downloads for the picture and the model zip when they are
 * not already in the 3D model directory. It then reads the obj file paths out of the zip path,
 * stores them on the ModelParam, and hands the item to the callback given at creation. One
 * DownloadManager is created on first need, reused for later taps, and released in onDestroy.
 */
package com.valtara.time3d.dialog.add_type;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.dialog.ModelSelDialog;
import com.valtara.time3d.fragment.ApiSubcriber;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.fragment.TimeListResult;
import com.valtara.time3d.net.Time3dApi;
import com.valtara.time3d.util.IItemCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelSelFragment extends LazyFragment2 {
    RecyclerView rv_content;
    IItemCallBack<ModelParam> mCallBack;
    ModelTypeAdapter mAdapter;
    DownloadManager downloadHelper;

    /**
     * The callback is held in a field rather than the arguments bundle, so only this factory sets
     * it. The click handler checks it for null.
     */
    public static ModelSelFragment getInstance(IItemCallBack<ModelParam> callBack) {
        ModelSelFragment fragment = new ModelSelFragment();
        fragment.mCallBack = callBack;
        return fragment;
    }

    /**
     * Appends the fetched list to the adapter. If the adapter does not exist yet, the result is
     * dropped.
     */
    @Override
    protected void fetchData() {
        super.fetchData();
        Time3dApi.getInstance().get3dModelList()
                .subscribeWith(new ApiSubcriber<TimeListResult<ModelParam>>() {
                    @Override
                    public void onResult(TimeListResult<ModelParam> result) {
                        super.onResult(result);
                        if (mAdapter != null) {
                            mAdapter.addData(result.list);
                        }
                    }
                });
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_dlg_sel_shape_v2;
    }

    @Override
    protected void initView() {
        rv_content = findViewById(R.id.rv_content);
        mAdapter = new ModelTypeAdapter();
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only files missing from disk are queued, so a model whose files are all cached
                // needs no download.
                List<DownloadManager.DownloadTask> tasks = new ArrayList<>();
                ModelParam param = mAdapter.getItem(position);
                // The thumbnail path is the remote preview URL itself, not a downloaded file.
                param.localThumbPicPath = param.getPre_img();
                // The local zip name is the file name of the content URL; for example, a URL
                // ending in a.zip maps to the model directory plus a.zip.
                final String localZipPath = Time3dManager.get3DModelDir() + FileUtils2.getFileName(param.getContent_url());
                // The picture is optional: with an empty image URL, no local picture path is set
                // and nothing is queued for it.
                if (!TextUtils.isEmpty(param.getImg_url())) {
                    param.localPicPath = Time3dManager.get3DModelDir() + FileUtils2.getFileName(param.getImg_url());
                    if (!FileUtils2.isFileExists(param.localPicPath)) {
                        DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask();
                        downloadTask.setUrl(param.getImg_url());
                        downloadTask.setFilePath(param.localPicPath);
                        tasks.add(downloadTask);
                    }
                }

                // If the zip is cached, its obj paths are read now. Otherwise the zip is queued
                // and its paths are read once the downloads succeed.
                if (FileUtils2.isFileExists(localZipPath)) {
                    param.localModelList = ModelSelDialog.getLocalObjPath(localZipPath);
                } else {
                    DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask();
                    downloadTask.setUrl(param.getContent_url());
                    downloadTask.setFilePath(localZipPath);
                    tasks.add(downloadTask);
                }

                // With nothing to download, the pick goes through only when a callback exists and
                // the zip yields at least one obj path, the first of which becomes the model's obj
                // path. Any other case shows the error toast.
                if (tasks.size() == 0) {
                    if (mCallBack != null && param.localModelList.size() > 0) {
                        param.localModelObjPath = param.localModelList.get(0);
                        mCallBack.onCall(mAdapter.getItem(position));
                    } else {
                        ToastUtils2.showToast("文件下载异常");
                    }
                } else {
                    // Created lazily and kept, so later taps reuse the same manager until
                    // onDestroy releases it.
                    if (downloadHelper == null) {
                        downloadHelper = new DownloadManager(getActivity());
                    }

                    // After the downloads succeed, the obj paths are read again from the same zip
                    // path, and the same rule applies: a callback plus at least one path, or else
                    // the toast.
                    downloadHelper.downloadAll(tasks, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            param.localModelList = ModelSelDialog.getLocalObjPath(localZipPath);
                            if (mCallBack != null && param.localModelList.size() > 0) {
                                param.localModelObjPath = param.localModelList.get(0);
                                mCallBack.onCall(mAdapter.getItem(position));
                            } else {
                                ToastUtils2.showToast("文件下载异常");
                            }
                        }
                    });
                }
            }
        });
    }

    class ModelTypeAdapter extends BaseQuickAdapter<ModelParam, BaseViewHolder> {
        /**
         * Square cell size: screen width minus 160dp, split over four columns. For example, a
         * 1080px screen at 3x density gives (1080 − 480) / 4 = 150px.
         */
        int itemW = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(160)) / 4;

        public ModelTypeAdapter() {
            super(R.layout.time3d_item_shape_type);
        }

        // Blocks on the file download, so it must run off the main thread
        private void loadApngPreview(ModelParam param, ImageView view) {
            try {
                RequestBuilder<File> requestBuilder = Glide.with(getContext())
                        .asFile();
                requestBuilder.load(param.getPre_img());
                File file = requestBuilder.submit(view.getMeasuredWidth(), view.getMeasuredHeight()).get();
                // Posted back to the view's thread. The tag check drops the result if the holder
                // was rebound to a different model while the file was loading.
                view.post(() -> {
                    if (!param.getPre_img().equals(view.getTag(R.id.iv_add_pic))) {
                        return;
                    }
                    APNGDrawable apngDrawable = APNGDrawable.fromFile(file.getAbsolutePath());
                    view.setImageDrawable(apngDrawable);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ModelParam item) {
            ImageView view = helper.getView(R.id.iv_add_pic);
            // Records which preview URL this view currently expects; loadApngPreview compares
            // against it when its load finishes.
            view.setTag(R.id.iv_add_pic, item.getPre_img());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = params.height = itemW;
            view.setLayoutParams(params);
            helper.setText(R.id.tv_desc, item.getTitle());

            // Each bind starts a new thread, because loadApngPreview blocks until the file is
            // ready.
            io.reactivex.schedulers.Schedulers.newThread().scheduleDirect(() -> loadApngPreview(item, view));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared download manager and clears the field, so a second call does
        // nothing.
        if (downloadHelper != null) {
            downloadHelper.release();
            downloadHelper = null;
        }
    }
}
