/*
 * Displays a bitmap through an image matrix that only scales it until its width equals the view's
 * width, with no translation. The picture starts at the view's top-left, and any extra height runs
 * past the bottom. The matrix is rebuilt whenever a bitmap is set or the view is resized. release
 * clears the view and recycles the held bitmap.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap scaled to the view's width, kept at the top and centred across.
 */
public class TopCenterScaleImageView extends AppCompatImageView {

    private Bitmap bitmap;

    public TopCenterScaleImageView(Context context) {
        this(context, null);
    }

    public TopCenterScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        // Before the first layout the width is 0, and onSizeChanged calls this again once the
        // width is known.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // A 1080-pixel view and a 720-pixel bitmap give 1.5, applied to both axes so the aspect
        // ratio holds.
        float scale = (float) getWidth() / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    public void release() {
        // The view lets go of the bitmap before it is recycled below.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
