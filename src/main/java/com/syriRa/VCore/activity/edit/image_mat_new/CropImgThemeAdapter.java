/*
 * Lists cutout themes as thumbnails with titles and highlights the one whose id matches
 * selectedThemeId. On a tap it downloads the theme's background video, its preview image and, when
 * present, its extra resource into local directories. The downloads run from a copy of the tapped
 * item whose URLs are rewritten to the local paths, and that copy is then posted on the EventBus.
 * A single MaterialDownloader is created on first use, reused for later taps and released through
 * cancelDownload.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CropImgThemeAdapter extends BaseQuickAdapter<CropImgTheme, BaseViewHolder> {

    /**
     * Compared against each item's id in convert; starts from the constructor argument.
     */
    private String selectedThemeId;
    /**
     * Created on the first download and kept for later ones; stays null until the first tap, which
     * is why cancelDownload checks it.
     */
    private MaterialDownloader downloader;
    /**
     * Must be an Activity, because it is cast to one when the downloader is built.
     */
    private final Context context;

    public CropImgThemeAdapter(Context context, int layoutResId, String selectedThemeId) {
        super(R.layout.item_cut_crop_theme, null);
        this.context = context;
        this.selectedThemeId = selectedThemeId;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs an analytics event on every tap, including taps on the theme that is
                // already selected.
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "抠图主题");
                // This refresh does not move the highlight, since selectedThemeId still holds the
                // old id until the download finishes.
                notifyDataSetChanged();
                downloadTheme(position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CropImgTheme item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tv_title);
        View line = helper.getView(R.id.line);
        // The thumbnail is requested at size 180 through ImageLoader.
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), ImageLoader.getJpgThumbnailUrl(item.getPre_img(),180), imageView);
        tvTitle.setText(item.getTitle());
        // item.getId() must be non-null, because equals is called on it.
        if (item.getId().equals(selectedThemeId)) {
            tvTitle.setSelected(true);
            // Both branches set the title state and the underline colour, because a recycled
            // holder keeps the previous row's look.
            line.setBackgroundColor(getContext().getResources().getColor(R.color.colorAccent));
        } else {
            tvTitle.setSelected(false);
            line.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The field is left set, so a later tap reuses the same downloader instance.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }


    public void downloadTheme(int position) {
        // Works on copy() of the item, so the setters below act on that copy and not on the list's
        // item.
        final CropImgTheme theme = getItem(position).copy();
        // For theme id 12 the preview file is getTransVideoDir() plus
        // "/matting_new_theme_preimg_12." and then the extension FileUtils2 gives for bg_img; the
        // id keeps files of different themes apart.
        final String preImgPath = DirectoryManager.getInstance().getTransVideoDir() + "/matting_new_theme_preimg_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getBg_img());
        final String videoPath;
        // getVideo_url() must be non-null; an empty URL gives an empty local path, which the
        // posted theme then carries as its video_url.
        if (theme.getVideo_url().isEmpty()) {
            videoPath = "";
        } else {
            videoPath = DirectoryManager.getInstance().getTransVideoDir() + "/matting_new_theme_bg_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getVideo_url());
        }


        // The tasks read the remote URLs before those fields are overwritten with local paths;
        // swapping the order would queue local paths as download URLs.
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(theme.getVideo_url());
        task.setFilePath(videoPath);
        tasks.add(task);

        task = new MaterialDownloader.DownloadTask();
        task.setUrl(theme.getBg_img());
        task.setFilePath(preImgPath);
        tasks.add(task);
        theme.setVideo_url(videoPath);
        theme.setBg_img(preImgPath);

        // The extra resource is queued only when ex_info exists and has a non-empty resource_url;
        // its local file is img_crop_ plus the remote file name, appended to the AE directory
        // path.
        if (theme.getEx_info() != null && !TextUtils.isEmpty(theme.getEx_info().getResource_url())) {
            // AE 素材
            final String localPath = DirectoryManager.getInstance().getAEDir() + "img_crop_" + FileUtils2.getFileName(theme.getEx_info().getResource_url());
            MaterialDownloader.DownloadTask ae_task = new MaterialDownloader.DownloadTask();
            ae_task.setUrl(theme.getEx_info().getResource_url());
            ae_task.setFilePath(localPath);
            tasks.add(ae_task);
            theme.getEx_info().setResource_url(localPath);
        }
        if (downloader == null) {
            downloader = new MaterialDownloader(((Activity) context));
        }
        // onComplete receives no result, so the copy captured in this closure is the object that
        // gets posted.
        downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // Posted once, after every queued task completes. The selection is recorded only
                // here and the list is then refreshed to show it.
                EventBus.getDefault().post(new NotifyEvent(358).put("theme", theme));
                selectedThemeId = theme.getId();
                notifyDataSetChanged();
            }
        });
    }

}
