/*
 * Masks a bitmap with a drawable resource. Once both an original bitmap and a nonzero mask
 * resource id are set, the original is scaled against the mask's size and drawn onto a new
 * mask-sized ARGB_8888 bitmap. The mask is then drawn over it with DST_IN, so only the original's
 * pixels under the mask's opaque areas remain. The two setters may be called in either order, and
 * each one reruns the composite; nothing is built until both are present.
 */
package com.syriRa.VCore.view.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImage extends AppCompatImageView {
    int mImageSource = 0;
    int mMaskSource = 0;
    RuntimeException mException;

    /**
     * Replaced by its scaled copy each time the composite is built.
     */
    private Bitmap original;
    private Bitmap mask;

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sources are still unset at construction, so this call draws nothing.
        setImage();
    }

    /**
     * Scales the original so its shorter side equals the matching mask side while keeping its
     * aspect ratio; e.g. a 200x100 original with a 50x50 mask becomes 100x50. A square original is
     * stretched to the mask's exact size. The mask must already be decoded.
     */
    private void scaleImage() {
        if (original != null) {
            int realWidth = original.getWidth();
            int maskWidth = mask.getWidth();
            int realHeight = original.getHeight();
            int maskHeight = mask.getHeight();

            int newWidth;
            int newHeight;

            if (realWidth != realHeight) {
                if (realWidth > realHeight) {
                    newHeight = maskHeight;
                    newWidth = realWidth * newHeight / realHeight;
                } else {
                    newWidth = maskWidth;
                    newHeight = realHeight * newWidth / realWidth;
                }
            } else {
                newWidth = maskWidth;
                newHeight = maskHeight;
            }
            original = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        }
    }

    private void setImage() {
        if (mMaskSource != 0 && original != null) {
            mask = BitmapFactory.decodeResource(getResources(), mMaskSource);
            scaleImage();
            Bitmap bm = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // The original is drawn at the origin on a mask-sized canvas, so any part reaching
            // past the mask's width or height is cut off at the right or bottom.
            canvas.drawBitmap(original, 0, 0, null);
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            setImageBitmap(bm);
            // CENTER shows the result unscaled in the middle of the view.
            setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    public void setMaskSource(int maskSource) {
        mMaskSource = maskSource;
        setImage();
        invalidate();
    }

    public void setOriginal(Bitmap original) {
        this.original = original;
        setImage();
        invalidate();
    }
}
