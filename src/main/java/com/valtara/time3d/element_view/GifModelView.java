/*
 * Fills a timeline strip with animated thumbnails of a GIF element, enough to span the element's
 * shown time range. Setting the element bean triggers refreshThumbView, which clears the strip and
 * computes how many fixed-width slots the range needs. It then adds one ImageView per slot, and
 * each view loads the GIF at sourcePath through Glide and shows the drawable when it arrives.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.GifElement;

public class GifModelView extends ElementView<GifElement> {

    public GifModelView(Context context) {
        super(context);
    }


    public GifModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public GifModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setElementBean(GifElement modelBean) {
        super.setElementBean(modelBean);
        // refreshThumbView reads modelBean, so it runs only after the superclass call has taken
        // the new bean.
        refreshThumbView();
    }


    @Override
    public void clearCache(){
        super.clearCache();
    }


    @Override
    public void refreshThumbView() {
        super.refreshThumbView();

        // Old thumbnails are cleared first so that repeated refreshes don't stack images.
        layout_thumbs.removeAllViews();
        // The count is the range's pixel width divided by PER_THUMB_WIDTH, plus one, truncated to
        // an int, so a partial remainder still gets a thumbnail. For example, a width of 250 and a
        // slot width of 100 give 3.5, cast to 3; a zero-length range still gives one thumbnail.
        int cnt = (int) (Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint()) / Time3DConfig.PER_THUMB_WIDTH + 1);
        for (int i = 0; i < cnt; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(Time3DConfig.PER_THUMB_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imgParam);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each slot starts its own load of the same source, and the drawable is set
            // asynchronously, usually after the view has been added below.
            Glide.with(getContext())
                    .asGif()
                    .load(modelBean.sourcePath)
                    .apply(new RequestOptions())
                    .into(new SimpleTarget<GifDrawable>() {

                        @Override
                        public void onResourceReady(GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
                            imageView.setImageDrawable(gifDrawable);
                        }
                    });

            layout_thumbs.addView(imageView);
        }
    }
}
