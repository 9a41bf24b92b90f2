/*
 * Shows a model element on the timeline as a row of equal image tiles. Each tile loads the model's
 * thumbnail picture through a Glide-based loader. setElementBean stores the element and rebuilds
 * the row.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brareto.magic_common.common.utils.util.image.ImageLoader;
import com.brareto.magic_common.common.utils.util.image.GlideImageLoader;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.ModelElement;

public class ObjectModelView extends ElementView<ModelElement> {
    public ObjectModelView(Context context) {
        super(context);
    }

    public ObjectModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObjectModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setElementBean(ModelElement videoModel) {
        super.setElementBean(videoModel);
        refreshThumbView();
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();

        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        // One tile more than fit fully, so a partial last tile is still covered. For example,
        // width 250 with 100 per tile gives 3.5, which truncates to 3 tiles.
        int size = (int) (width / Time3DConfig.PER_THUMB_WIDTH + 1);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(Time3DConfig.PER_THUMB_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A new loader is made per tile, and each loads the same thumbPicPath into its own
            // ImageView.
            ImageLoader imageLoader = GlideImageLoader.create();
            imageLoader.load(getContext(), modelBean.thumbPicPath);
            imageLoader.into(imageView);
            layout_thumbs.addView(imageView);
        }
    }
}
