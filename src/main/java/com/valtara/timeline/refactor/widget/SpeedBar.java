/*
 * Draws a horizontal speed slider with labelled ticks and a draggable thumb, and reports the
 * chosen speed through OnSpeedChangedListener. The thumb offset leftMargin, in pixels from the
 * track start, maps linearly to an internal value from 2 to 40 that is shown divided by ten (0.2x
 * to 4.0x); setProgress applies the inverse mapping. While dragging, onSpeedProgressChanged fires
 * whenever the rounded value changes, and lifting the finger fires onProgressConfirm.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;

import java.text.DecimalFormat;

/**
 * 速度条
 */

public class SpeedBar extends View {

    public void setOnSpeedChangedListener(OnSpeedChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public float getCurrentValue() {
        // leftMargin becomes a percentage of the track, scaled onto the 38-unit span above min; a
        // thumb halfway along gives 50 * 38 / 100 + 2 = 21, displayed as 2.1x.
        return (leftMargin * 100 / (getWidth() - dp20 * 2)) * 38 / 100 + min;
    }

    private Paint linePaint;
    private Paint textPaint;
    private float leftMargin;
    /**
     * The track is inset by this amount at each end.
     */
    private int dp20 = DensityUtils.dp2px(20);
    private OnSpeedChangedListener onProgressChangedListener;
    /**
     * Held in tenths of the displayed speed; starts at min.
     */
    private float currentValue = 2.0f;

    private static final int min = 2;
    private static final int max = 40;

    /**
     * Tick labels; their spacing is proportional to the gaps between neighbouring values.
     */
    private float values[] = new float[]{0.2f, 1f, 2f, 3f, 4f};

    public SpeedBar(Context context) {
        super(context);
        init();
    }

    public SpeedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private DecimalFormat df = new DecimalFormat("#.#");

    private String formatValue(float value) {
        return value + "x";
    }


    private void init() {
        linePaint = new Paint();
        textPaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.colorAccent));
        textPaint.setColor(0xFFffffff);
        textPaint.setTextSize(DensityUtils.sp2px(13));
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX = dp20;
        int endX = getWidth() - dp20;
        int centerY = getHeight() / 2;

        canvas.drawRect(startX, centerY - 2, endX, centerY + 2, linePaint);

        float deltaValue = 0;
        for (int i = 1; i < values.length; i++) {
            deltaValue += values[i] - values[i-1];
        }

        int length = values.length;
        float value = 0;
        String t;
        // Pixels per unit of label difference; a 380 px track over the 3.8 total span gives 100,
        // putting the 1x tick 80 px past the track start.
        int scale = (int) ((getWidth() - dp20 * 2) / deltaValue);
        for (int i = 0; i < length; i++) {
            final int x;
            if (i == 0) {
                x = (int) ((scale * value) + dp20);
            } else {
                // Cumulative distance from the first label, so the first tick sits at the track
                // start.
                value += (values[i]-values[i-1]);
                x = (int) ((scale * value) + dp20);
            }
            final float pro = values[i];
            t = formatValue(pro);

            // 分隔符
            canvas.drawRect(x, centerY - 20, x + 2, centerY + 20, linePaint);
            // 文字
            canvas.drawText(t, x - textPaint.measureText(t) / 2, centerY + 65, textPaint);
        }

        // 滑块
        String progressValueString = df.format(currentValue / 10) + "x";
        // Thumb centre is offset by dp20 to match the track inset; the value text is drawn above
        // it at a fixed y.
        canvas.drawCircle(leftMargin + dp20, centerY, 20, textPaint);
        canvas.drawText(progressValueString, leftMargin + dp20 - textPaint.measureText(progressValueString) / 2, 35, textPaint);
    }

    private float lastX;
    private Rect circleArea = new Rect();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit box spans leftMargin to leftMargin + 2 * dp20, which covers the thumb
                // centred at leftMargin + dp20.
                circleArea.set((int) leftMargin, getHeight() / 2 - dp20, (int) leftMargin + dp20 * 2, getHeight() / 2
                        + dp20 * 2);
                if (circleArea.contains((int) event.getX(), (int) event.getY())) {
                    lastX = event.getX();
                } else {
                    // Returning false on down means no further events arrive for this gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag is applied as the change since the last event, then clamped to the track.
                leftMargin += event.getX() - lastX;
                lastX = event.getX();
                if (leftMargin < 0) {
                    leftMargin = 0;
                }
                if (leftMargin > getWidth() - dp20 * 2) {
                    leftMargin = getWidth() - dp20 * 2;
                }
                // Rounded to one decimal so the listener fires only when the shown value changes.
                float currentValue = Math.round(getCurrentValue() * 10) / 10f;
                if (this.currentValue != currentValue) {
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onSpeedProgressChanged(currentValue);
                    }
                    this.currentValue = currentValue;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (onProgressChangedListener != null) {
                    // Confirms the last value reached during the drag.
                    onProgressChangedListener.onProgressConfirm(this.currentValue);
                }
                break;
        }
        return true;
    }

    public interface OnSpeedChangedListener {
        void onSpeedProgressChanged(float value);

        void onProgressConfirm(float value);
    }

    public void setProgress(float value) {
        currentValue = value;
        // Inverse of getCurrentValue: value 21 gives 19 * 100 / 38 = 50 percent, so the thumb sits
        // halfway along the track.
        leftMargin = (getWidth() - dp20 * 2) / 100f * (((value - min) * 100 / (max - min)));

        invalidate();
    }
}
