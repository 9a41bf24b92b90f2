/*
 * A two-handle range selector over a time span of defaultTime. onSizeChanged lays out a track
 * inset by half the view height on each side and sets up both SeekArrow handles at its start.
 * Touches pick a handle on ACTION_DOWN and drag it on ACTION_MOVE, turning its position into a
 * track fraction and a time. onDraw paints the background, the highlighted span between the
 * handles, an animation-type label and the selected duration. setDefaultTime must come before
 * setValue, which divides by it, and setCurrentType must also come first, because setValue copies
 * it into the handles' state; dragging only acts while currentType is 2.
 */
package com.syriRa.VCore.activity.edit.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class TimeEditView extends View {
    /**
     * Background rectangle covering the track from halfHeight to rightEdge at full height.
     */
    private final RectF bounds = new RectF();
    private final SeekArrow leftHandle = new SeekArrow();
    private final SeekArrow rightHandle = new SeekArrow();
    private int trackWidth;
    /**
     * The handle chosen on the latest ACTION_DOWN; moves act only on it, and it stays set after
     * the gesture ends.
     */
    private SeekArrow activeHandle;
    private int halfHeight, rightEdge;
    private int barTop;
    private int barBottom;
    private Paint bgPaint;
    private Paint rangePaint;
    /**
     * The last scale computed during a drag, already limited by the other handle.
     */
    float dragProgress;

    //---type--
    /**
     * 无动画 0,逐字1,逐行2
     */
    private int animalType;
    /**
     * 当前 类型
     */
    private int currentType;


    /**
     * Drags write these alongside leftTime and rightTime, while setValue leaves them unchanged.
     */
    private float leftTempTime;           //左边临时时间
    private float rightTempTime;          //右边临时时间


    private float leftTime;               //左边时间
    private float rightTime;              //右边时间
    private float defaultTime;            //总时间


    public TimeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public TimeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimeEditView(Context context) {
        super(context);
        initPaints();
    }

    //----交叉时间
    private void drawTimeLabel(Canvas canvas) {
        // The text is drawn with bgPaint, so it takes the background paint's colour; the text size
        // set here does not affect the rectangle fill.
        bgPaint.setTextSize(30);
        // Selected duration: defaultTime 20 with scales 0.25 and 0.75 gives 10, drawn as "10S".
        float time = defaultTime * (rightHandle.scale - leftHandle.scale);

        java.text.DecimalFormat f = new java.text.DecimalFormat("##.#");
        String ls_tot_time = f.format(time);
        ls_tot_time += "S";
        float l = bgPaint.measureText(ls_tot_time);

        // Centres the text between the range's left edge (the left handle's centre plus its
        // offset) and the right handle's arrow x, by taking their midpoint and subtracting half
        // the text width.
        float startX = rightHandle.rightArrowX + rightHandle.baseX * rightHandle.scale - (rightHandle.rightArrowX + rightHandle.baseX * rightHandle.scale -
                (leftHandle.leftX + leftHandle.arrowWidth / 2 + leftHandle.baseX * leftHandle.scale)) / 2 - l / 2;
        Paint.FontMetrics fontMetrics = bgPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Baseline that puts the text's vertical middle at half the view height.
        float textBaseY = getHeight() / 2 + (fontHeight / 2 - fontMetrics.descent);
        canvas.drawText(ls_tot_time, startX, textBaseY, bgPaint);
    }

    //----动画类型
    private void drawTypeLabel(Canvas canvas) {
        // Label for animalType 0, 1 or 2 as listed on the field; any other value leaves it empty.
        String str_name = "";
        if (animalType == 0) {
            str_name = "无动画";
        } else if (animalType == 1) {
            str_name = "逐字";
        } else if (animalType == 2) {
            str_name = "逐行";
        }
        Paint p = new Paint();
        p.setTextSize(26);
        p.setColor(Color.WHITE);
        float l = p.measureText(str_name);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float fontHeight = (fontMetrics.descent - fontMetrics.ascent);

        // The text starts 10px right of the range's left edge, so it moves with the left handle;
        // its baseline is fixed at y 26.
        float startX = leftHandle.leftX + leftHandle.arrowWidth / 2 + leftHandle.baseX * leftHandle.scale + 10;
        float textBaseY = 13 * 2;

        canvas.drawText(str_name, startX, textBaseY, p);
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#161616"));

        rangePaint = new Paint();
        rangePaint.setColor(Color.parseColor("#A846FF"));
    }

    private float dx;
    private float dy;
    private float mX;
    private float mY;
    private float mLastY;
    private float mLastX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mX = event.getX();
                mY = event.getY();
                dx = mX - mLastX;
                dx = mY - mLastY;
                if (Math.abs(dx) > Math.abs(dy)) {

                } else if (Math.abs(dx) == Math.abs(dy)) {

                }
                mLastX = mX;
                mLastY = mY;
                break;
        }
        // Asking the parent not to intercept, on every event, keeps a scrolling container from
        // taking over a handle drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getAnimalType() {
        return animalType;
    }

    public float getLeftTempTime() {
        return leftTempTime;
    }

    public float getLeftTime() {
        return leftTime;
    }

    public float getRightTempTime() {
        return rightTempTime;
    }

    public float getRightTime() {
        return rightTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.addRect(bounds, Path.Direction.CCW);
        canvas.drawPath(path, bgPaint);
        leftHandle.draw(canvas);
        // The highlighted span runs from the left handle's centre to the right handle's arrow x,
        // each shifted by its scale offset; it is drawn after the left handle, so it paints over
        // it.
        canvas.drawRect(leftHandle.leftX + leftHandle.arrowWidth / 2 + leftHandle.baseX * leftHandle.scale, barTop,
                rightHandle.rightArrowX + rightHandle.baseX * rightHandle.scale, barBottom, rangePaint);
        drawTypeLabel(canvas);
        rightHandle.draw(canvas);
        drawTimeLabel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Caps the height at half the width, so 800 wide by 500 high becomes 800 by 400; otherwise
        // the default measuring applies.
        if (2 * desiredHeight > desiredWidth)
            setMeasuredDimension(desiredWidth, desiredWidth / 2);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // With a size of 800 by 400: halfHeight is 200, rightEdge 600 and trackWidth 400, and
        // bounds spans x 200 to 600.
        halfHeight = (height / 2);
        rightEdge = width - halfHeight;
        barTop = 0;
        barBottom = halfHeight * 2;
        trackWidth = rightEdge - halfHeight;
        bounds.set(halfHeight, 0, rightEdge, barBottom);
        // Both handles take the track start and the full height as their geometry; the 0 here is
        // SeekArrow.LEFT.
        leftHandle.setup(halfHeight, halfHeight, height, getContext(), trackWidth, 0);
        rightHandle.setup(halfHeight, halfHeight, height, getContext(), trackWidth, SeekArrow.RIGHT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                if (currentType == 2) {
                    if (activeHandle == leftHandle) {
                        // Below the track start the left handle pins to 0; otherwise x maps
                        // linearly, so x 300 with halfHeight 200 and trackWidth 400 gives 0.25.
                        if (x < halfHeight) {
                            dragProgress = 0;
                        } else {
                            dragProgress = (x - halfHeight) * 1.0f / trackWidth;
                        }
                        // Capped at the right handle's scale so the handles cannot cross.
                        if (dragProgress > rightHandle.scale) {
                            dragProgress = rightHandle.scale;
                        }
                        leftHandle.setScale(dragProgress);
                        leftTime = defaultTime * dragProgress;
                        leftTempTime = defaultTime * dragProgress;
                        invalidate();
                    } else if (activeHandle == rightHandle) {
                        // Past rightEdge the right handle pins to 1; a position before the track
                        // start gives a negative value, which the next check raises to the left
                        // handle's scale.
                        if (x > rightEdge) {
                            dragProgress = 1;
                        } else {
                            dragProgress = (x - halfHeight) * 1.0f / trackWidth;
                        }
                        if (dragProgress < leftHandle.scale) {
                            dragProgress = leftHandle.scale;
                        }
                        rightHandle.setScale(dragProgress);
                        rightTime = defaultTime * dragProgress;
                        rightTempTime = defaultTime * dragProgress;
                        invalidate();
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The right handle is tested first, so it wins where the two overlap. Returning
                // true claims the gesture so later moves arrive here, while false leaves this view
                // out of the rest of the gesture.
                if (rightHandle.hitTest(event)) {
                    activeHandle = rightHandle;
                    return true;
                }
                if (leftHandle.hitTest(event)) {
                    activeHandle = leftHandle;
                    return true;
                }
                return false;
        }
        // Other actions, including ACTION_UP, go to the default handling without clearing
        // activeHandle.
        return super.onTouchEvent(event);
    }

    public void setAnimalType(int animalType) {
        this.animalType = animalType;
        invalidate();
    }

    public void setCurrentType(int currentType) {
        // Neither redraws nor updates the handles; their state changes only in the next setValue.
        this.currentType = currentType;
    }

    public void setDefaultTime(float defaultTime) {
        this.defaultTime = defaultTime;
    }

    public void setLeftTempTime(float leftTempTime) {
        this.leftTempTime = leftTempTime;
    }

    public void setRightTempTime(float rightTempTime) {
        this.rightTempTime = rightTempTime;
    }

    /**
     * Sets scale directly rather than through setScale, so the values are not clamped to 0..1:
     * defaultTime 20 with leftTime 5 gives 0.25. The temp times keep their previous values.
     */
    public void setValue(float leftTime, float rightTime) {
        leftHandle.setState(currentType);
        rightHandle.setState(currentType);
        leftHandle.scale = leftTime / defaultTime;
        rightHandle.scale = rightTime / defaultTime;
        this.leftTime = leftTime;
        this.rightTime = rightTime;
        invalidate();
    }
}
