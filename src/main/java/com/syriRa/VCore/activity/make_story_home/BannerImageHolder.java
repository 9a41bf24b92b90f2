package com.syriRa.VCore.activity.make_story_home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.h_2;
import com.bumptech.glide.load.resource.bitmap.t;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseApplication;

/**
 * Banner page that loads an image URL into iv_head, cropped to fill the view.
 */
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
            // Any exception while building or starting the request is only printed, and the view
            // keeps its previous image.
            RequestOptions options = new RequestOptions().r0(new h_2(), new t(8))
                    .b0(R.drawable.ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.a);
            // The application context ties the load to the application rather than to a single
            // screen.
            RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getAppContext())
                    .load(data);
            builder.apply(options);
            builder.into(headImage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
