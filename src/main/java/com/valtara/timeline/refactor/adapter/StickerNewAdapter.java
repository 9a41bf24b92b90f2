/*
 * Shows sticker covers as animated APNG drawables. convert tags the image view with the cover URL
 * and clears it. For a non-empty URL, it starts a new thread that downloads the file through
 * Glide's downloadOnly and blocks until the file arrives. The result is posted to the view and
 * used only if the view's tag still holds the same URL, because a recycled view may be bound to
 * another sticker while a download is in flight.
 */
package com.valtara.timeline.refactor.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.StickerItemBean;

import java.io.File;
import java.util.concurrent.ExecutionException;

import io.reactivex.schedulers.Schedulers;

public class StickerNewAdapter extends BaseQuickAdapter<StickerItemBean, BaseViewHolder> {

    public StickerNewAdapter() {
        super(R.layout.timeline_item_sticker_new);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, StickerItemBean item) {

        ImageView imageView = helper.getView(R.id.iv_sticker_item);
        // The tag is stored under the R.id.iv_sticker_item key, and loadAnimatedCover reads it
        // under that same key.
        imageView.setTag(R.id.iv_sticker_item, item.getCoverUrl());
        // Clearing first keeps a recycled view from showing the previous sticker while the new one
        // loads. An empty URL leaves the view blank.
        imageView.setImageDrawable(null);

        if (TextUtils.isEmpty(item.getCoverUrl())) {
            return;
        }

        // get() blocks, so the download must run off the main thread. Each bind starts its own new
        // thread.
        Schedulers.newThread().scheduleDirect(() -> loadAnimatedCover(item, imageView));
    }

    private void loadAnimatedCover(StickerItemBean item, ImageView imageView) {
        //是Apng
        RequestBuilder<File> fileRequestBuilder = null;
        try {
            fileRequestBuilder = Glide.with(getContext()).downloadOnly();
            fileRequestBuilder.load(item.getCoverUrl());
            // The size requested is the view's measured size at the moment the background thread
            // runs.
            File file = fileRequestBuilder.submit(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()).get();

            imageView.post(() -> {
                // Suppose the view was rebound from URL A to URL B during the download of A. The
                // tag then reads B, and A's file is dropped.
                if (!item.getCoverUrl().equals(imageView.getTag(R.id.iv_sticker_item))) {
                    return;
                }
                APNGDrawable drawable = APNGDrawable.fromFile(file.getAbsolutePath());
                imageView.setImageDrawable(drawable);
            });
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }


}
