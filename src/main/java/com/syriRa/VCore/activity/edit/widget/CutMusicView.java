/*
 * Draws a random waveform between two bitmap handles and reports the selected span as fractions of
 * the usable width. The first layout with a nonzero width sizes the handle rects and bar heights.
 * Touch then moves the left handle, the right handle or both together, keeps the gap between
 * minOffset and maxOffset, and tells the listener the start and end fractions. Fractions map to
 * pixels as x = handleWidth + fraction * usableWidth, where usableWidth is the view width minus
 * both handles. Callers place the handles with the offset setters and show a playback marker with
 * setCurProgress.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

import java.util.Random;

public class CutMusicView extends View {
    private int viewWidth;
    private int viewHeight;

    private Paint borderPaint;
    private Paint linePaint;
    private Paint maskPaint;

    /**
     * Handle bounds in view pixels. The selected span runs from leftRect.right to rightRect.left.
     */
    private RectF leftRect;
    private RectF rightRect;

    private int handleWidth;
    private Bitmap handleBitmap;
    private Bitmap seekBarBitmap;


    private int selectedColor;
    private int normalColor;
    private int maskColor;

    /**
     * Set on ACTION_DOWN, with at most one of them true, and all cleared on up or cancel.
     */
    private boolean leftDragging;
    private boolean rightDragging;
    private boolean rangeDragging;
    boolean scrolling;

    /**
     * Heights of the bars above the baseline, filled once in onLayout.
     */
    private float[] waveHeights;

    /**
     * View width minus two handle widths. It stays zero until the first layout.
     */
    private float usableWidth;
    /**
     * Minimum and maximum gap between the handles as fractions of usableWidth, clamped by
     * setMinMax.
     */
    private float minOffset = 0f;
    private float maxOffset = 1f;
    /**
     * Fraction of usableWidth for the marker. The marker is drawn only when this is above zero.
     */
    private float curProgress = 0f;

    /**
     * Pixel step between bars. initView replaces the default with 3dp.
     */
    private int waveSpacing = 10;

    private float lineWidth;
    /**
     * x of the previous touch event, so each move applies only the delta since then.
     */
    private float lastX;


    private ScrollBorderListener listener;

    public CutMusicView(Context context) {
        super(context);
        initView();
    }

    public CutMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CutMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Builds default rects from the measured size only if none exist yet. This lets the offset
     * setters run before the first onLayout, which then overwrites these rects.
     */
    private void initRects() {
        if (leftRect == null) {
            leftRect = new RectF(0, 0, handleWidth, getMeasuredHeight());
            rightRect = new RectF(getMeasuredWidth() - handleWidth, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void initView() {
        selectedColor = Color.WHITE;
        normalColor = Color.parseColor("#E50E98");
        maskColor = Color.parseColor("#80000000");
        int scrollProgressColor = Color.parseColor("#9013FE");

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(5f));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        lineWidth = DensityUtils.dp2px(1f);
        linePaint.setStrokeWidth(lineWidth);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(maskColor);

        waveSpacing = DensityUtils.dp2px(3f);

        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle);
        seekBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_seek_bar);
        handleWidth = DensityUtils.dp2px(15f);
    }


    /**
     * Moves both handles by the same amount, limited so that leftRect.left stays at 0 or above and
     * rightRect.right stays at viewWidth or below. Example: viewWidth 500, rightRect.right 480 and
     * offset 40 give a shift of 20. If both limits trip, the right-edge limit wins because it is
     * checked last.
     */
    private void shiftRects(float offset) {
        float shift = offset;
        final float l = leftRect.left + offset;
        if (l <= 0) {
            shift = -leftRect.left;
        }
        if (rightRect.right + offset >= viewWidth) {
            shift = viewWidth - rightRect.right;
        }
        leftRect.left += shift;
        leftRect.right += shift;
        rightRect.left += shift;
        rightRect.right += shift;

    }



    /**
     * A positive endOffset is capped at maxOffset and at 1. A non-positive one becomes maxOffset.
     * The left handle is always reset to the start. Example: maxOffset 0.5, endOffset 0.8,
     * usableWidth 400 and handleWidth 30 give rightRect.left 30 + 200 = 230.
     */
    public void setEndOffset(float endOffset) {
        initRects();
        if (endOffset > 0) {
            endOffset = Math.min(endOffset, maxOffset);
        }else{
            endOffset = maxOffset;
        }
        endOffset = endOffset <= 1f ? endOffset : 1f;
        rightRect.left = handleWidth + usableWidth * endOffset;
        rightRect.right = rightRect.left + handleWidth;

        leftRect.left = 0;
        leftRect.right = handleWidth;
        invalidate();
    }

    /**
     * Inverse of the fraction-to-pixel mapping for the right handle's inner edge.
     */
    public float getEndOffset() {
        return (rightRect.left - handleWidth) / usableWidth;
    }

    public float getStartOffset() {
        return (leftRect.right - handleWidth) / usableWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bars rise by their full height above this baseline and drop by a third of it below.
        final float yCenter = viewHeight * 2 / 3;

        linePaint.setColor(normalColor);
        for (int i = 0; i < waveHeights.length; i++) {
            final float x = i * waveSpacing + handleWidth;
            final float y1 = yCenter - waveHeights[i];
            final float y2 = yCenter + waveHeights[i] / 3f;

            // Bars past the centre of either handle, that is outside the selection, take
            // selectedColor. Bars inside it take normalColor.
            if ((x < leftRect.right - handleWidth / 2) || (x > rightRect.left + handleWidth / 2)) {
                linePaint.setColor(selectedColor);
            } else {
                linePaint.setColor(normalColor);
            }
            // Bars that would fall under the right handle area are skipped.
            if (x > viewWidth - handleWidth) {
                continue;
            }
            canvas.drawLine(x, y1, x, y2, linePaint);
        }
        maskPaint.setColor(maskColor);
        // Covers everything from the baseline down to the bottom, across the bar area, with the
        // mask colour.
        canvas.drawRect(new RectF(handleWidth - lineWidth / 2f, yCenter, viewWidth - handleWidth, viewHeight), maskPaint);
        borderPaint.setColor(normalColor);
        canvas.drawBitmap(handleBitmap, null, leftRect, borderPaint);
        canvas.drawBitmap(handleBitmap, null, rightRect, borderPaint);
        // Top and bottom border lines span from the outer edge of the left handle to the outer
        // edge of the right one.
        canvas.drawLine(leftRect.left, 0, rightRect.right, 0f, borderPaint);
        canvas.drawLine(leftRect.left, viewHeight, rightRect.right, viewHeight, borderPaint);
        // The marker uses the same mapping as the handles and is 2 * lineWidth wide.
        if (curProgress > 0) {
            float curX = curProgress * usableWidth + handleWidth;
            canvas.drawBitmap(seekBarBitmap, null, new RectF(curX, 0, curX + 2 * lineWidth, viewHeight), borderPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is set up only while viewWidth is still zero, so later size changes keep the
        // first layout's values.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            leftRect = new RectF(0, 0, handleWidth, viewHeight);
            rightRect = new RectF(viewWidth - handleWidth, 0, viewWidth, viewHeight);

            final Random random = new Random();
            // Example: width 500, handleWidth 45 and spacing 9 give (500 - 90) / 9 = 45 bars.
            final int waveCount = (viewWidth - handleWidth * 2) / waveSpacing;
            waveHeights = new float[waveCount];
            usableWidth = viewWidth - handleWidth * 2;
            int maxHeight = viewHeight / 2;
            for (int i = 0; i < waveCount; i++) {
                // Heights fall in [20, maxHeight - 1]. Random.nextInt throws unless viewHeight / 2
                // is greater than 20.
                waveHeights[i] = 20 + random.nextInt(maxHeight - 20);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Each handle's hit area extends half a handle width past both of its sides. The
                // left handle is tested first, and a touch between the handles drags the whole
                // range. The listener is told a drag started even when nothing was hit.
                if (lastX > leftRect.left - handleWidth / 2 && lastX < leftRect.right + handleWidth / 2) {
                    leftDragging = true;
                } else if (lastX > rightRect.left - handleWidth / 2 && lastX < rightRect.right + handleWidth / 2) {
                    rightDragging = true;
                } else if (lastX > leftRect.right && lastX < rightRect.left) {
                    rangeDragging = true;
                }
                if (listener != null) {
                    listener.onDragStateChanged(true, rightDragging);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float offset = curX - lastX;
                if (leftDragging) {
                    leftRect.left += offset;
                    leftRect.right += offset;
                    if (leftRect.left < 0) {
                        leftRect.left = 0;
                        leftRect.right = handleWidth;
                    }
                    // Keeps the gap at least minOffset * usableWidth. On reaching that limit the
                    // left handle is pinned against it and shiftRects(offset) moves both handles,
                    // so pushing further slides the whole selection.
                    if (leftRect.right > rightRect.left - minOffset * usableWidth) {
                        leftRect.right = rightRect.left - minOffset * usableWidth;
                        leftRect.left = leftRect.right - handleWidth;
                        shiftRects(offset);
                    }
                    // Keeps the gap at most maxOffset * usableWidth. Dragging beyond it pulls the
                    // right handle along through shiftRects.
                    if (leftRect.right < rightRect.left - maxOffset * usableWidth) {
                        leftRect.right = rightRect.left - maxOffset * usableWidth;
                        leftRect.left = leftRect.right - handleWidth;
                        shiftRects(offset);
                    }
                    scrolling = true;
                    invalidate();
                } else if (rightDragging) {
                    rightRect.left += offset;
                    rightRect.right += offset;
                    // The right handle mirrors the left one's clamps: the view edge, then the
                    // minimum gap, then the maximum gap.
                    if (rightRect.right > viewWidth) {
                        rightRect.right = viewWidth;
                        rightRect.left = viewWidth - handleWidth;
                    }
                    if (rightRect.left < leftRect.right + minOffset * usableWidth) {
                        rightRect.left = leftRect.right + minOffset * usableWidth;
                        rightRect.right = handleWidth + rightRect.left;
                        shiftRects(offset);
                    }
                    if (rightRect.left > leftRect.right + maxOffset * usableWidth) {
                        rightRect.left = leftRect.right + maxOffset * usableWidth;
                        rightRect.right = handleWidth + rightRect.left;
                        shiftRects(offset);
                    }
                    scrolling = true;
                    invalidate();
                } else if (rangeDragging) {
                    shiftRects(offset);
                    scrolling = true;
                    invalidate();
                }
                // Reports the start and end fractions after every move that changed the handles.
                if (scrolling && listener != null) {
                    listener.OnScrollBorder((leftRect.right - handleWidth) / usableWidth, (rightRect.left - handleWidth) / usableWidth);
                }
                lastX = curX;
                return leftDragging || rightDragging || rangeDragging;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Passes the rightDragging value from before it is cleared.
                if (listener != null) {
                    listener.onDragStateChanged(false, rightDragging);
                }
                lastX = 0;
                leftDragging = false;
                rightDragging = false;
                rangeDragging = false;
                scrolling = false;
                invalidate();
                break;
        }
        // A DOWN that hits nothing returns false, so the view receives no further events for that
        // gesture.
        return leftDragging || rightDragging || rangeDragging;
    }

    public void setCurProgress(float progress) {
        curProgress = progress;
        invalidate();
    }

    /**
     * Clamps minOffset to [0, 1] and maxOffset to (0, 1]. If max is not above min, both fall back
     * to 0 and 1; for example, (0.6, 0.4) becomes (0, 1). Handles are neither moved nor redrawn.
     */
    public void setMinMax(float minOffset, float maxOffset) {
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        if (minOffset < 0) this.minOffset = 0f;
        if (this.minOffset > 1) this.minOffset = 1f;
        if (maxOffset > 1) this.maxOffset = 1f;
        if (this.maxOffset <= 0) this.maxOffset = 1f;
        if (this.maxOffset <= this.minOffset) {
            this.maxOffset = 1f;
            this.minOffset = 0f;
        }
    }

    /**
     * startOffset is floored at 0 only. A non-positive endOffset, or one above 1, becomes 1.
     * minOffset and maxOffset are not applied here.
     */
    public void setStartOffsetAndEndOffset(float startOffset, float endOffset) {
        initRects();
        leftRect.left = (startOffset < 0 ? 0 : startOffset) * usableWidth;
        leftRect.right = handleWidth + leftRect.left;
        endOffset = endOffset > 0 ? (endOffset <= 1f ? endOffset : 1f) : 1f;
        rightRect.left = handleWidth + endOffset * usableWidth;
        rightRect.right = rightRect.left + handleWidth;
        invalidate();
    }

    public void setOnScrollBorderListener(ScrollBorderListener listener) {
        this.listener = listener;
    }

    /**
     * OnScrollBorder receives the start and end fractions. onDragStateChanged receives true on
     * down and false on up or cancel, along with whether the right handle was the one dragged.
     */
    public interface ScrollBorderListener {

        void OnScrollBorder(float leftScrollPercent, float rightScrollPercent);

        void onDragStateChanged(boolean dragging, boolean rightDrag);

    }

}
