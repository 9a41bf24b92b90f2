/*
 * Shows progress-bar thumbnails and, when one is tapped, makes sure its four image files are
 * stored locally before announcing them on the default EventBus. A tap runs downloadAndPost, which
 * builds four file paths from the item id under the directory DirectoryManager reports. If all
 * four files exist it posts a NotifyEvent with code 537 at once. Otherwise it hands four download
 * tasks to a MaterialDownloader created on first need, and posts the same event from that
 * downloader's onComplete callback. The owner calls release to free that downloader.
 */
package com.syriRa.VCore.activity.edit.music_effect.progress_bar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ProgressBarItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProgressBarAdapter extends BaseQuickAdapter<ProgressBarItem, BaseViewHolder> {
    /**
     * Created on the first tap that needs a download and reused after that; it stays null while
     * every tap finds its files present, and release then does nothing.
     */
    private MaterialDownloader downloader;

    public ProgressBarAdapter() {
        // Starts with no data; ProgressBarFragment fills the list later through addData or
        // replaceData.
        super(R.layout.item_recycler_progress_bar, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                downloadAndPost(position);
                // Redraws every row as soon as the tap is handled; when a download is needed the
                // event is not posted yet, and onComplete later refreshes just the tapped row.
                notifyDataSetChanged();
            }
        });
    }

    // Posts the item's material files, downloading them first if any is missing locally
    private void downloadAndPost(int position) {
        ProgressBarItem item = getItem(position);
        if (item == null) {
            return;
        }
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        String progressBarDir = directoryManager.getProgressBarDir();
        // Paths are keyed on the item id, so id 12 gives <dir>/progress_bar_bg_12.png; a later tap
        // on the same item finds the saved files and skips the download.
        String filePathBg = progressBarDir + "/" + "progress_bar_bg_" + item.getId() + ".png";
        String filePathMask = progressBarDir + "/" + "progress_bar_mask_" + item.getId() + ".png";
        String filePathPoint = progressBarDir + "/" + "progress_bar_point_" + item.getId() + ".png";
        String filePathCanvas = progressBarDir + "/" + "progress_bar_canvas_" + item.getId() + ".png";

        MaterialDownloader.DownloadTask taskBg = new MaterialDownloader.DownloadTask();
        taskBg.setUrl(item.getBg_img());
        taskBg.setFilePath(filePathBg);
        MaterialDownloader.DownloadTask taskMask = new MaterialDownloader.DownloadTask();
        taskMask.setUrl(item.getMask_img());
        taskMask.setFilePath(filePathMask);
        MaterialDownloader.DownloadTask taskPoint = new MaterialDownloader.DownloadTask();
        taskPoint.setUrl(item.getPoint());
        taskPoint.setFilePath(filePathPoint);
        MaterialDownloader.DownloadTask taskCanvas = new MaterialDownloader.DownloadTask();
        taskCanvas.setUrl(item.getCanvas_img());
        taskCanvas.setFilePath(filePathCanvas);
        // All four tasks are built even when the files exist, though only the download branch uses
        // the list.
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        tasks.add(taskBg);
        tasks.add(taskMask);
        tasks.add(taskPoint);
        tasks.add(taskCanvas);

        // The download is skipped only when all four files are present; if even one is missing,
        // all four tasks go to the downloader.
        if (FileUtils2.isFileExists(filePathBg) &&
                FileUtils2.isFileExists(filePathMask) &&
                FileUtils2.isFileExists(filePathPoint) &&
                FileUtils2.isFileExists(filePathCanvas)) {
            // The payload holds the item, the four local paths, the point animation flag and the
            // duration as a Float under pointAniPeriod.
            EventBus.getDefault().post(new NotifyEvent(537)
                    .put("item", item)
                    .put("filePathBg", filePathBg)
                    .put("filePathMask", filePathMask)
                    .put("filePathPoint", filePathPoint)
                    .put("filePathCanvas", filePathCanvas)
                    .put("pointIsOpenAni", item.getIs_animation())
                    .put("pointAniPeriod", Float.valueOf(item.getDuration())));
            return;
        }
        if (downloader == null) {
            // The context is cast to Activity, so the first download needs this adapter attached
            // inside an Activity.
            downloader = new MaterialDownloader((Activity) getContext());
        }
        downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // Same payload as the branch where the files already exist, so receivers cannot
                // tell whether a download took place.
                EventBus.getDefault().post(new NotifyEvent(537)
                        .put("item", item)
                        .put("filePathBg", filePathBg)
                        .put("filePathMask", filePathMask)
                        .put("filePathPoint", filePathPoint)
                        .put("filePathCanvas", filePathCanvas)
                        .put("pointIsOpenAni", item.getIs_animation())
                        .put("pointAniPeriod", Float.valueOf(item.getDuration())));
                notifyItemChanged(position);
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, ProgressBarItem item) {
        ImageView imageView = viewHolder.getView(R.id.item_new_scene_icon);
        // Visibility is reset on each bind because views are recycled between rows.
        imageView.setVisibility(View.VISIBLE);
        // GIF previews go through ImageLoader with a gray placeholder; other images are loaded
        // directly with Glide.
        if (BitmapUtils.isGifFile(item.getPre_img())) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), imageView);
        } else {
            Glide.with(getContext()).load(item.getPre_img()).into(imageView);
        }
    }

    /**
     * Called from ProgressBarFragment.onDestroy.
     */
    public void release() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
