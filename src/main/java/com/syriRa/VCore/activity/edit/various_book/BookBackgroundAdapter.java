/*
 * Shows book-list background choices as thumbnails and, on a tap, makes sure the chosen
 * background's full image is on disk before handing its local path on. A click logs an analytics
 * event, redraws the list and calls applyBackground. That method either posts the path of an
 * already-downloaded file at once, or downloads it first with a lazily created MaterialDownloader
 * and posts from the completion callback. In both cases the hosting screen is finished right after
 * the event is posted, so the adapter's context must be an Activity.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookBackground;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class BookBackgroundAdapter extends BaseQuickAdapter<BookBackground, BaseViewHolder> {
    /**
     * Created on the first tap that needs a download and reused for later ones.
     */
    private MaterialDownloader downloader;
    public BookBackgroundAdapter() {
        // Starts with no data; the list is supplied later through the base adapter.
        super(R.layout.item_recycler_book_bg, null);
        setOnItemClickListener(this::onBackgroundClick);
    }

    private void applyBackground(int position) {
        //选取自定义书单背景
        BookBackground background = getItem(position);
        String url = background.getContent_img();
        String suffix = FileUtils2.getFileExtension(url);
        String basePath = DirectoryManager.getInstance().getTransVideoDir();
        //book_background_<id>.<suffix>
        String fileName = "book_background_" + background.getId() + "." + suffix;
        // The name depends only on the id and the URL's extension, e.g. id 7 with a .jpg URL gives
        // book_background_7.jpg in the trans-video directory, so tapping the same item again finds
        // the cached file and skips the download.
        String filePath = basePath + "/" + fileName;
        if(FileUtils2.isFileExists(filePath)) {
            //已下载，向下个界面传值
            EventBus.getDefault().post(new NotifyEvent(360).put("path", filePath));
            ((Activity)getContext()).finish();
        } else {
            if(downloader == null) {
                downloader = new MaterialDownloader((Activity)getContext());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(filePath);
            // The event and finish() run only from onComplete, so nothing is posted until the
            // downloader reports the file is written.
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    //下载好后向下个界面传值
                    EventBus.getDefault().post(new NotifyEvent(360).put("path", filePath));
                    ((Activity)getContext()).finish();
                }
            });
        }
    }

    private void onBackgroundClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "自定义书单背景");
        notifyDataSetChanged();
        applyBackground(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookBackground item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // Loads a JPG thumbnail sized to half the screen width, e.g. 540 px on a 1080 px wide
        // screen, instead of the full content image.
        Glide.with(imageView.getContext())
                .load(ImageLoader.getJpgThumbnailUrl(item.getPre_img(), ScreenUtils2.getScreenWidth() / 2))
                .into(imageView);

    }
}
