/*
 * Fits the picture, centred, into imageRect and lays the half-transparent mask over it in
 * maskRect. maskRect starts centred at 60% of the picture's shorter shown side. Touches move or
 * resize only maskRect, never the picture. getResult maps maskRect back into picture pixels
 * through the fit scale, draws that part, and keeps only the pixels where the mask is opaque.
 */
package com.brareto.ui.crop_shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture with a shape mask over it. The mask is dragged with one finger and sized with
 * two; getResult cuts out the part of the picture under the mask, in the mask's shape.
 */
public class CropShapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The picture's place in view coordinates; layoutContent sets it once there is both a picture
     * and a size.
     */
    private final RectF imageRect = new RectF();
    /**
     * The mask's place in view coordinates; emptying it asks the next layout for a fresh centred
     * placement.
     */
    private final RectF maskRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap raw;
    private Bitmap mask;
    private float lastX;
    private float lastY;

    public CropShapeView(Context context) {
        this(context, null);
    }

    public CropShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 160 out of 255 lets the picture show through the mask while it is placed.
        maskPaint.setAlpha(160);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float s = detector.getScaleFactor();
                float cx = maskRect.centerX(), cy = maskRect.centerY();
                // Width stays between 40 px and the picture's shown width; e.g. 200 px at factor
                // 1.5 gives 300 unless the picture is narrower. Height keeps the old aspect ratio,
                // and max(1, …) avoids dividing by zero.
                float w = Math.max(40, Math.min(imageRect.width(), maskRect.width() * s));
                float h = w * maskRect.height() / Math.max(1f, maskRect.width());
                // Resizing happens around the current centre, so a pinch does not shift the mask.
                maskRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setRawBitmap(Bitmap bitmap) {
        raw = bitmap;
        layoutContent();
    }

    public void setMaskBitmap(Bitmap bitmap) {
        mask = bitmap;
        // A new mask drops the old place and size, since its aspect ratio may differ.
        maskRect.setEmpty();
        layoutContent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is also recentred, because imageRect moves with the new size.
        maskRect.setEmpty();
        layoutContent();
    }

    private void layoutContent() {
        if (raw != null && getWidth() > 0 && getHeight() > 0) {
            // Fit scale: a 2000x1000 picture in a 1000x1000 view gives 0.5, so imageRect is
            // 1000x500, spanning y 250 to 750.
            float scale = Math.min((float) getWidth() / raw.getWidth(), (float) getHeight() / raw.getHeight());
            float w = raw.getWidth() * scale, h = raw.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            // Only an empty maskRect is placed anew, so setting a new picture keeps a mask the
            // user has already moved.
            if (mask != null && maskRect.isEmpty()) {
                float size = Math.min(imageRect.width(), imageRect.height()) * 0.6f;
                // The mask's height follows the mask bitmap's aspect ratio.
                float mh = size * mask.getHeight() / mask.getWidth();
                maskRect.set(imageRect.centerX() - size / 2, imageRect.centerY() - mh / 2,
                        imageRect.centerX() + size / 2, imageRect.centerY() + mh / 2);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (raw == null) return;
        canvas.drawBitmap(raw, null, imageRect, paint);
        if (mask != null) canvas.drawBitmap(mask, null, maskRect, maskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a mask, touches are not consumed and pass on to other views.
        if (mask == null) return false;
        // The scale detector sees every event first, so isInProgress is current for the drag check
        // below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch; lastX and lastY still update, so the
                // next one-finger move starts from here without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    maskRect.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking goes on from another one: index 1 if the finger at
                // index 0 lifted, else index 0.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }

    /** The picture under the mask, cut to the mask's shape; null without a picture or mask. */
    public Bitmap getResult() {
        if (raw == null || mask == null || imageRect.isEmpty() || maskRect.isEmpty()) return null;
        // View-to-picture factor; e.g. imageRect 500 px wide for a 2000 px picture gives 4, so a
        // 100 px mask yields a 400 px result. Width alone suffices because the fit keeps the
        // aspect ratio.
        float toBitmap = raw.getWidth() / imageRect.width();
        int w = Math.max(1, Math.round(maskRect.width() * toBitmap));
        int h = Math.max(1, Math.round(maskRect.height() * toBitmap));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix m = new Matrix();
        // Shifts the picture so the mask's top-left corner lands at the result's origin.
        m.postTranslate(-(maskRect.left - imageRect.left) * toBitmap, -(maskRect.top - imageRect.top) * toBitmap);
        canvas.drawBitmap(raw, m, paint);
        Paint in = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_IN keeps the drawn picture only where the mask has alpha, scaled by it, so the
        // result takes the mask's shape.
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new RectF(0, 0, w, h), in);
        return result;
    }
}
