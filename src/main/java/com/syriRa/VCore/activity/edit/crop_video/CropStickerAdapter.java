/*
 * Binds each sticker item to a row: the preview image is loaded with Glide with 4-pixel rounded
 * corners, and the item's download state decides whether the download icon, the arc progress view
 * or neither is shown.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.CropStickerDetailBean;
import com.syriRa.VCore.view.SimpleArcView;

import java.util.List;

public class CropStickerAdapter extends BaseQuickAdapter<CropStickerDetailBean, BaseViewHolder> {
    public CropStickerAdapter(List<CropStickerDetailBean> data) {
        super(R.layout.item_crop_sticker, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CropStickerDetailBean item) {
        ImageView iv_remote_sticker = helper.getView(R.id.iv_remote_sticker);
        ImageView iv_ic_download = helper.getView(R.id.iv_ic_download);
        SimpleArcView sav_progress = helper.getView(R.id.sav_progress);

        // The request takes its context from the download icon's view but draws into the sticker
        // image view; both belong to the same row, so either context serves.
        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(iv_ic_download.getContext()).load(item.getPre_img());
        drawableTypeRequest.apply(RequestOptions.bitmapTransform(new RoundedCorners(4)));
        drawableTypeRequest.into(iv_remote_sticker);

        // 0: not downloaded, 1: downloading, 2: downloaded
        if (item.getState() == 0) {
            sav_progress.setVisibility(View.GONE);
            iv_ic_download.setVisibility(View.VISIBLE);
        } else if (item.getState() == 1) {
            sav_progress.setVisibility(View.VISIBLE);
            iv_ic_download.setVisibility(View.GONE);
            // Progress is held as a percentage and the arc takes a fraction, so a progress of 45
            // becomes 0.45f.
            sav_progress.setProgress(item.getProgress() / 100f);
        } else if (item.getState() == 2) {
            sav_progress.setVisibility(View.GONE);
            iv_ic_download.setVisibility(View.GONE);
        }
    }
}
