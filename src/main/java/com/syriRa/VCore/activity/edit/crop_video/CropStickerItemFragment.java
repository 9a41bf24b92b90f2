/*
 * Shows one sticker category as a horizontal list and downloads each sticker when it is tapped.
 * fetchData calls initData, which requests the category's list. initData marks items whose file
 * already exists in the sticker directory as downloaded, then refills stickerList and the adapter.
 * A tap then acts on the item's state: 0 starts a silent download to the same derived path, 1 only
 * shows a toast, and 2 hands the sticker to the listener set through setStickerClickListener.
 * initData fills the adapter that initView builds, so onViewCreated must have run before
 * fetchData.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CropStickerDetailBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸 - 具体贴纸列表
 */
public class CropStickerItemFragment extends LazyFragment {
    @BindView(R.id.rv_crop_sticker)
    RecyclerView rvCropSticker;

    /**
     * Built over stickerList, and the click handler reads stickerList by adapter position, so the
     * two must stay in the same order.
     */
    private CropStickerAdapter adapter;

    //贴纸列表
    private final List<CropStickerDetailBean> stickerList = new ArrayList<>();

    /**
     * Set from the "crop_sticker_tag" argument in onViewCreated and sent with the list request. It
     * stays null when the fragment has no arguments.
     */
    private String tag2; //贴纸分类

    /**
     * Created on the first download and reused by later ones. onDestroy releases it only if it was
     * ever created.
     */
    private DownloadManager downloader;

    /**
     * The host receives only stickers in state 2, whose img by then points at the local file.
     */
    interface OnStickerClickListener { // 回调接口
        void onStickerClick(CropStickerDetailBean detailBean);
    }

    private OnStickerClickListener stickerClickListener;

    /**
     * Stores the tag under the same key that onViewCreated reads back into tag2.
     */
    public static CropStickerItemFragment newInstance(String stickerTag) {
        CropStickerItemFragment fragment = new CropStickerItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("crop_sticker_tag", stickerTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initData() {
        // 请求贴纸列表数据
        ApiClient.listKxtzStickers(tag2)
                .subscribeWith(new ResultObserver2<ResultList<CropStickerDetailBean>>() {
                    @Override
                    public void onResult(ResultList<CropStickerDetailBean> result) {
                        super.onResult(result);
                        // An empty or missing list leaves the current items and the adapter
                        // untouched.
                        if (result != null && result.getList() != null && result.getList().size() > 0) {
                            //判断图片是否已下载过
                            for (CropStickerDetailBean detailBean : result.getList()) {
                                String url = detailBean.getImg();
                                // Expects a '.' after the last '/' in the URL. For example,
                                // ".../s/star.GIF" gives fileName "star" and suffix ".GIF", which
                                // matches ".gif" when lowercased, so the path becomes dir +
                                // "star.gif". Any other suffix, such as ".webp", maps to dir +
                                // "star.png".
                                String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                                String fileSuffix = url.substring(url.lastIndexOf("."));
                                String downPath;
                                if (".gif".equals(fileSuffix.toLowerCase())) {
                                    downPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".gif";
                                } else {
                                    downPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".png";
                                }
                                // Must build the same path as the download branch, otherwise
                                // finished downloads would not be recognised. A hit swaps img to
                                // the local path and sets state 2, so a tap adds the sticker
                                // without downloading it.
                                if (FileUtils2.isFileExists(downPath)) {
                                    detailBean.setImg(downPath);
                                    detailBean.setState(2);
                                }
                            }
                            // stickerList is final and indexed by the click handler, so it is
                            // refilled in place rather than replaced.
                            stickerList.clear();
                            stickerList.addAll(result.getList());
                            adapter.replaceData(result.getList());
                        }
                    }
                });
    }

    private void initView() {
        adapter = new CropStickerAdapter(stickerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvCropSticker.setLayoutManager(layoutManager);
        rvCropSticker.setHasFixedSize(true);
        rvCropSticker.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter and is used directly as an index into
                // stickerList.
                CropStickerDetailBean detailBean = stickerList.get(position);
                // State 1 means a download is running, so repeated taps show a toast instead of
                // starting a second download.
                if (detailBean == null || detailBean.getState() == 1) {
                    ToastUtils2.showShort("正在下载，请稍后点击!");
                    return;
                }
                if (detailBean.getState() == 0) { //点击下载贴纸 设置“下载中” 状态
                    // Set before the download starts, so taps that arrive meanwhile hit the
                    // state-1 branch; setData then redraws the row.
                    detailBean.setState(1);
                    CropStickerItemFragment.this.adapter.setData(position, detailBean);
                    DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
                    item.setUrl(detailBean.getImg());
                    String url = detailBean.getImg();
                    // Uses the same name and suffix rule as initData, so the saved file is found
                    // again on the next list load.
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    String fileSuffix = url.substring(url.lastIndexOf("."));
                    String downloadPath;
                    if (".gif".equals(fileSuffix.toLowerCase())) {
                        downloadPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".gif";
                    } else {
                        downloadPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".png";
                    }
                    item.setFilePath(downloadPath); //保存文件路径
                    if (downloader == null) {
                        downloader = new DownloadManager(activity); //如果下载对象为空 创建下载对象
                    }
                    // Each callback posts its work with runOnUiThread before it changes the bean
                    // or calls adapter.setData.
                    downloader.downloadSilently(item, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            activity.runOnUiThread(() -> markSuccess(detailBean, downloadPath, position));
                        }

                        @Override
                        public void onFail() {
                            super.onFail();
                            // A failure resets the item to state 0, so the user can tap it again
                            // to retry.
                            activity.runOnUiThread(() -> markDone(detailBean, position));
                        }

                        @Override
                        public void onProgress(int percent) {
                            super.onProgress(percent);
                            // Keeps state 1 and stores the percent, which the row can display
                            // while the download runs.
                            activity.runOnUiThread(() -> markProgress(detailBean, percent, position));
                        }

                        /**
                         * 设置下载成功
                         */
                        private void markSuccess(CropStickerDetailBean detailBean, String downPath, int position) {
                            // Pointing img at the local file means later adds and reloads use the
                            // downloaded copy.
                            detailBean.setImg(downPath);
                            detailBean.setState(2);
                            CropStickerItemFragment.this.adapter.setData(position, detailBean);
                        }

                        /**
                         * 设置下载进度
                         */
                        private void markProgress(CropStickerDetailBean detailBean, int percent, int position) {
                            detailBean.setState(1);
                            detailBean.setProgress(percent);
                            CropStickerItemFragment.this.adapter.setData(position, detailBean);
                        }

                        /**
                         * 设置下载结束
                         */
                        private void markDone(CropStickerDetailBean detailBean, int position) {
                            detailBean.setState(0);
                            CropStickerItemFragment.this.adapter.setData(position, detailBean);
                        }
                    });
                } else if (detailBean.getState() == 2) { //下载完成的贴纸添加到抠图场景
                    // In state 2, the analytics event (with the sticker id) is sent and the
                    // sticker forwarded only when a listener is set; without one, the tap does
                    // nothing.
                    if (stickerClickListener != null) {
                        MobclickAgent.onEvent(getContext(), "Click_Video_Cutout_Sticker", detailBean.getId());
                        stickerClickListener.onStickerClick(detailBean);
                    }
                }
            }
        });
    }

    /**
     * Can be set at any time before a tap; until then, taps on downloaded stickers are ignored.
     */
    public void setStickerClickListener(OnStickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    /**
     * Each call sends a new request and replaces the list when a non-empty result arrives.
     */
    @Override
    public void fetchData() {
        initData();
    }

    /**
     * Releases the downloader only when at least one download created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.release();
        }
    }

    /**
     * Reads the tag before building the list; the tag itself is used only later, by initData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            tag2 = getArguments().getString("crop_sticker_tag");
        }
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crop_sticker_item;
    }

}
