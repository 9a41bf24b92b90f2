/*
 * A banner page holder. It finds the iv_head image view in initView, then loads each page's URL
 * string into it through ImageLoader with a black placeholder, using the context given at
 * construction.
 */
package com.syriRa.VCore.activity.material_square.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

public class BannerImageHolder extends Holder<String> {

    private ImageView imageView;
    private final Context context;

    public BannerImageHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.iv_head);
    }

    @Override
    public void updateUI(String data) {
        ImageLoader.loadImageWithBlackPlaceholder(context, data, imageView);
    }
}
