/*
 * Lists GradientItem2 entries as preview images and turns a tap into an EventBus MessageEvent with
 * code 371, which carries a type string and the item. Items tagged "-1" show a drawable-resource
 * preview and post type "-1". Other items show a preview loaded from a string source. When such an
 * item names stroke or content images, those images are first downloaded into the gradient
 * directory and their local paths are written back onto the item. Type "0" is then posted and the
 * list is redrawn.
 */
package com.valtara.timeline.fragment.label;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.GradientItem2;
import com.valtara.timeline.common.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GradientAdapter extends BaseQuickAdapter<GradientItem2, BaseViewHolder> {

    /**
     * Created on the first tap that needs a download, from the adapter's context cast to Activity,
     * so that context must be an Activity.
     */
    private DownloadManager downloader;

    public GradientAdapter() {
        super(R.layout.layout_gradient_item2,null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(position);
            }
        });
    }

    private void handleItemClick(int position) {
        GradientItem2 item = getItem(position);
        if ("-1".equals(item.getTag())) {
            EventBus.getDefault().post(new MessageEvent(371).put("type","-1").put("gradient",item));
        }  else if (TextUtils.isEmpty(item.getContent_img()) && TextUtils.isEmpty(item.getStroke_img())) {
            EventBus.getDefault().post(new MessageEvent(371).put("type","0").put("gradient",item));
            notifyDataSetChanged();
        } else {
            if (downloader == null) {
                downloader = new DownloadManager((Activity) getContext());
            }

            List<DownloadManager.DownloadItem> downloadImgList = new ArrayList<>();
            if (!TextUtils.isEmpty(item.getStroke_img())) {
                // The target path is the gradient directory, then "gradient_", then the name
                // FileUtils2 takes from the URL. A name of "s.png" gives "<dir>/gradient_s.png",
                // so two URLs that end in the same file name share one path.
                String filePath =StoragePaths.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(item.getStroke_img());
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(item.getStroke_img());
                downloadItem.setFilePath(filePath);
                downloadImgList.add(downloadItem);

                // The local path is set before the download starts, so the item holds it whether
                // or not the download finishes.
                item.setLocal_stroke_img(filePath);
            }
            if (!TextUtils.isEmpty(item.getContent_img())) {
                String filePath = StoragePaths.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(item.getContent_img());
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(item.getContent_img());
                downloadItem.setFilePath(filePath);
                downloadImgList.add(downloadItem);

                item.setLocal_content_img(filePath);
            }

            // Only onSuccess is handled here, so the event and the redraw happen only after the
            // downloader reports success for the whole list.
            downloader.downloadAll(downloadImgList, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new MessageEvent(371).put("type","0").put("gradient",item));
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GradientItem2 item) {
        ImageView ivGradientPic = helper.getView(R.id.iv_gradient_pic);
        // This is the same "-1" test as in the click handler, so the preview source matches the
        // event type the item posts.
        if ("-1".equals(item.getTag())) {
            loadLocalPreview(getContext(), item.getPre_img_local(), ivGradientPic);
        } else {
            loadRemotePreview(getContext(), item.getPre_img1(), ivGradientPic);
        }
    }

    public void loadLocalPreview(Context context, int resId, ImageView targetImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> builder = Glide.with(context).load(resId);
        builder.apply(options);
        builder.into(targetImg);
    }

    public void loadRemotePreview(Context context, String resId, ImageView targetImg) {
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_black2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> builder = Glide.with(context).load(resId);
            builder.apply(options);
            builder.into(targetImg);
        } catch (Exception e) {}
    }
}
