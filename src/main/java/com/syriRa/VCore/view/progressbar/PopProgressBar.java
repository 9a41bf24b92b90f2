/*
 * A horizontal slider drawn on a canvas: a track split into a filled part and a white remainder, a
 * ring-shaped handle, and, while the handle is dragged, a round bubble showing the percentage.
 * onMeasure stores the width and 0.4 of the measured height, and layout derives the paints and
 * every vertical position from that height. onDraw turns the handle's x position, pointX, into a
 * value from 0 to 100 and reports it to the listener on every draw. Touch events and setValue only
 * move pointX and request a redraw. Values set before layout wait in pendingValue until layout
 * applies them.
 */
package com.syriRa.VCore.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;

public class PopProgressBar extends View {
    private float width = 0;//总共的宽度
    private float height = 0;// 总共的高度
    private int popSize = 0;// 泡泡显示的大小
    private int indicatorSize = 0;// 调节点
    private float indicatorTopY = 0;//调节点的高度
    private float indicatorBottomY = 0;//调节点底部的高度，与顶部相减就是直径
    private float lineTopY = 0;// 线条的高度
    private float lineBottmY = 0;//线条高度相减就是粗细
    private float linePadding = 0;// 与泡泡的一半的宽度
    private Paint paintRed = null;
    private Paint paintWhite = null;
    private Paint paintAllRed = null;
    private Paint paintAllWhite = null;
    /**
     * A value of -1 means unset; onDraw then places the handle at the right end, which reads as
     * 100.
     */
    private Float pointX = (float) -1;
    /**
     * Only used to check whether a touch-down lands inside the handle's vertical band.
     */
    private Float pointY = (float) 0;
    private boolean isShowPop = false;
    private RectF percentLinearRed = null;
    private RectF percentLinearWhite = null;
    private RectF indicatorOut = null;
    private RectF indicatorIn = null;
    private float lineWidth = 0;
    private float textSize = 0;
    private Context ctx = null;
    private PopProgressBar.ProgressBarValueChangeListen valueChangeListener;
    /**
     * A value passed to setValue before the sizes exist; layout applies it and clears it.
     */
    private Integer pendingValue = null;

    public PopProgressBar(Context context) {
        this(context, null);
    }

    public PopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    private void initPaint(Context context) {
        paintRed = new Paint();
        paintRed.setColor(Color.rgb(0xf5, 0x0d, 0x86));
        paintRed.setAntiAlias(true);
        paintRed.setStyle(Paint.Style.STROKE);    //设置空心
        // Matches lineWidth, which minus one pixel is also the inset of the handle's inner white
        // disk.
        paintRed.setStrokeWidth((float) (DensityUtils.dp2px(height * 0.02f)));    //设置画笔宽度

        paintAllRed = new Paint();
        paintAllRed.setColor(Color.rgb(0xf5, 0x0d, 0x86));
        paintAllRed.setAntiAlias(true);
        paintAllRed.setStyle(Paint.Style.FILL);

        paintWhite = new Paint();
        paintWhite.setColor(Color.WHITE);
        paintWhite.setAntiAlias(true);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setStrokeWidth(3);
        paintWhite.setTextSize(DensityUtils.sp2px(height * 0.15f));
        // Kept apart from the paint so drawPop can lower the text baseline by a quarter of it,
        // roughly centring the digits in the bubble.
        textSize = DensityUtils.sp2px(height * 0.15f);

        paintAllWhite = new Paint();
        paintAllWhite.setColor(Color.WHITE);
        paintAllWhite.setAntiAlias(true);
        paintAllWhite.setStyle(Paint.Style.FILL);
    }

    /**
     * All positions are fractions of the reduced height before passing through DensityUtils.dp2px;
     * for a height of 100 the handle spans 48 to 68 and the track 58 to 60, so the track runs
     * through the handle.
     */
    private void initSize(Context context) {
        popSize = DensityUtils.dp2px(height * 0.4f);
        indicatorSize = DensityUtils.dp2px(height * 0.2f);
        indicatorTopY = DensityUtils.dp2px(height * 0.48f);
        indicatorBottomY = DensityUtils.dp2px(height * 0.68f);
        lineTopY = DensityUtils.dp2px(height * 0.58f);
        lineBottmY = DensityUtils.dp2px(height * 0.6f);
        // Half the bubble width at each end, so the track and the handle stop where a bubble
        // centred on them still fits.
        linePadding = popSize / 2.0f;
        lineWidth = DensityUtils.dp2px(height * 0.02f);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Paints and sizes are rebuilt on each layout pass, since they depend on the height found
        // in onMeasure.
        initPaint(ctx);
        initSize(ctx);
        // setValue could not map a value to a position before linePadding existed; the value is
        // cleared before the call and then applied.
        if (pendingValue != null) {
            int v = pendingValue;
            pendingValue = null;
            setValue(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (height == 0) {
            super.onDraw(canvas);
            return;
        }
        // Clamps the handle: left of linePadding it snaps to linePadding, and at or past the full
        // width it snaps to the right end. Positions between the right end and the full width are
        // kept and give a value over 100, which the next check cuts off.
        if (pointX == -1) {
            pointX = width - linePadding;
        } else if (pointX <= linePadding) {
            pointX = linePadding;
        } else if (pointX >= width) {
            pointX = width - linePadding;
        }
        // Maps pointX along a track of width minus twice linePadding; e.g. width 500 and
        // linePadding 40 give a 420-pixel track, and pointX 250 gives 210 / 420 * 100 = 50.
        int value = (int) ((pointX - linePadding) / (width - linePadding * 2) * 100);
        if (value >= 100) {
            value = 100;
        } else if (value <= 0) {
            value = 0;
        }
        // Called on every draw, including redraws where the value did not change.
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(value);
        }
        String text = value + "%";
        drawPop(canvas, pointX, text);
        changePercent();
        drawPercent(canvas);
        drawIndicator(canvas, indicatorOut, indicatorIn);
    }

    /**
     * The bubble is centred on x but shifted so it stays inside the view: near the left edge its
     * centre is held one radius in, and near the right edge at width minus one radius. It sits at
     * the top, its centre one radius down.
     */
    private void drawPop(Canvas canvas, float x, String text) {
        if (!isShowPop) {
            return;
        }
        float textWidth = paintWhite.measureText(text);
        float drawX = popSize / 2.0f;
        float drawY = popSize / 2.0f;
        float radius = popSize / 2.0f;
        if (x - radius < 0) {
            canvas.drawCircle(drawX, drawY, radius, paintAllRed);
            canvas.drawText(text, drawX - (textWidth / 2), drawY + (textSize / 4), paintWhite);
        } else if (x + radius > width) {
            canvas.drawCircle(width - drawX, drawY, radius, paintAllRed);
            canvas.drawText(text, width - drawX - (textWidth / 2), drawY + (textSize / 4), paintWhite);
        } else {
            canvas.drawCircle(x, drawY, radius, paintAllRed);
            canvas.drawText(text, x - (textWidth / 2), drawY + (textSize / 4), paintWhite);
        }
    }

    private void drawPercent(Canvas canvas) {
        if (percentLinearRed != null) {
            canvas.drawRoundRect(percentLinearRed, 5, 5, paintAllRed);
        }
        if (percentLinearWhite != null) {
            canvas.drawRoundRect(percentLinearWhite, 5, 5, paintAllWhite);
        }
    }

    /**
     * Rebuilds the track and handle rectangles from pointX. Past the right end of the track, the
     * whole track is filled and the white part removed; otherwise the fill runs from linePadding
     * to pointX and the white from pointX to the right end. The handle is centred on the same x,
     * and its inner rectangle is inset by lineWidth minus one pixel on each side. indicatorSize /
     * 2 uses integer division.
     */
    private void changePercent() {
        if (pointX - popSize / 2 < 0) {
            percentLinearWhite = new RectF(popSize / 2.0f, lineTopY, width - linePadding, lineBottmY);
            indicatorOut = new RectF(linePadding - indicatorSize / 2, indicatorTopY, linePadding + indicatorSize / 2, indicatorBottomY);
            indicatorIn = new RectF(linePadding - indicatorSize / 2 + lineWidth - 1, indicatorTopY + lineWidth - 1, linePadding + indicatorSize / 2 - lineWidth + 1, indicatorBottomY - lineWidth + 1);
        } else if (pointX > width - linePadding) {
            percentLinearRed = new RectF(linePadding, lineTopY, width - linePadding, lineBottmY);
            percentLinearWhite = null;
            indicatorOut = new RectF(width - linePadding - indicatorSize / 2, indicatorTopY, width - linePadding + indicatorSize / 2, indicatorBottomY);
            indicatorIn = new RectF(width - linePadding - indicatorSize / 2 + lineWidth - 1, indicatorTopY + lineWidth - 1, width - linePadding + indicatorSize / 2 - lineWidth + 1, indicatorBottomY - lineWidth + 1);
        } else {
            percentLinearRed = new RectF(linePadding, lineTopY, pointX, lineBottmY);
            percentLinearWhite = new RectF(pointX, lineTopY, width - linePadding, lineBottmY);
            indicatorOut = new RectF(pointX - indicatorSize / 2, indicatorTopY, pointX + indicatorSize / 2, indicatorBottomY);
            indicatorIn = new RectF(pointX - indicatorSize / 2 + lineWidth - 1, indicatorTopY + lineWidth - 1, pointX + indicatorSize / 2 - lineWidth + 1, indicatorBottomY - lineWidth + 1);
        }
    }

    private void drawIndicator(Canvas canvas, RectF outRect, RectF inRect) {
        // A start of 360 degrees with a sweep of 360 draws the full oval; the ring is stroked
        // first, then the inner disk is filled white.
        canvas.drawArc(outRect, 360, 360, false, paintRed);
        canvas.drawArc(inRect, 360, 360, false, paintAllWhite);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only 0.4 of the given height is kept, and all later sizes are derived from that reduced
        // value.
        width = (float) MeasureSpec.getSize(widthMeasureSpec);
        height = (float) MeasureSpec.getSize(heightMeasureSpec) * 0.4f;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down starts a drag only when its y lies between the handle's top and bottom.
        // Otherwise pointX has already been overwritten, but the event goes to the default View
        // handling without a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = event.getX();
                pointY = event.getY();
                if (pointY < indicatorTopY) {
                    return super.onTouchEvent(event);
                } else if (pointY > indicatorBottomY) {
                    return super.onTouchEvent(event);
                } else {
                    isShowPop = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pointX = event.getX();
                pointY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                isShowPop = false;
                break;
            case MotionEvent.ACTION_UP:
                pointX = event.getX();
                pointY = event.getY();
                isShowPop = false;
                break;
        }
        // Each action not passed on above ends here, so each move redraws and onDraw reports the
        // new value; returning true keeps the rest of the gesture coming to this view.
        postInvalidate();
        return true;
    }

    public void setValueChangeListener(PopProgressBar.ProgressBarValueChangeListen listener) {
        this.valueChangeListener = listener;
    }

    public void reset() {
        // -1 sends the handle back to the right end on the next draw.
        pointX = (float) -1;
        pendingValue = null;
        postInvalidate();
    }

    /**
     * Inverse of the mapping in onDraw; with width 500 and linePadding 40, a value of 25 gives
     * 0.25 * 420 + 40 = 145. Before measure or layout, the value is only stored.
     */
    public void setValue(int value) {
        if (width == 0 || linePadding == 0) {
            pendingValue = value;
            return;
        }
        pointX = (value / 100.0f) * (width - 2 * linePadding) + linePadding;
        postInvalidate();
    }

    public interface ProgressBarValueChangeListen {
        void onValueChanged(int value);
    }

}
