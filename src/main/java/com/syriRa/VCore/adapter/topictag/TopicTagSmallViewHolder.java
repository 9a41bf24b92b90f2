/*
 * Holder for a small tag row that shows the tag name and loads its small cover image with Glide.
 */
package com.syriRa.VCore.adapter.topictag;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.NewTopicTagListBean;

public class TopicTagSmallViewHolder extends BaseViewHolder2<NewTopicTagListBean> {
    private final TextView smallText;
    private final ImageView coverImage;

    public TopicTagSmallViewHolder(View customView, BaseListAdapter<NewTopicTagListBean> adapter) {
        super(customView, adapter);
        smallText = customView.findViewById(R.id.tv_small);
        coverImage = customView.findViewById(R.id.iv_new_topic_cover);
    }

    @Override
    protected void bindData(NewTopicTagListBean data, boolean next) {
        smallText.setText(data.getName());

        // The image is center-cropped and then given corners with a radius of 4 pixels; the
        // placeholder shows until the load finishes, and ALL keeps both the source data and the
        // transformed result in the disk cache.
        RequestOptions requestOptions = new RequestOptions()
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(4))
                .placeholder(R.drawable.ic_default_black)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Loading through the application context ties the request to the application lifecycle
        // rather than to the screen showing the row.
        RequestBuilder<Drawable> requestBuilder = Glide.with(BaseApplication.getAppContext())
                .load(data.getSmall_cover());
        requestBuilder.apply(requestOptions);
        // into replaces any earlier request on the same ImageView, so a recycled row does not end
        // up showing the previous item's cover.
        requestBuilder.into(coverImage);
    }
}
