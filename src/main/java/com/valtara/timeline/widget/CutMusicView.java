/*
 * Draws and handles a range selector over a random waveform: two draggable handle bitmaps bound a
 * selected span, and a marker shows playback progress. Positions are kept in pixels in two handle
 * rectangles; the track runs from rectWidth to mWidth - rectWidth, and offsets are fractions of
 * that width. Touch handling moves the left handle, the right handle or both together, keeps the
 * span within the limits from setMinMax, and reports offsets to an OnScrollBorderListener during
 * drags and on press and release. The rectangles and bar heights are created in the first layout
 * pass, so the offset getters and initEndOffset need that pass to have run.
 */
package com.valtara.timeline.widget;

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

import com.valtara.timeline.R;

import com.syrira.common.utils.util.DensityUtils;

import java.util.Random;

public class CutMusicView extends View {

    private Paint mPaintStroke;
    private Paint mPaintFill;
    private Paint mPaintVLines;

    private Bitmap bmpDrag;//滑块bitmap
    private Bitmap bmpLine;//播放进度条bitmap

    private int mWidth;//控件宽度
    private int mHeight;//控件高度

    //方形滑块在视图中的位置
    private RectF rectBmpL;
    private RectF rectBmpR;
    private int rectWidth;//滑块宽度

    private int unselectColor;
    private int selectColor;
    private int bottomMaskColor;
    private int centerMaskColor;
    private float lineStrokeWidth;

    private float totalProgressWidth;//进度条宽度
    //滑块是否允许滚动
    private boolean scrollLeft;
    private boolean scrollRight;
    private boolean scrollCenter;
    boolean scrollChange;

    /**
     * Random bar heights in pixels, one for each scaleWidth step along the track.
     */
    private float[] scaleY;//音频高度
    /**
     * Minimum and maximum span as fractions of totalProgressWidth, kept by setMinMax within 0 to
     * 1.
     */
    private float minPercent = 0;
    private float maxPercent = 1;

    private OnScrollBorderListener onScrollBorderListener;
    /**
     * Playback position as a fraction of the track; 0 hides the marker.
     */
    private float curProgress = 0;
    private float downX;//滚动操作的起始位置
    private int scaleWidth = 10;//音频波浪宽度

    public CutMusicView(Context context) {
        super(context);
        init();
    }

    public CutMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        unselectColor = Color.WHITE;
        selectColor = Color.parseColor("#E50E98");
        bottomMaskColor = Color.parseColor("#80000000");
        centerMaskColor = Color.parseColor("#9013FE");
        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStrokeWidth(DensityUtils.dp2px(5f));

        mPaintVLines = new Paint();
        mPaintVLines.setAntiAlias(true);
        lineStrokeWidth = DensityUtils.dp2px(1);
        mPaintVLines.setStrokeWidth(lineStrokeWidth);

        mPaintFill = new Paint();
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(bottomMaskColor);
        scaleWidth = DensityUtils.dp2px(3);

        bmpDrag = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video_thumb_handle);
        bmpLine = BitmapFactory.decodeResource(getResources(), R.drawable.icon_seek_bar);

        rectWidth = DensityUtils.dp2px(15);
    }

    /**
     * The right handle's left edge marks the end: with rectWidth 45 and mWidth 1000,
     * totalProgressWidth is 910, and an edge at 500 gives (500 - 45) / 910 = 0.5.
     */
    public float getEndOffset() {
        return (rectBmpR.left - rectWidth) / (totalProgressWidth);
    }

    /**
     * The left handle's right edge marks the start; at rest it sits at rectWidth, giving 0.
     */
    public float getStartOffset() {
        return (rectBmpL.right - rectWidth) / (totalProgressWidth);
    }

    /**
     * Clamps the request to maxPercent, with 0 or less meaning maxPercent, places the right handle
     * and moves the left one back to the start; with maxPercent 0.25, a request of 0.5 becomes
     * 0.25.
     */
    public void initEndOffset(float endOffset) {
        if (endOffset > 0) endOffset = Math.min(endOffset, maxPercent);
        else endOffset = maxPercent;
        if (endOffset <= 1) rectBmpR.left = rectWidth + (totalProgressWidth * endOffset);
        else rectBmpR.left = rectWidth + (totalProgressWidth * 1);
        rectBmpR.right = rectBmpR.left + rectWidth;
        rectBmpL.left = 0;
        rectBmpL.right = rectWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Baseline at two thirds of the height, computed in integer pixels before it becomes a
        // float.
        float centerHeigth = mHeight * 2 / 3;

        mPaintVLines.setColor(selectColor);
        for (int i = 0; i < scaleY.length; i++) {

            // Bars start at the left inner edge and step by scaleWidth.
            int x = scaleWidth * i + rectWidth;
            float yTop = centerHeigth - scaleY[i];
            // Each bar rises by its height and drops by a third of it.
            float yBottom = centerHeigth + scaleY[i] / 3;
            // Bars past the middle of either handle get the unselected colour, so only the chosen
            // span is highlighted; rectWidth / 2 is integer division.
            if (x < rectBmpL.right - rectWidth / 2 || x > rectBmpR.left + rectWidth / 2) {
                mPaintVLines.setColor(unselectColor);
            } else {
                mPaintVLines.setColor(selectColor);
            }
            // Skips bars that would fall under the right handle.
            if (x > mWidth - rectWidth) continue;
            canvas.drawLine(x, yTop, x, yBottom, mPaintVLines);
        }
        mPaintFill.setColor(bottomMaskColor);
        // Darkens the band below the baseline across the track.
        canvas.drawRect(new RectF(rectWidth - lineStrokeWidth / 2, centerHeigth, mWidth - rectWidth, mHeight), mPaintFill);

        mPaintStroke.setColor(selectColor);
        canvas.drawBitmap(bmpDrag, null, rectBmpL, mPaintStroke);
        canvas.drawBitmap(bmpDrag, null, rectBmpR, mPaintStroke);
        // Top and bottom borders join the outer edges of both handles.
        canvas.drawLine(rectBmpL.left, 0, rectBmpR.right, 0, mPaintStroke);
        canvas.drawLine(rectBmpL.left, mHeight, rectBmpR.right, mHeight, mPaintStroke);

        if (curProgress > 0) {
            // Uses the same fraction-to-pixel mapping as the offsets; the marker is two line
            // widths wide.
            float left = curProgress * totalProgressWidth + rectWidth;
            canvas.drawBitmap(bmpLine, null, new RectF(left, 0, left + lineStrokeWidth * 2, mHeight), mPaintStroke);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout, so later size changes keep the original geometry.
        if (mWidth == 0) {
            mWidth = getWidth();
            mHeight = getHeight();
            rectBmpL = new RectF(0, 0, rectWidth, mHeight);
            rectBmpR = new RectF(mWidth - rectWidth, 0, mWidth, mHeight);

            // random bar heights for the waveform
            Random rand = new Random();
            // For example, mWidth 1000, rectWidth 45 and scaleWidth 9 give 910 / 9 = 101 bars.
            int count = (mWidth - rectWidth * 2) / scaleWidth;
            scaleY = new float[count];
            totalProgressWidth = mWidth - rectWidth * 2;
            int maxHeight = mHeight / 2;
            for (int i = 0; i < count; i++) {
                // Heights fall between 20 and maxHeight - 1; Random.nextInt throws for a bound of
                // 0 or less, so the view must be taller than 40 px.
                scaleY[i] = rand.nextInt(maxHeight - 20) + 20;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float downX = event.getX();
                this.downX = downX;
                // Hit areas reach half a handle width past each handle; where they overlap, the
                // left handle wins.
                boolean toLeft = downX > rectBmpL.left - rectWidth / 2 && downX < rectBmpL.right + rectWidth / 2;
                if (toLeft) {
                    scrollLeft = true;
                } else {
                    boolean toRight = downX > rectBmpR.left - rectWidth / 2 && downX < rectBmpR.right + rectWidth / 2;
                    if (toRight) {
                        scrollRight = true;
                    } else {
                        // A press strictly between the handles drags both of them together.
                        boolean toCenter = downX > rectBmpL.right && downX < rectBmpR.left;
                        if (toCenter) scrollCenter = true;
                    }
                }
                // The listener hears about a press only when something was grabbed.
                if (onScrollBorderListener != null && (scrollLeft || scrollRight || scrollCenter)) onScrollBorderListener.onTouchDownOrUp(true);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float downX2 = event.getX();
                float distance = downX2 - downX;
                // Pixel limits for the gap between the handles' inner edges: with 910 px and
                // minPercent 0.05, the gap can't shrink below 45.5 px.
                float maxDistance = totalProgressWidth * maxPercent;
                float minDistance = totalProgressWidth * minPercent;
                if (scrollLeft) {
                    rectBmpL.left += distance;
                    rectBmpL.right += distance;
                    if (rectBmpL.left < 0) {
                        rectBmpL.left = 0;
                        rectBmpL.right = rectWidth;
                    }
                    // These checks run in order, so a later span limit overrides the earlier edge
                    // clamp.
                    if (rectBmpL.right > rectBmpR.left - minDistance) {//不能再紧缩。
                        rectBmpL.right = rectBmpR.left - minDistance;
                        rectBmpL.left = rectBmpL.right - rectWidth;
                    }
                    if (rectBmpL.right < rectBmpR.left - maxDistance) {//超过最大间隔。需要再横向移动
                        rectBmpL.right = rectBmpR.left - maxDistance;
                        rectBmpL.left = rectBmpL.right - rectWidth;
                    }
                    scrollChange = true;
                    invalidate();
                } else
                    if (scrollRight) {
                        rectBmpR.left += distance;
                        rectBmpR.right += distance;
                        // Keeps the right handle inside the view, then applies the same span
                        // limits as the left side.
                        if (rectBmpR.right > mWidth) {
                            rectBmpR.right = mWidth;
                            rectBmpR.left = rectBmpR.right - rectWidth;
                        }
                        if (rectBmpR.left < rectBmpL.right + minDistance) {
                            rectBmpR.left = rectBmpL.right + minDistance;
                            rectBmpR.right = rectBmpR.left + rectWidth;
                        }
                        if (rectBmpR.left > rectBmpL.right + maxDistance) {
                            rectBmpR.left = rectBmpL.right + maxDistance;
                            rectBmpR.right = rectBmpR.left + rectWidth;
                        }

                        scrollChange = true;
                        invalidate();
                    } else
                        if (scrollCenter) {
                            //两个边界中心都可以拖动,能拖动时 两边起边的间隔不会发生变化
                            float _distance = distance;
                            // Shortens the shift so the left handle stops at 0; when both clamps
                            // apply, the right-edge check after it replaces the value, and the
                            // span never changes.
                            if (rectBmpL.left + _distance <= 0) {
                                _distance = -rectBmpL.left;
                            }
                            if (rectBmpR.right + distance >= mWidth) {
                                _distance = mWidth - rectBmpR.right;
                            }
                            rectBmpL.left += _distance;
                            rectBmpL.right += _distance;
                            rectBmpR.left += _distance;
                            rectBmpR.right += _distance;
                            scrollChange = true;
                            invalidate();
                        }
                if (scrollChange && onScrollBorderListener != null) {
                    // Reports offsets with the same formulas as getStartOffset and getEndOffset.
                    onScrollBorderListener.OnScrollBorder((rectBmpL.right - rectWidth) / totalProgressWidth, (rectBmpR.left - rectWidth) / totalProgressWidth);
                }
                // Moves are applied as increments since the previous event, not since the press.
                this.downX = downX2;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Sent on every release or cancel, even if nothing was grabbed.
                if (onScrollBorderListener != null) onScrollBorderListener.onTouchDownOrUp(false);
                scrollLeft = false;
                scrollRight = false;
                scrollCenter = false;
                scrollChange = false;
                downX = 0;
                invalidate();
            }
            break;
        }

        // The view consumes events only while something is grabbed; a press elsewhere returns
        // false, so the view gets no further events from that gesture.
        return scrollLeft || scrollRight || scrollCenter;
    }

    public void setCurProgress(float progress) {
        this.curProgress = progress;
        invalidate();
    }

    /**
     * Clamps both values to 0 to 1, treats a max of 0 or less as the whole track, and falls back
     * to 0 and 1 when max is not above min; a 2000 ms track with a 3000 ms minimum gives 1.5,
     * clamped to 1, so both reset.
     */
    public void setMinMax(float min, float max) {
        minPercent = min;
        maxPercent = max;
        if (minPercent < 0) minPercent = 0;
        if (minPercent > 1) minPercent = 1;
        if (maxPercent > 1) maxPercent = 1;
        if (maxPercent <= 0) maxPercent = 1;
        if (maxPercent <= minPercent) {
            maxPercent = 1;
            minPercent = 0;
        }
    }

    public void setOnScrollBorderListener(OnScrollBorderListener onScrollBorderListener) {
        this.onScrollBorderListener = onScrollBorderListener;
    }

    /**
     * OnScrollBorder receives start and end fractions during drags; onTouchDownOrUp(true) follows
     * a grab, and onTouchDownOrUp(false) follows every release or cancel.
     */
    public interface OnScrollBorderListener {
        void OnScrollBorder(float startOffset, float endOffset);

        void onTouchDownOrUp(boolean isDown);
    }
}
