/*
 * Adapter that binds each VideoBg to one image per cell, with Glide loading either a bundled
 * drawable resource or the item's background URL.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBg;

/**
 * Horizontal row of story backgrounds: a bundled icon for the blur choices, the preview picture
 * for the online background videos.
 */
public class VideoBgAdapter extends BaseQuickAdapter<VideoBg, BaseViewHolder> {
    /**
     * The context passed in is used for every Glide request.
     */
    private final Context context;

    public VideoBgAdapter(Context context) {
        super(R.layout.item_video_story_bg, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBg item) {
        ImageView imageView = helper.getView(R.id.iv_video_bg);
        // A non-zero drawable id takes priority; zero means no bundled icon, so the background URL
        // is loaded instead.
        if (item.getBgDrawable() != 0) {
            Glide.with(context).load(item.getBgDrawable()).into(imageView);
        } else {
            Glide.with(context).load(item.getBg_url()).into(imageView);
        }
    }
}
