/*
 * Shows crop-video themes as items with a cycling title colour and a mask over the selected theme;
 * a tap logs an analytics event and selects the theme. A theme with id "-1" is posted at once as
 * event code 358 carrying a copy of the theme. Any other theme first has its background image
 * downloaded into the trans-video directory, and the copy, with bg_img switched to that local
 * path, is posted when the download completes. selectedThemeId changes only after the post and
 * triggers no redraw itself; setSelectedThemeId updates it and rebinds all items.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class CropThemeAdapter extends BaseQuickAdapter<CropImgTheme, BaseViewHolder> {
    private final Context context;
    /**
     * Title backgrounds cycle through these five colours by adapter position, so position 7 uses
     * index 7 % 5 = 2.
     */
    private final String[] colors = new String[] {"#B620E0", "#2066E0", "#E07F20", "#E04420", "#E02020"};
    private String selectedThemeId;
    /**
     * Created on the first download and reused for later ones; cancelDownloads releases it.
     */
    private MaterialDownloader downloader;

    public CropThemeAdapter(Context context, String selectedThemeId) {
        super(R.layout.item_cut_crop_video, null);
        this.context = context;
        this.selectedThemeId = selectedThemeId;
        setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getContext() != null) {
            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "抠视频主题");
            onThemeSelected(position);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, CropImgTheme item) {
        ImageView imageView = ((ImageView)helper.getView(R.id.imageView));
        TextView titleView = helper.getView(R.id.tv_desc);
        titleView.setText(item.getTitle());

        String color = colors[helper.getAdapterPosition() % colors.length];
        titleView.setBackgroundColor(Color.parseColor(color));

        // Id "-1" loads its preview URL as is; other themes request a 180 thumbnail through
        // getJpgThumbnailUrl.
        if ("-1".equals(item.getId())) {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
        } else {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),
                    ImageLoader.getJpgThumbnailUrl(item.getPre_img(), 180), imageView);
        }

        // setGone(true) hides the mask, so only the item whose id equals selectedThemeId shows it;
        // item.getId() must not be null here.
        helper.setGone(R.id.mask, !item.getId().equals(selectedThemeId));
    }

    public void cancelDownloads() {
        if (downloader != null) {
            downloader.release();
        }
    }

    public void onThemeSelected(int position) {
        if (getContext() == null) return;
        CropImgTheme theme = getItem(position);
        if (theme == null) {
            return;
        }
        // Works on a copy so that rewriting bg_img to a local path below leaves the listed item
        // unchanged.
        final CropImgTheme copy = theme.copy();

        if ("-1".equals(theme.getId())) {
            EventBus.getDefault().post(new NotifyEvent(358)
                    .put("theme", copy));
            selectedThemeId = copy.getId();
            return;
        }

        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Video_Cutout_Material", copy.getId());

        //从网络下载
        String fileDir = DirectoryManager.getInstance().getTransVideoDir();
        // The name joins the theme id and the extension of the remote URL; for example id 12 with
        // a URL ending in .mp4 gives corp_video_12.mp4 in the trans-video directory.
        String filePath = fileDir + "/corp_video_" + copy.getId() + "." + FileUtils2.getFileExtension(copy.getBg_img());
        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
        MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
        task1.setUrl(copy.getBg_img());
        task1.setFilePath(filePath);
        downloadTasks.add(task1);
        // Switched before the download starts, so the copy posted on completion already points at
        // the local file.
        copy.setBg_img(filePath);

        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context before any non "-1" theme is tapped.
        if(downloader == null )
            downloader = new MaterialDownloader((Activity)context );

        downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new NotifyEvent(358)
                        .put("theme", copy));
                selectedThemeId = copy.getId();
            }
        });
    }

    public void setSelectedThemeId(String selectedThemeId) {
        this.selectedThemeId = selectedThemeId;
        notifyDataSetChanged();
    }
}
