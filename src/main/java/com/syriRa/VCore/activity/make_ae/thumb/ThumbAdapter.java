/*
 * Binds a list of image sources to thumbnails of one fixed width, each loaded with a black
 * placeholder.
 */
package com.syriRa.VCore.activity.make_ae.thumb;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

public class ThumbAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int thumbWidth;

    public ThumbAdapter(int width) {
        super(R.layout.item_ae_video_thumb);
        thumbWidth = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.thumb);
        // The cast needs the ImageView's parent in item_ae_video_thumb to be a LinearLayout. Only
        // the width is forced; the height stays as the layout sets it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = thumbWidth;
        imageView.setLayoutParams(layoutParams);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item, imageView);
    }
}
