/*
 * Shows a picture element on the timeline as a row of tiles that all show one small bitmap.
 * setElementBean decodes the bitmap once from the source path and then builds the tiles.
 * clearCache frees the bitmap, and any later refresh then shows no tiles.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.bean.PicElement;

public class PicModelView extends ElementView<PicElement> {
    /**
     * One bitmap shared by every tile, so recycling it affects all of them.
     */
    Bitmap thumbBmp;

    public PicModelView(Context context) {
        super(context);
    }

    public PicModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setElementBean(PicElement picModel) {
        super.setElementBean(picModel);
        // Decoded with the size arguments 100 and 100, before refreshThumbView needs it.
        thumbBmp = ImageUtils.getBitmapFromFile(picModel.getSourcePath(), 100, 100);
        refreshThumbView();
    }

    @Override
    public void clearCache() {
        super.clearCache();
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
            // Nulled after recycling, so refreshThumbView returns early instead of putting a
            // recycled bitmap into new tiles.
            thumbBmp = null;
        }
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();
        if (thumbBmp == null) {
            return;
        }
        float width = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        // Same count as the other tiled views: width / tile width, plus one, truncated. For
        // example, 250 / 100 + 1 = 3.5, which gives 3 tiles.
        int size = (int) (width / Time3DConfig.PER_THUMB_WIDTH + 1);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(Time3DConfig.PER_THUMB_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(thumbBmp);
            layout_thumbs.addView(imageView);
        }
    }
}
