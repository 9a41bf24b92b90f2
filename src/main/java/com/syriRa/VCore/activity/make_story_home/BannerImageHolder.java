/*
 * Binds one banner page: it takes the page's image address as a String and loads it with Glide
 * into the layout's head image, center-cropped with rounded corners and showing a placeholder
 * while the load runs.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseApplication;

public class BannerImageHolder extends Holder<String> {

    private ImageView headImage;

    public BannerImageHolder(View itemView,Context context) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        headImage = (ImageView) itemView.findViewById(R.id.iv_head);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void updateUI(String data) {
        try {
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // result. The radius is 8 pixels, and DiskCacheStrategy.ALL caches both the source and
            // the transformed image.
            RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                    .placeholder(R.drawable.ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Uses the application context, so the request follows the application's lifecycle
            // rather than that of the hosting screen.
            RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getAppContext())
                    .load(data);
            builder.apply(options);
            builder.into(headImage);
        }catch (Exception e){
            // A failure while building or starting the load is only printed.
            e.printStackTrace();
        }
    }
}
