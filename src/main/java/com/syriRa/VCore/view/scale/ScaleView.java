/*
 * Draws a horizontal strip of vertical bars, one per unit between minScale and maxScale, with
 * random heights, and lets the user drag or fling it sideways. onMeasure fixes the width-derived
 * fields startX and viewWidth, which setMinAndMaxScale then uses to build the bars and the scroll
 * bounds minLeft and maxRight, so it should run after measuring. Drags scroll the view directly,
 * while flings go through the Scroller that computeScroll advances on each frame. Both paths turn
 * the scroll X into a scale value, store it in current and send it to the listener. onDraw colours
 * the bars before current differently from the rest.
 */
package com.syriRa.VCore.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.Random;

public class ScaleView extends View {
    private Paint mPaint;
    /**
     * 刻度宽
     */
    private int scaleWidth = 10;
    /**
     * View的宽
     */
    private int viewWidth;
    /**
     * View的高
     */
    private int viewHigth;
    /**
     * 刻度的最小高
     */
    private final int scaleMinHeight = 60;
    /**
     * 刻度的最大高
     */
    private int scaleMaxHeight = 120;
    /**
     * View的左右最大值
     */
    private int minLeft, maxRight;
    /**
     * 刻度的起始X值
     */
    private int startX, startY;

    /**
     * 刻度最小值
     */
    private float minScale = 0;

    /**
     * 刻度最大值
     */
    private float maxScale = 360;

    /**
     * Number of bars at the upper end that maxRight keeps out of reach. It is set only by
     * setMinAndMaxScale.
     */
    private int needScale = 0;
    /**
     * 刻度颜色
     */
    private int textColor = Color.WHITE;
    /**
     * Bars whose index lies before current minus minScale use leftColor, and the others use
     * rightColor. Both colours are set in init.
     */
    private int rightColor, leftColor;
    /**
     * 纪录当前的位置
     */
    protected int mCountScale = 0;
    /**
     * 滚动条
     */
    protected Scroller mScroller;
    /**
     * 最小滚动速度
     */
    private int mScaledMinimumFlingVelocity;
    /**
     * 最大滚动速度
     */
    private int mScaledMaximumFlingVelocity;

    /**
     * 上次X的位置
     */
    protected int mScrollLastX;

    /**
     * 滚动监听
     */
    private OnScrollListener mScrollListener;
    /**
     * 滑动速度跟踪
     */
    private VelocityTracker mVelocityTracker;
    /**
     * 当前的刻度
     */
    private int current = 0;
    /**
     * 刻度高集合
     */
    private float[] yScales = new float[0];


    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs exactly once whichever one the layout
     * inflater or code calls.
     */
    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化View
     */
    private void init() {
        leftColor = Color.parseColor("#B98BA6");
        rightColor = Color.parseColor("#B82290");

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(20);

        // 初始化滚动属性.
        mScroller = new Scroller(getContext());
        // These fling thresholds are in pixels per second, already scaled for the screen density.
        // onTouchEvent uses them to cap the velocity and to decide between a fling and a plain
        // release.
        mScaledMinimumFlingVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
        mScaledMaximumFlingVelocity = ViewConfiguration.get(getContext())
                .getScaledMaximumFlingVelocity();

        // One tracker serves the whole life of the view. It is cleared after each ACTION_UP rather
        // than recycled, so the next gesture starts fresh.
        mVelocityTracker = VelocityTracker.obtain();

    }

    /**
     * 初始化刻度
     */
    private void initScales() {
        // There is one bar per whole unit of the range. For example, min 0 and max 360 gives 360
        // bars, and a fractional range is truncated.
        int count = (int) (maxScale - minScale);
        yScales = new float[count];
        Random r = new Random();
        for (int i = 0; i < count; i++) {
            // Heights fall in 20 to 20 + 2*scaleMaxHeight - 1, which is 20..259 with the default
            // 120. They are drawn inside a view 3*scaleMaxHeight tall. The value of scaleMaxHeight
            // at the time of this call is used, so a later setScaleMaxHeight does not change
            // existing bars.
            yScales[i] = 20 + r.nextInt(scaleMaxHeight*2 );
        }
    }

    private void onDrawScale(Canvas canvas) {
        if (yScales == null) {
            return;
        }
        for (int i = 0; i < yScales.length; i++) {
            // This compares a bar index with current less minScale, so the colour split lines up
            // for any minScale.
            if (current - minScale > i) {
                mPaint.setColor(leftColor);
            } else {
                mPaint.setColor(rightColor);
            }
            // Bar 0 sits at startX, the horizontal centre of the unscrolled view, and each later
            // bar is scaleWidth further right.
            float x = startX + scaleWidth * i;
            // y1 and y2 centre the bar vertically. With a height of 360 and a bar of 100, it runs
            // from 130 to 230.
            float y1 = (viewHigth - yScales[i]) / 2;
            float y2 = yScales[i] + (viewHigth - yScales[i]) / 2;
            canvas.drawLine(x, y1, x, y2, mPaint);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // This is true only while a fling or smooth scroll is still running. Each pass moves the
        // view and requests another frame, which keeps the animation going until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            int curX = mScroller.getCurrX();
            // Because startX equals viewWidth / 2, this reduces to the scroll X divided by
            // scaleWidth, rounded to the nearest integer. For example, a scroll X of 123 with
            // width 10 gives 12.3, which rounds to 12, and then current = 12 + minScale.
            int scale = (int) Math.rint((double) (curX - startX + viewWidth / 2) / scaleWidth);
            if (scale < 0) {
                scale = 0;
            }
            if (mScrollListener != null) {
                current = (int) (scale + minScale);
                mScrollListener.onScaleScroll(current);

            }
        }
    }

    public int getScaleMaxHeight() {
        return scaleMaxHeight;
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.TRANSPARENT);
        onDrawScale(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode =MeasureSpec.getMode(widthMeasureSpec);

        int heightMode =MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When the width is unspecified, this reuses the previous measured width, which is 0 on the
        // first pass.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = getMeasuredWidth();
        }
        viewWidth = widthSize;
        startX = widthSize / 2;
        // The height ignores heightMeasureSpec and is always three times the maximum bar height,
        // which is 360 by default.
        viewHigth = scaleMaxHeight * 3;
        setMeasuredDimension(widthSize, viewHigth);
    }

    /**
     * @Description 进行滑动监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        int x = (int) event.getX();
        int touchX, DeltaX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果当前状态为非静止,则中断动画效果(fling).
                if (mScroller != null && !mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // 记录当前要移动到的X的位置.
                mScrollLastX = x;
                // Returning true on DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                // Moving the finger right makes DeltaX negative, and scrollBy with a negative
                // value moves the content right along with the finger. Dragging is not limited to
                // minLeft..maxRight.
                DeltaX = mScrollLastX - touchX;
                scrollBy(DeltaX, 0);
                // 记录当前要移动到的X的位置.
                mScrollLastX = touchX;
                invalidate();
                if (mScrollListener != null) {
                    int scale = (int) Math.rint((double) (getScrollX() - startX + viewWidth / 2) / scaleWidth);
                    if (scale < 0) {
                        scale = 0;
                    }
                    current = (int) (scale + minScale);
                    mScrollListener.onScaleScroll(current);
                }
                return true;
            case MotionEvent.ACTION_UP:
                /*
                 * mVelocityTracker 类是 Android SDK 中提供的用于记录滑动速率的工具类
                 */
                mVelocityTracker.computeCurrentVelocity(1000,
                        mScaledMaximumFlingVelocity);
                // The velocity is in pixels per second, capped at the system maximum by
                // computeCurrentVelocity.
                int velocityX = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                if (Math.abs(velocityX) > mScaledMinimumFlingVelocity) {
                    // 快速移动.
                    mScroller.fling(getScrollX(), 0, -velocityX, 0, minLeft,
                            maxRight, 0, 0);
                } else {
                    // 慢速时限制在左右边界内.
                    mCountScale = getScrollX();
                    // For example, with minLeft 0, a slow release at scroll X -50 stores 0 as the
                    // Scroller's final X. smoothScrollBy later starts from that value.
                    if (mCountScale < minLeft) {
                        mCountScale = minLeft;
                    } else if (mCountScale > maxRight) {
                        mCountScale = maxRight;
                    }
                    mScroller.setFinalX(mCountScale);
                }
                postInvalidate();
                return true;
        }
        // Actions not handled above, such as ACTION_CANCEL, go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * 设置刻度最大最小值
     */
    public void setMinAndMaxScale(float min, float max, int mCurrentDegrees) {
        // current is reset to 0 rather than to min, and the colour split stays there until the
        // next scroll event.
        this.current = 0;
        this.minScale = min;
        this.maxScale = max;
        this.needScale = mCurrentDegrees;
        initScales();
        invalidate();
        float len = maxScale - minScale;
        // With a 360-unit range, width 10, viewWidth 1080 and startX 540, the bound is 3600 -
        // 10*needScale. A needScale of 30 gives 3300, which is scale value 330 plus minScale.
        maxRight = (int) (len * scaleWidth + startX - viewWidth / 2) - this.needScale * scaleWidth;
        // While startX is half of viewWidth, this is 0, so the left bound shows bar 0 at the
        // centre.
        minLeft = (0 - viewWidth / 2) + startX;
    }

    public void setScaleMaxHeight(int scaleMaxHeight) {
        this.scaleMaxHeight = scaleMaxHeight;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
        invalidate();
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    /**
     * 从当前滚动终点开始平滑滚动.
     */
    public void smoothScrollBy(int dx, int dy) {
        // Starting from the Scroller's final position rather than the current one lets repeated
        // calls add up to a total offset.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
                dy);
    }

    public interface OnScrollListener {
        /**
         * 滚动
         *
         * @param degress 刻度
         */
        void onScaleScroll(float degress);

    }
}
