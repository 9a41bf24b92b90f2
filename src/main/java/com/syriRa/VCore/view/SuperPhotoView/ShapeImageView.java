/*
 * Draws the image into an offscreen layer, then draws the mask bitmap stretched over the view with
 * DST_IN. That keeps image pixels only where the mask is opaque and scales their alpha by the
 * mask's alpha. Without a mask, drawing is unchanged. The view owns the decoded mask and recycles
 * it when it is replaced or on release.
 */
package com.syriRa.VCore.view.SuperPhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cut to the shape of a mask picture (its opaque part).
 */
public class ShapeImageView extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already drawn (the image), multiplied by the alpha of the source
        // (the mask).
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * The mask picture's path; null shows the whole image.
     */
    public void setMaskShape(String maskPath) {
        releaseMask();
        if (maskPath != null) {
            // decodeFile returns null for an unreadable file, which leaves the plain image.
            mask = BitmapFactory.decodeFile(maskPath);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The layer isolates the image, so DST_IN cuts only the image and not what lies behind the
        // view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // A null source rect uses the whole mask, stretched to the view's size whatever its aspect
        // ratio.
        canvas.drawBitmap(mask, null, new RectF(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }

    private void releaseMask() {
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        mask = null;
    }

    public void release() {
        releaseMask();
        setImageBitmap(null);
    }
}
