/*
 * A banner page holder that finds the iv_head image view in initView and sets it to center-crop,
 * so each picture fills the frame and any overflow is cut off. Each page's URL string is then
 * loaded through ImageLoader with a black placeholder, using the context given at construction.
 */
package com.syriRa.VCore.activity.material_square.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

public class CenterCropBannerHolder extends Holder<String> {

    private ImageView imageView;
    private final Context context;

    public CenterCropBannerHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.iv_head);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void updateUI(String data) {
        ImageLoader.loadImageWithBlackPlaceholder(context, data, imageView);
    }
}
