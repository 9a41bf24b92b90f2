/*
 * Binds stickers from a paged list into image rows. Covers ending in "webp" are downloaded into
 * the "image" cache folder and shown as an APNGDrawable, while other URLs are loaded by Glide. The
 * view's tag under R.id.image records the URL the row currently expects, and a finished download
 * is applied only if the tag still matches.
 */
package com.brareto.animation_video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseSticker;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.network.optional.download.DownloadDefaults;
import com.brareto.network.optional.download.DownloadListenerAdapter;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.optional.download.Downloader;

import java.io.File;

public class StickerAdapter2 extends DiffListAdapter<ResponseSticker, BaseViewHolder> {


    public StickerAdapter2() {
        super(R.layout.anim_video_item_sticker);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseSticker sticker) {
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        // The tag is set before the empty-URL return, so a row recycled to an empty URL also
        // cancels the effect of a download still pending for its old one: with old URL A and an
        // empty tag, A's callback finds no match and does nothing.
        imageView.setTag(R.id.image, sticker.coverUrl);
        // With an empty or null URL the row is cleared and returns early.
        if (TextUtils.isEmpty(sticker.coverUrl)) {
            imageView.setImageDrawable(null);
            return;
        }
        if (sticker.coverUrl == null)
            sticker.coverUrl = "";
        // The suffix check is case-sensitive, so a URL ending in "WEBP" goes to Glide.
        if (sticker.coverUrl.endsWith("webp")) {
            File file = CacheFiles.getCacheFile("image");
            DownloadRequest request = DownloadRequest.createInDir(sticker.coverUrl, file.getAbsolutePath());
            request.setListener(new DownloadListenerAdapter() {
                @Override
                public void onSuccess(DownloadRequest request) {
                    File destFile = request.getDestFile();
                    if (destFile != null && sticker.coverUrl.equals(imageView.getTag(R.id.image))) {
                        APNGDrawable fromFile = APNGDrawable.fromFile(destFile.getAbsolutePath());
                        imageView.setImageDrawable(fromFile);
                    }
                }
            });
            DownloadDefaults.applyDefaults(request);
            Downloader.getInstance().enqueue(request);
        } else {
            Glide.with(getContext())
                    .load(sticker.coverUrl)
                    .into(imageView);
        }
    }

}
