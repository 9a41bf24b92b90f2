/*
 * Fits a bitmap into the view, centred, with an image matrix, and draws a movable crop frame with
 * everything outside it dimmed. The frame lives in view coordinates in viewFrame, while frameRect
 * mirrors it as fractions of imageRect after every change. getCropRect scales those fractions by
 * the bitmap size. Any new bitmap, size change or crop mode resets the frame to the largest
 * centred frame of the mode's ratio. A touch that starts on a corner resizes the frame, and one
 * inside it moves the frame; both stay within the image and above a minimum size.
 */
package com.brareto.animation_video.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a frame fitted into the view with a crop frame over it. The user drags the frame or its
 * corners (keeping the mode's ratio). frameRect is the frame as fractions (0..1) of the image,
 * getCropRect the same in image pixels; setRectToCrop puts a saved fraction frame back.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {
        FREE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16
    }

    public interface OnDrawFrameListener {
        void onDrawFrame();
    }

    /** The crop frame as fractions of the image; null until an image is laid out. */
    public RectF frameRect;
    /**
     * Bitmap size in pixels. It is 0 for a drawable that is not a BitmapDrawable, and then no
     * layout happens.
     */
    public float imageWidth;
    public float imageHeight;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    /** The image and the frame in view coordinates. */
    private final RectF imageRect = new RectF();
    private final RectF viewFrame = new RectF();
    private CropMode cropMode = CropMode.FREE;
    private OnDrawFrameListener onDrawFrameListener;
    /**
     * Radius in pixels (24 dp) around each frame corner that counts as grabbing it.
     */
    private final float touchReach;
    /**
     * Smallest frame side in pixels (40 dp). A resize that goes below it is dropped.
     */
    private final float minSize;
    /**
     * Result of hitArea at touch-down, kept for the moves that follow.
     */
    private int touchArea;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchReach = 24 * density;
        minSize = 40 * density;
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        imageWidth = bitmap == null ? 0 : bitmap.getWidth();
        imageHeight = bitmap == null ? 0 : bitmap.getHeight();
        // Cleared so that getCropRect returns null until layoutImage succeeds for the new bitmap.
        frameRect = null;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        onDrawFrameListener = listener;
    }

    /**
     * Before any image is laid out, the mode is only stored and is applied by the next
     * layoutImage.
     */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (!imageRect.isEmpty()) {
            resetFrame();
            invalidate();
        }
    }

    /** Puts the frame at rect, given as fractions of the image. */
    public void setRectToCrop(RectF rect) {
        if (rect == null || imageRect.isEmpty()) {
            return;
        }
        viewFrame.set(imageRect.left + rect.left * imageRect.width(), imageRect.top + rect.top * imageRect.height(),
                imageRect.left + rect.right * imageRect.width(), imageRect.top + rect.bottom * imageRect.height());
        // Keeps a saved frame inside the image even if its fractions go past 0..1.
        viewFrame.intersect(imageRect);
        updateFrameRect();
        invalidate();
    }

    /** The frame in the image's pixels, or null before an image is laid out. */
    public Rect getCropRect() {
        if (frameRect == null) {
            return null;
        }
        return new Rect(Math.round(frameRect.left * imageWidth), Math.round(frameRect.top * imageHeight),
                Math.round(frameRect.right * imageWidth), Math.round(frameRect.bottom * imageHeight));
    }

    private void layoutImage() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (imageWidth <= 0 || imageHeight <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        // Fit-centre scaling. For example, a 1000x500 bitmap in a 400x400 view gives scale
        // min(0.4, 0.8) = 0.4, so the image is 400x200, placed at left 0 and top 100.
        float scale = Math.min(vw / imageWidth, vh / imageHeight);
        float left = getPaddingLeft() + (vw - imageWidth * scale) / 2f;
        float top = getPaddingTop() + (vh - imageHeight * scale) / 2f;
        imageRect.set(left, top, left + imageWidth * scale, top + imageHeight * scale);
        imageMatrix.setScale(scale, scale);
        // Translating after the scale keeps the offset in view pixels rather than scaled bitmap
        // pixels.
        imageMatrix.postTranslate(left, top);
        setImageMatrix(imageMatrix);
        resetFrame();
        invalidate();
    }

    /** The largest centred frame of the mode's ratio. */
    private void resetFrame() {
        float ratio = ratio();
        float w = imageRect.width();
        float h = imageRect.height();
        // A ratio of 0 (FREE) keeps the whole image. Otherwise the longer side is trimmed: a
        // 400x200 image with ratio 1 has w/h = 2 > 1, so w becomes 200 and the frame is 200x200 in
        // the centre.
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        viewFrame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        updateFrameRect();
    }

    private float ratio() {
        switch (cropMode) {
            case SQUARE: return 1f;
            case RATIO_4_3: return 4f / 3f;
            case RATIO_3_4: return 3f / 4f;
            case RATIO_16_9: return 16f / 9f;
            case RATIO_9_16: return 9f / 16f;
            default: return 0f;
        }
    }

    private void updateFrameRect() {
        // Fractions of the displayed image. A frame over the right half of a 400-wide image gives
        // left 0.5 and right 1.0.
        frameRect = new RectF((viewFrame.left - imageRect.left) / imageRect.width(),
                (viewFrame.top - imageRect.top) / imageRect.height(),
                (viewFrame.right - imageRect.left) / imageRect.width(),
                (viewFrame.bottom - imageRect.top) / imageRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) {
            return;
        }
        // With EVEN_ODD filling, the area inside both rectangles counts twice and is left empty,
        // so only the image outside the frame is dimmed.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(viewFrame, Path.Direction.CCW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(viewFrame, framePaint);
        // Called on every redraw, including while the frame is being dragged.
        if (onDrawFrameListener != null) {
            onDrawFrameListener.onDrawFrame();
        }
    }

    /** 1..4: the corner held (left-top, right-top, left-bottom, right-bottom); 5: inside; 0: none. */
    private int hitArea(float x, float y) {
        // Corners are tested before the interior and in this order, so a touch near a corner
        // resizes even when it is also inside the frame.
        if (Math.hypot(x - viewFrame.left, y - viewFrame.top) <= touchReach) return 1;
        if (Math.hypot(x - viewFrame.right, y - viewFrame.top) <= touchReach) return 2;
        if (Math.hypot(x - viewFrame.left, y - viewFrame.bottom) <= touchReach) return 3;
        if (Math.hypot(x - viewFrame.right, y - viewFrame.bottom) <= touchReach) return 4;
        return viewFrame.contains(x, y) ? 5 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = hitArea(x, y);
                lastX = x;
                lastY = y;
                // A down outside the frame and its corners is not consumed, so the view gets no
                // further events for that gesture.
                return touchArea != 0;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == 5) {
                    // The step is clamped to the room left on each side. For example, a frame 10
                    // px from the image's left edge, dragged 30 px left, moves only 10 px.
                    float dx = Math.max(imageRect.left - viewFrame.left, Math.min(imageRect.right - viewFrame.right, x - lastX));
                    float dy = Math.max(imageRect.top - viewFrame.top, Math.min(imageRect.bottom - viewFrame.bottom, y - lastY));
                    viewFrame.offset(dx, dy);
                } else if (touchArea != 0) {
                    resizeFrame(x - lastX, y - lastY);
                }
                // Updated even when resizeFrame rejects the change, so the rejected part of the
                // drag is not replayed later.
                lastX = x;
                lastY = y;
                updateFrameRect();
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                touchArea = 0;
                return true;
        }
    }

    private void resizeFrame(float dx, float dy) {
        RectF r = new RectF(viewFrame);
        boolean left = touchArea == 1 || touchArea == 3;
        boolean top = touchArea == 1 || touchArea == 2;
        // Only the held corner's two edges move; the opposite corner stays put.
        if (left) r.left += dx; else r.right += dx;
        if (top) r.top += dy; else r.bottom += dy;
        float ratio = ratio();
        if (ratio > 0) {
            // The width leads; the height follows the ratio from the fixed edge.
            float h = r.width() / ratio;
            // The height is set from the new width, measured from the edge that does not move.
            // Dragging the right-bottom corner of a 16:9 frame to a width of 320 makes the bottom
            // sit 180 below the top.
            if (top) r.top = r.bottom - h; else r.bottom = r.top + h;
        }
        // The candidate is applied whole or not at all, so an edge never sticks part way at the
        // limit.
        if (r.width() >= minSize && r.height() >= minSize && imageRect.contains(r)) {
            viewFrame.set(r);
        }
    }
}
