/*
 * Shows background themes as a list, each with a thumbnail and a title on a colored label, and
 * marks the selected theme with a mask overlay. Tapping an item calls downloadTheme, which
 * downloads the theme's background image into the bitmap cache directory, plus its color and gray
 * foreground images when both are set. On success it posts two MessageEvents carrying the theme
 * with its URLs replaced by local file paths, then records that theme's id as selected. The
 * context must be an Activity, because the downloader is built from it by a cast.
 */
package com.syrira.green_video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.green_video.R;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.event.EventBusPoster;
import com.syrira.green_video.util.BitmapFileUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseQuickAdapter<GreenVideoBackgroundTheme, BaseViewHolder> {

    /**
     * Created on the first download and reused by later ones; cancelDownloads releases it, and it
     * stays null until something is downloaded.
     */
    private DownloadManager downloader;
    /**
     * Label colors are cycled by adapter position, so with five entries position 7 uses index 2,
     * "#E07F20".
     */
    private String[] colors = new String[]{"#B620E0", "#2066E0", "#E07F20", "#E04420", "#E02020",
    };

    private Context context;
    /**
     * Id of the theme whose mask is shown; convert compares each item's id against it.
     */
    private String selectedId;

    /**
     * The base adapter starts with null data, so items must be supplied later through its data
     * methods; a tap on any row starts that row's download.
     */
    public BackgroundAdapter(Context context, String selectedId) {
        super(R.layout.green_video_item_bg, null);
        this.context = context;
        this.selectedId = selectedId;
        setOnItemClickListener((adapter, view, position) -> {
            downloadTheme(position);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, GreenVideoBackgroundTheme item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        tvDesc.setText(item.getTitle());
        int index = helper.getAdapterPosition() % colors.length;
        tvDesc.setBackgroundColor(Color.parseColor(colors[index]));
        // Disabling the disk cache means thumbnails are not served from Glide's disk cache.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestBuilder<Drawable> requestBuilder =  Glide.with(getContext()).load(thumbnailUrl(item.getPre_img(), 180));
        requestBuilder.apply(options);
        requestBuilder.into(imageView);
        // item.getId() must not be null here, or equals throws.
        if (item.getId().equals(selectedId)) {
            helper.setVisible(R.id.mask, true);
        } else {
            helper.setVisible(R.id.mask, false);
        }
        helper.setVisible(R.id.item_hot, item.getIs_hot());
    }


    public void cancelDownloads() {
        if (downloader != null) {
            downloader.release();
        }
    }

    public void downloadTheme(int position) {
        final GreenVideoBackgroundTheme item = getItem(position);
        if (item == null) {
            return;
        }
        // The local paths below are written into base, the object returned by copy(), rather than
        // into the list item.
        final GreenVideoBackgroundTheme base = item.copy();

        // The file name comes from the theme id and the remote URL's extension; for example id 12
        // with a ".png" URL gives <cacheDir>/corp_video_12.png, so the same theme always maps to
        // the same file.
        String bgPath = BitmapFileUtils.getInstance().getCacheDir() + "/corp_video_" + base.getId() + "." + FileUtils2.getFileExtension(base.getBg_img());
        List<DownloadManager.DownloadItem> allItems = new ArrayList<>();
        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
        downloadItem.setUrl(base.getBg_img());
        downloadItem.setFilePath(bgPath);
        allItems.add(downloadItem);
        // The URL was already handed to the download item above, so only the theme object now
        // points at the local file.
        base.setBg_img(bgPath);
        // Foreground images are fetched only when both the color and gray URLs are non-empty;
        // otherwise just the background is downloaded.
        boolean requireMask = ObjectUtils.isNotEmpty(base.getFg_color()) && ObjectUtils.isNotEmpty(base.getFg_gray());
        if (requireMask) {
            String colorPath = BitmapFileUtils.getInstance().getCacheDir() + "/corp_video_color" + base.getId() + "." + FileUtils2.getFileExtension(base.getFg_color());
            String grayPath = BitmapFileUtils.getInstance().getCacheDir() + "/corp_video_gray" + base.getId() + "." + FileUtils2.getFileExtension(base.getFg_gray());
            DownloadManager.DownloadItem downloadItem1 = new DownloadManager.DownloadItem();
            downloadItem1.setUrl(base.getFg_color());
            downloadItem1.setFilePath(colorPath);
            allItems.add(downloadItem1);
            DownloadManager.DownloadItem downloadItem2 = new DownloadManager.DownloadItem();
            downloadItem2.setUrl(base.getFg_gray());
            downloadItem2.setFilePath(grayPath);
            allItems.add(downloadItem2);
            base.setFg_color(colorPath);
            base.setFg_gray(grayPath);
        }
        if (downloader == null) {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            downloader = new DownloadManager((Activity) context);
        }
        downloader.downloadAll(allItems, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                MessageEvent messageEvent = new MessageEvent(41000);
                messageEvent.put("theme", base);
                EventBusPoster.post(messageEvent);
                MessageEvent messageEvent2 = new MessageEvent(43000);
                messageEvent2.put("theme", base);
                EventBusPoster.post(messageEvent2);
                selectedId = base.getId();
            }
        });
    }

    /**
     * Appends the thumbnail query to the URL, so size 180 turns "u" into
     * "u?imageMogr2/format/jpg/thumbnail/180"; a size of zero or less returns the URL unchanged.
     */
    public String thumbnailUrl(String originUrl, int size) {
        return size > 0 ? String.format("%s?imageMogr2/format/jpg/thumbnail/%d", originUrl, size) : originUrl;
    }

    /**
     * Redraws every row so the mask moves to the newly selected theme.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();

    }
}
