/*
 * Shows a horizontal list of colorful border items and turns a tap into a selection. The first row
 * clears the choice. Any other row downloads a color video, a mask video and a preview image into
 * the particular-video directory, then reports the local paths through ColorsBorderListener.
 * selectedId is shared by the click handler and convert, which marks the matching row's background
 * as selected. convert rebuilds the same file paths as downloadAndSelect to decide whether the
 * download badge shows, so the naming scheme must stay identical in both places.
 */
package com.syriRa.VCore.activity.edit.music_effect.colors_boder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ColorsBorderAdapter extends BaseQuickAdapter<ColorsBorderItem, BaseViewHolder> {

    /**
     * Id of the highlighted row; compared with TextUtils.equals, so a null value matches no item
     * that has a non-null id.
     */
    private String selectedId;

    private ColorsBorderListener listener;

    /**
     * Holds only the most recent downloader; each download click replaces it, so cancelDownload
     * releases just that one.
     */
    private MaterialDownloader resourceLoader;

    public ColorsBorderAdapter(String selectedId) {
        super(R.layout.item_colors_border, null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is recorded before any download finishes, so the row is
                // highlighted at once even while its files are still loading.
                ColorsBorderAdapter.this.selectedId = getItem(position).id;
                // Position 0 is treated as the no-effect row: the listener gets empty paths and a
                // null item, and nothing is downloaded.
                if(position == 0) {
                    if(listener != null) listener.onSelected("", "", "", null);
                    notifyDataSetChanged();
                } else {
                    downloadAndSelect(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Queues three downloads for the item and, once all finish, hands the listener the two video
     * paths plus the preview, preferring the local PNG and falling back to the item's remote URL
     * when the file is missing.
     */
    private void downloadAndSelect(int position) {
        ColorsBorderItem item = getItem(position);
        if(item == null) return;
        String fileDir = DirectoryManager.getInstance().getParticularVideoDir();
        // Paths are keyed by item id, e.g. id 12 gives colors_border_c_12.mp4 and
        // colors_border_m_12.mp4; convert checks exactly these names.
        String filePathColor = fileDir + "/colors_border_c_" + item.id + ".mp4";
        String filePathMask = fileDir + "/colors_border_m_" + item.id + ".mp4";
        String filePathPreImg = fileDir + "/colors_border_pre_" + item.id + ".png";

        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_3D_Colorful_Border", item.id);
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(item.video_color);
        task.setFilePath(filePathColor);

        MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
        task2.setUrl(item.video_gray);
        task2.setFilePath(filePathMask);

        MaterialDownloader.DownloadTask task3 = new MaterialDownloader.DownloadTask();
        task3.setUrl(item.pre_img);
        task3.setFilePath(filePathPreImg);

        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        tasks.add(task);
        tasks.add(task2);
        tasks.add(task3);
        // The cast requires the adapter's context to be an Activity.
        resourceLoader = new MaterialDownloader((Activity) getContext());
        resourceLoader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                listener.onSelected(filePathColor, filePathMask, FileUtils2.isFileExists(filePathPreImg) ? filePathPreImg: item.pre_img, item);
                // Rebinds the row so convert sees the new files and hides its download badge.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorsBorderItem item) {
        FrameLayout bgView = helper.getView(R.id.item_new_scene_bg);
        ImageView imageView = helper.getView(R.id.item_new_scene_icon);
        TextView textView = helper.getView(R.id.item_new_scene_name);
        ImageView defaultView = helper.getView(R.id.item_new_scene_default);
        String fileDir = DirectoryManager.getInstance().getParticularVideoDir();
        String filePathColor = fileDir + "/colors_border_c_" + item.id + ".mp4";
        String filePathMask = fileDir + "/colors_border_m_" + item.id + ".mp4";
        // The badge is hidden when both videos are already on disk or the row is the "-1"
        // placeholder; the preview PNG is not checked.
        helper.setGone(R.id.iv_need_download, FileUtils2.isFileExists(filePathColor) && FileUtils2.isFileExists(filePathMask) || "-1".equals(item.id));
        // An empty preview URL shows the default icon instead of loading an image; pre_img must
        // not be null here.
        if (item.pre_img.isEmpty()) {
            imageView.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // GIF previews go through ImageLoader with a gray placeholder; anything else loads
            // straight into the view with Glide.
            if (BitmapUtils.isGifFile(item.pre_img)) {
                ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.pre_img, imageView);
            } else {
                Glide.with(getContext()).load(item.pre_img).into(imageView);
            }
        }
        textView.setText(item.title);
        bgView.setSelected(TextUtils.equals(item.id, selectedId));
    }

    /**
     * Does nothing before the first download click; otherwise releases the latest downloader.
     */
    public void cancelDownload() {
        if (resourceLoader != null) {
            resourceLoader.release();
        }
    }

    /**
     * Receives the file paths and the chosen item; when the choice is cleared, the paths are empty
     * strings and the item is null.
     */
    public interface ColorsBorderListener {
        void onSelected(String filePathColor, String filePathMask, String preImg, ColorsBorderItem item);
    }

    public void setListener(ColorsBorderListener listener) {
        this.listener = listener;
    }
}
