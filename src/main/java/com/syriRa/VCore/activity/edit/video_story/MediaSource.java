/*
 * Adapter for a grid of StoryTheme items whose item click runs a chain. It builds a local path in
 * the trans-video directory from the theme id and the URL's extension, then downloads the content
 * there with ResourceDownloader. Only after the download completes does TemplateResourceLoader
 * load that same path; on success the result is posted and the hosting activity finishes.
 * convert() binds each cell's thumbnail and title.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.make_ae.ResourceDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.StoryTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.TemplateResourceLoader;
import com.syrira.common.utils.util.FileUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * Grid of online story themes: each cell shows the theme's preview picture and title. A tapped
 * theme is downloaded and loaded, posted as NotifyEvent 358 ("localStoryTheme", the DemoBean) as
 * the theme dialog's row does, and the screen closes.
 */
public class MediaSource extends BaseQuickAdapter<StoryTheme, BaseViewHolder> {

    /**
     * The adapter's context must be an Activity, since it is cast both for the downloader and for
     * finish().
     */
    public MediaSource() {
        super(R.layout.item_recycler_trans_video_theme, null);
        setOnItemClickListener((adapter, view, position) -> {
            StoryTheme theme = getItem(position);
            // A theme without a content URL makes the tap do nothing.
            if (TextUtils.isEmpty(theme.getContent_url())) return;
            // For example, theme id 12 with a .zip URL maps to storyThemeRes_12.zip in the
            // trans-video directory, so each theme always gets the same file name.
            String filePath = DirectoryManager.getInstance().getTransVideoDir() + "/storyThemeRes_" + theme.getId()
                    + "." + FileUtils2.getFileExtension(theme.getContent_url());
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(theme.getContent_url());
            task.setFilePath(filePath);
            new ResourceDownloader((Activity) getContext()).download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    // Loading starts only from the download's completion callback, using the path
                    // the download wrote.
                    new TemplateResourceLoader(getContext()).load(filePath, new TemplateResourceLoader.LoadCallback() {
                        @Override
                        public void onLoaded(DemoBean demoBean) {
                            EventBus.getDefault().post(new NotifyEvent(358).put("localStoryTheme", demoBean));
                            ((Activity) getContext()).finish();
                        }

                        // A failed load posts nothing and leaves the screen open.
                        @Override
                        public void onFailed() {
                        }
                    });
                }
            });
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryTheme item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // Loads ImageLoader's JPG thumbnail URL for the preview image, with 180 as its size
        // argument, rather than the preview URL itself.
        Glide.with(getContext())
                .load(ImageLoader.getJpgThumbnailUrl(item.getPre_img(), 180))
                .into(imageView);
        helper.setText(R.id.tvTitle, item.getTitle());
    }
}
