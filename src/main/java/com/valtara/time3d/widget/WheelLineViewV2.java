package com.valtara.time3d.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.valtara.time3d.R;

/**
 * A ruler wheel for a float value between minValue and maxValue: dragging it sideways moves the
 * value by one unit per tick spacing. Each change reports (view, new value, applied step), and a
 * listener that rejects the step undoes it with addValue(-step).
 */
public class WheelLineViewV2 extends View {

    public interface OnProgessListener {
        void scrollTo(WheelLineViewV2 view, float progressValue, float step);

        default void scrollEnd() {
        }
    }

    float minValue = -100;
    float maxValue = 100;
    float progressValue = 0;
    float unitPerPx;
    float shortLineSpace = DensityUtil.dp2px(8);
    Paint paintShortLine = new Paint();
    Paint paintLongLine = new Paint();
    OnProgessListener listener;
    float lastX;
    boolean inCallback;

    public WheelLineViewV2(Context context) {
        this(context, null);
    }

    public WheelLineViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelLineViewV2, 0, 0);
            try {
                minValue = a.getFloat(R.styleable.WheelLineViewV2_minValue, minValue);
                maxValue = a.getFloat(R.styleable.WheelLineViewV2_maxValue, maxValue);
            } finally {
                a.recycle();
            }
        }
        progressValue = Math.max(minValue, Math.min(maxValue, 0));
        unitPerPx = 1f / DensityUtil.dp2px(4);
        paintShortLine.setStrokeWidth(DensityUtil.dp2px(1));
        paintShortLine.setColor(0xff4e5258);
        paintLongLine.setStrokeWidth(DensityUtil.dp2px(2));
        paintLongLine.setColor(0xffb447cc); // the centre mark: the chosen lilac, 3.6:1 on the sheets' #E8E8E8 ground
    }

    public void setListener(OnProgessListener listener) {
        this.listener = listener;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getProgressValue() {
        return progressValue;
    }

    /** Sets the value, kept within the range, without telling the listener. */
    public void setProgressValue(float value) {
        progressValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    /**
     * True when the value plus the step stays within the range. Inside this view's own callback
     * the step is already applied, so the current value is checked.
     */
    public boolean checkIsValid(float step) {
        float value = inCallback ? progressValue : progressValue + step;
        return value >= minValue && value <= maxValue;
    }

    /** Moves the value by a step (kept within the range), without telling the listener. */
    public void addValue(float step) {
        setProgressValue(progressValue + step);
    }

    private void moveBy(float step) {
        float old = progressValue;
        setProgressValue(progressValue + step);
        float applied = progressValue - old;
        if (applied != 0 && listener != null) {
            inCallback = true;
            try {
                listener.scrollTo(this, progressValue, applied);
            } finally {
                inCallback = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        float offset = (progressValue / unitPerPx) % shortLineSpace;
        float top = getHeight() / 2f - DensityUtil.dp2px(7);
        float bottom = getHeight() / 2f + DensityUtil.dp2px(7);
        for (float x = center - offset - (int) (center / shortLineSpace + 1) * shortLineSpace; x < getWidth(); x += shortLineSpace) {
            canvas.drawLine(x, top, x, bottom, paintShortLine);
        }
        canvas.drawLine(center, 0, center, getHeight(), paintLongLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX();
                lastX = event.getX();
                moveBy(Math.round(dx * unitPerPx * 100) / 100f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.scrollEnd();
                }
                break;
        }
        return true;
    }
}
