/*
 * Shows an image inside a horizontal crop band that the user resizes by dragging the band's top or
 * bottom edge. Each draw strokes the two edge lines, centres a handle bitmap on each edge (the
 * lower one rotated 180 degrees), and then clips the canvas so that super.onDraw paints the image
 * only inside the band. The band may only lie within a strip cropMaxHeight tall, centred
 * vertically and shifted by minus translationY. Both touch moves and translation changes push
 * clipRect back into that strip through adjustClipRect.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.R;

public class ClipImageView extends AppCompatImageView {

    /**
     * Crop band in view pixels. Only top and bottom are edited here. The getter and setter pass
     * this object by reference, so callers share it with the view.
     */
    private RectF clipRect;

    /**
     * Edge grabbed on ACTION_DOWN, or null when no drag is active. Only TOP and BOTTOM are ever
     * assigned.
     */
    private Border activeBorder;

    private Paint linePaint;

    private Paint bitmapPaint;

    private int borderColor = Color.WHITE;

    /**
     * Taken from the second styleable attribute. readAttributes casts it, so that attribute must
     * hold a BitmapDrawable.
     */
    private Bitmap handleBitmap;

    private Bitmap flippedHandleBitmap;

    /**
     * Height of the allowed strip. It stays zero until setCropMaxHeight is called.
     */
    private int cropMaxHeight;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    public RectF getClippedRectF() {

        return clipRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // An empty band is seeded as the full-width strip. Example: height 1000, cropMaxHeight 600
        // and translationY 0 give top 200 and bottom 800.
        if (clipRect.isEmpty()) {
            clipRect.set(0, (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY(), getMeasuredWidth(), (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY());
        }
        // Whatever the band holds, it is kept inside the view's vertical bounds before drawing.
        clipRect.top = clipRect.top < 0 ? 0 : clipRect.top;
        clipRect.bottom = clipRect.bottom > getMeasuredHeight() ? getMeasuredHeight() : clipRect.bottom;
        canvas.drawLine(clipRect.left, clipRect.top, clipRect.right, clipRect.top, linePaint);

        canvas.drawLine(clipRect.left, clipRect.bottom, clipRect.right, clipRect.bottom, linePaint);
        // x centres the handle horizontally on the band; y1 and y2 centre it vertically on the top
        // and bottom lines.
        final float x = clipRect.left + (clipRect.right - clipRect.left) / 2f - handleBitmap.getWidth() / 2f;
        final float y1 = clipRect.top - handleBitmap.getHeight() / 2f;
        final float y2 = clipRect.bottom - handleBitmap.getHeight() / 2f;
        canvas.drawBitmap(handleBitmap, x, y1, bitmapPaint);
        canvas.drawBitmap(flippedHandleBitmap, x, y2, bitmapPaint);

        // Clipping only after the lines and handles are drawn keeps them visible even where they
        // stick out of the band, while the image is limited to it.
        canvas.clipRect(clipRect);
        super.onDraw(canvas);
    }
    /**
     * Clamps each edge first into the strip and then into [0, measured height], and redraws.
     * Example: height 1000, cropMaxHeight 600 and translationY 100 give a strip of 100..700, so a
     * top of 50 becomes 100.
     */
    private void adjustClipRect() {
        if(clipRect.top < (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY()) {
            clipRect.top = (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY();
        }
        if(clipRect.top > (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY()) {
            clipRect.top = (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY();
        }
        clipRect.top = clipRect.top < 0 ? 0 : clipRect.top;
        if(clipRect.bottom < (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY()) {
            clipRect.bottom = (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY();
        }
        if(clipRect.bottom > (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY()) {
            clipRect.bottom = (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY();
        }
        clipRect.bottom = clipRect.bottom > getMeasuredHeight() ? getMeasuredHeight() : clipRect.bottom;
        invalidate();
    }
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        adjustClipRect();
    }

    /**
     * Index 0 is the border colour (white by default) and index 1 is the handle drawable. This
     * must run before init, which reads both values.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClipImageView);
        borderColor = typedArray.getColor(0, Color.WHITE);
        final Drawable dr = typedArray.getDrawable(1);
        handleBitmap = ((BitmapDrawable) dr).getBitmap();
        typedArray.recycle();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        clipRect = new RectF();
        final Matrix matrix = new Matrix();
        // Rotating about the bitmap's centre flips it while keeping the same size.
        matrix.setRotate(180, handleBitmap.getWidth() / 2f, handleBitmap.getHeight() / 2f);

        flippedHandleBitmap = Bitmap.createBitmap(handleBitmap, 0, 0, handleBitmap.getWidth(), handleBitmap.getHeight(), matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Anything within 60 px of an edge counts as a hit. Top is tested first, so it
                // wins when the two edges are close together. Returning true claims the gesture,
                // so the MOVE events that follow arrive here.
                if (y < clipRect.top + 60 && y > clipRect.top - 60) {
                    activeBorder = Border.TOP;
                    return true;
                } else if (y > clipRect.bottom - 60 && y < clipRect.bottom + 60) {
                    activeBorder = Border.BOTTOM;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                activeBorder = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move applies only while y lies strictly inside the strip. Outside it, the edge
                // stays where it was.
                if (activeBorder == Border.TOP && y > (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY() && y < (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY()) {
                    // Touches within 30 px of the view top snap to 0. adjustClipRect may still
                    // raise this value to the strip top.
                    if (y < 30) {
                        y = 0;
                    }
                    clipRect.set(clipRect.left, y, clipRect.right, clipRect.bottom);
                    invalidate();
                    adjustClipRect();
                    return super.onTouchEvent(event);
                } else if (activeBorder == Border.BOTTOM && y > (getMeasuredHeight() - cropMaxHeight) / 2f - getTranslationY() && y < (getMeasuredHeight() - cropMaxHeight) / 2f + cropMaxHeight - getTranslationY()) {
                    // Touches within 30 px of the view bottom snap to the full height, subject to
                    // the same re-clamp.
                    if (y > getMeasuredHeight() - 30) {
                        y = getMeasuredHeight();
                    }
                    clipRect.set(clipRect.left, clipRect.top, clipRect.right, y);
                    invalidate();
                    adjustClipRect();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The new rect is stored as given and is not clamped to the strip until the next touch or
     * translation change. onDraw still limits it to the view bounds.
     */
    public void setClipRectF(RectF clipRectF) {
        this.clipRect = clipRectF;
        invalidate();
    }

    /**
     * Does not redraw. The new height takes effect at the next seed or clamp.
     */
    public void setCropMaxHeight(int maxHeight) {
        this.cropMaxHeight = maxHeight;
    }

    private enum Border {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

}
