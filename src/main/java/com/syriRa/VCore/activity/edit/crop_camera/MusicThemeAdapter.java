/*
 * Supplies items to a horizontal auto-locating picker, tracks a download state for each item and
 * reports the local file of the chosen item. convert seeds each item's state from whether its
 * cache file exists, then shows a download icon, a progress bar or neither. onViewSelected, called
 * while the user drags, either reports a cached file or starts a download. When a download
 * finishes, its state changes, the picker's wrapped adapter is refreshed, and the path is reported
 * if that item is still selected. cancelDownload stops the queue and returns unfinished items to
 * not-downloaded.
 */
package com.syriRa.VCore.activity.edit.crop_camera;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class MusicThemeAdapter extends BaseQuickAdapter<MusicPageThemeListBean, BaseViewHolder> implements AutoLocateHorizontalView.AutoLocateAdapter {

    /**
     * Picker whose wrapped adapter is refreshed after download state changes; while it is null
     * those refreshes are skipped.
     */
    AutoLocateHorizontalView recyclerView;
    /**
     * Item view of the most recently created holder, set in onCreateViewHolder and returned by
     * getItemView.
     */
    View currentItemView;
    /**
     * Created on the first download and discarded by cancelDownload, so a later download builds a
     * new queue.
     */
    DownloadQueue downloader;
    // Per position: 0 = not downloaded, 1 = downloading, 2 = ready
    SparseArray<Integer> downloadStates = new SparseArray<>();
    /**
     * Last position reported while dragging; onFinish compares it with the request id, which is
     * the item position, to decide whether to report the finished file.
     */
    private int selectedPosition = 0;
    /**
     * Receives the chosen file path, or an empty string for the first entry; must be set before a
     * selection or finished download reaches it.
     */
    private Callback2<String> selectionCallback;

    public MusicThemeAdapter() {
        super(R.layout.item_crop_camera_circle_bg, null);
    }

    /**
     * Derived from the item id and the extension of its content URL: id 12 with a URL ending in
     * .mp4 gives corp_video_12.mp4 in the cache directory, and a file existing there counts as
     * already downloaded.
     */
    private String getVideoPath(MusicPageThemeListBean item) {
        return DirectoryManager.getInstance().getFileCachesDir() + "/corp_video_" + item.getId() + "." + FileUtils2.getFileExtension(item.getContent_url());
    }

    @Override
    public void onViewSelected(boolean is_dragging, int selected_position, RecyclerView.ViewHolder holder, int free_space) {
        // Only selections made while dragging are acted on; other calls leave the selection and
        // downloads unchanged.
        if (is_dragging) {
            this.selectedPosition = selected_position;
            if (selected_position == 0) {
                selectionCallback.call("");
            } else {
                MusicPageThemeListBean item = getItem(selected_position);
                String local_path = getVideoPath(item);
                if (FileUtils2.isFileExists(local_path)) {
                    selectionCallback.call(local_path);
                } else {
                    // Starts a download only from state 0, so reselecting an item that is already
                    // downloading does not queue it twice; the holder switches to the progress bar
                    // at once instead of waiting for a rebind.
                    if (downloadStates.get(selected_position) == 0) {
                        startDownload(selected_position, item.getContent_url(), local_path);
                        if (holder instanceof BaseViewHolder) {
                            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                            baseViewHolder.setGone(R.id.iv_download, true);
                            baseViewHolder.setGone(R.id.progressbar, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getItemView() {
        return currentItemView;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicPageThemeListBean item) {
        ImageView cover = helper.getView(R.id.iv_img);

        // State keys are the holder's adapter position minus one, so a holder at adapter position
        // 3 uses key 2; key 0 is the empty first entry.
        int position = helper.getAdapterPosition() - 1;
        Object download_state = downloadStates.get(position);
        // State is seeded only the first time a position is bound, so later binds keep whatever a
        // download has set.
        if (download_state == null) {
            if (position == 0) {
                downloadStates.put(0, 2);
            } else {
                if (FileUtils2.isFileExists(getVideoPath(item))) {
                    downloadStates.put(position, 2);
                } else {
                    downloadStates.put(position, 0);
                }
            }
        }

        // The first entry shows a plain green cover with no name and hides both download
        // indicators.
        if (position == 0) {
            cover.setImageDrawable(new ColorDrawable(Color.GREEN));
            helper.setText(R.id.tv_name, "");
            helper.setGone(R.id.iv_download, true);
            helper.setGone(R.id.progressbar, true);
            return;
        }

        // GIF previews load with a gray placeholder; other images load without one.
        if (BitmapUtils.isGifFile(item.getPre_img())) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), cover);
        } else {
            ImageLoader.loadImageNoPlaceholder(getContext(), item.getPre_img(), cover);
        }

        // State 0 shows the download icon, 1 shows the progress bar, and 2 shows neither.
        if (downloadStates.get(position) == 0) {
            helper.setGone(R.id.iv_download, false);
            helper.setGone(R.id.progressbar, true);
        } else if (downloadStates.get(position) == 1) {
            helper.setGone(R.id.iv_download, true);
            helper.setGone(R.id.progressbar, false);
        }

        if (downloadStates.get(position) == 2) {
            helper.setGone(R.id.iv_download, true);
            helper.setGone(R.id.progressbar, true);
        }
    }

    public void startDownload(final int position, String url, final String localPath) {
        if (downloader == null) {
            // The queue is created lazily with a size of five and started before the first request
            // is added.
            downloader = NoHttp.newDownloadQueue(5);
            downloader.start();
        }
        // Marked as downloading before queuing, so convert shows progress and onViewSelected will
        // not queue it again.
        downloadStates.put(position, 1);
        DownloadRequest request = new DownloadRequest(url, RequestMethod.GET, FileUtils2.getDirName(localPath), FileUtils2.getFileName(localPath), false, false);
        // The position is passed as the request id, which is why onFinish can compare its id with
        // selectedPosition.
        downloader.add(position, request, new DownloadListener() {
            @Override
            public void onCancel(int i) {

            }

            @Override
            public void onProgress(int i, int i1, long l, long l1) {

            }

            @Override
            public void onFinish(int i, String s) {
                // On success the state becomes ready and the whole picker is redrawn; s, the
                // downloaded file's path, is reported only if this item is still selected.
                downloadStates.put(position, 2);
                if (recyclerView != null && recyclerView.getWrapAdapter() != null) {
                    recyclerView.getWrapAdapter().notifyDataSetChanged();
                }
                if (selectedPosition == i) {
                    selectionCallback.call(s);
                }
            }

            @Override
            public void onDownloadError(int i, Exception e) {
                // On failure the item returns to state 0, so its download icon shows again and the
                // next selection retries.
                downloadStates.put(position, 0);
                if (recyclerView != null && recyclerView.getWrapAdapter() != null) {
                    recyclerView.getWrapAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {

            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void cancelDownload() {
        if (downloader != null) {
            downloader.cancelAll();
            downloader.stop();
            downloader = null;
            // Only items in progress are reset to 0; finished items stay at 2 because their files
            // exist.
            for (int k = 0; k < downloadStates.size(); k++) {
                if (downloadStates.valueAt(k) == 1) {
                    downloadStates.setValueAt(k, 0);
                }
            }
            if (recyclerView != null && recyclerView.getWrapAdapter() != null) {
                recyclerView.getWrapAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setSelectionCallback(Callback2<String> selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setRecyclerView(AutoLocateHorizontalView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder result = super.onCreateViewHolder(parent, viewType);
        // Each new holder replaces the stored view, so getItemView returns the latest one created.
        currentItemView = result.itemView;
        return result;
    }
}
