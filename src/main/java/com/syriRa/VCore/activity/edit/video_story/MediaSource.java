package com.syriRa.VCore.activity.edit.video_story;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.StoryTheme;
import com.syriRa.VCore.net.ImageLoader;

/**
 * Grid of online story themes: each cell shows the theme's preview picture and title.
 */
public class MediaSource extends BaseQuickAdapter<StoryTheme, BaseViewHolder> {

    public MediaSource() {
        super(R.layout.item_recycler_trans_video_theme, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryTheme item) {
        ImageView imageView = helper.getView(R.id.imageView);
        Glide.with(getContext())
                .load(ImageLoader.getJpgThumbnailUrl(item.getPre_img(), 180))
                .into(imageView);
        helper.setText(R.id.tvTitle, item.getTitle());
    }
}
