/*
 * Lists materials from the user's works as images whose height follows each work's stored aspect
 * ratio. The item width is not known until layout, so the first created holder registers a
 * one-time pre-draw listener that records its measured width and redraws all items. Until then
 * convert parses the size but loadScaledImage does nothing; afterwards each image gets a height
 * scaled to that width and is loaded with Glide.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.SelectMaterialFromWorksListBean;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.NumberFormatter;

import java.util.List;

public class WorksMaterialAdapter extends BaseQuickAdapter<SelectMaterialFromWorksListBean, BaseViewHolder> {

    /**
     * Ensures only the first created holder registers the measuring listener.
     */
    private boolean hasMeasured;
    /**
     * Item width in pixels; 0 means not measured yet.
     */
    private float measuredWidth;

    public WorksMaterialAdapter(List<SelectMaterialFromWorksListBean> data) {
        super(R.layout.select_material_item_works, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectMaterialFromWorksListBean item) {
        if (item != null) {

            ImageView iv_item_works = helper.itemView.findViewById(R.id.iv_item_works);

            // The size is expected as "W*H"; when it is null or has no '*', the placeholder
            // strings are non-numeric, so the defaults 640 and 950 are used.
            String sizeStr = item.getStory_info().getSize();
            String[] sizeArray = new String[] {"width", "height"};
            if (sizeStr != null && sizeStr.split("\\*").length > 1)
                sizeArray = sizeStr.split("\\*");
            int width = NumberFormatter.isNumeric(sizeArray[0]) ? Integer.parseInt(sizeArray[0]) : 640;
            int height = NumberFormatter.isNumeric(sizeArray[1]) ? Integer.parseInt(sizeArray[1]) : 950;

            loadScaledImage(width, height, item, iv_item_works, measuredWidth );

        }
    }

    private void loadScaledImage(int width, int height, SelectMaterialFromWorksListBean item, ImageView iv_item_works, float measuredWidth ) {
        if( measuredWidth != 0 && measuredWidth != -1){
            // Keeps the work's ratio at the measured width: "720*1280" at a width of 360 gives
            // round(1280 × 360 / 720) = 640.
            int scaledHeight = Math.round(height * ( measuredWidth / width ));
            iv_item_works.getLayoutParams().height = scaledHeight;

            // Caches both original and transformed images on disk and shows a black placeholder
            // while loading.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black).diskCacheStrategy(DiskCacheStrategy.ALL );

            String url = ImageLoader.toggleScheme( item.getStory_info().getImage1() );
            RequestBuilder<Drawable> thumbnail = Glide.with(getContext()).load(url);
            RequestBuilder<Drawable> thumbnail2 = Glide.with(getContext()).load( item.getStory_info().getImage1() );
            thumbnail2.apply(options);
            thumbnail2.thumbnail(thumbnail);
            thumbnail2.into(iv_item_works);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        if (!hasMeasured) {
            View itemView = baseViewHolder.itemView;
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once so it runs for the first frame only.
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Only the first measurement is kept; the rebind makes convert run again with
                    // the new width.
                    if(measuredWidth == 0){
                        measuredWidth = itemView.getMeasuredWidth();
                        notifyDataSetChanged();
                    }

                    // Returning false cancels this frame's draw, so items are not drawn once at
                    // the wrong height before the rebind.
                    return false;
                }
            });
            hasMeasured = true;
        }
        return baseViewHolder;
    }
}
