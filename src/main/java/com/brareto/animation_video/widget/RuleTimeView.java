/*
 * Draws a horizontal time ruler from a start–end range and a TimeConverter that maps milliseconds
 * to pixels. For each whole second in the range, it draws an "mm:ss" label at even seconds and a
 * dot at odd seconds. Nothing is drawn until both sources are set, and setSources also requests a
 * redraw. Text metrics are measured once in the constructor, so labels are centred vertically and
 * dots line up with label centres.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 显示一排时间线
 */
public class RuleTimeView extends View {
    private static final int DOT_RADIUS = DensityUtil.dp2px(2);
    private TimeConverter measureTime;
    private TimeRangeProvider startEndProvider;
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Paint textPaint = new Paint();
    private final float baselineOffset;
    private final int labelHalfWidth;

    public RuleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(DensityUtil.sp2px(10));
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Equals -(top + bottom) / 2. Adding it to the view's vertical centre gives a baseline
        // that centres the text box on that line.
        baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        Rect bounds = new Rect();
        textPaint.getTextBounds("00:00", 0, 5, bounds);
        // Half the width of a sample label, used to shift each dot to where a label's centre would
        // be.
        labelHalfWidth = bounds.width() / 2;
    }

    /**
     * Example: 125 seconds gives "02:05". Minutes are capped at 99, so 6000 seconds or more always
     * shows "99:..". The single builder is cleared and reused on each call.
     */
    private String formatTime(int second) {
        int minute = second / 60;
        second = second % 60;
        minute = Math.min(99, minute);
        timeBuilder.delete(0, timeBuilder.length());
        timeBuilder.append(minute < 10 ? "0" : "").
                append(minute).append(":").
                append(second < 10 ? "0" : "").
                append(second);
        return timeBuilder.toString();
    }

    public void setSources(TimeConverter measureTime, TimeRangeProvider startEndProvider) {
        this.measureTime = measureTime;
        this.startEndProvider = startEndProvider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measureTime == null || startEndProvider == null) return;
        // Converting the range to pixels and back means the second count follows the converter's
        // rounding. For example, 10500 ms gives total 10 if the round trip keeps the value, so
        // seconds 0 to 9 are drawn.
        long timeRange = startEndProvider.getEndTime() - startEndProvider.getStartTime();
        int widthRange = measureTime.toFrame(timeRange);
        int total = (int) (measureTime.toTime(widthRange) / 1000);
        for (int i = 0; i < total; i++) {
            // First whole second at or after the start. Example: a start of 2300 ms gives start 3,
            // so i = 0 is drawn at toFrame(3000 - 2300) = toFrame(700).
            long start = (long) Math.ceil(startEndProvider.getStartTime() / 1000d);
            float x = measureTime.toFrame(i * 1000L + start * 1000L - startEndProvider.getStartTime());
            int now = (int) (i + start);
            if (now < 0) continue;
            // Labels are drawn with their left edge at x. That is why the odd-second dot is moved
            // right by labelHalfWidth.
            if (now % 2 == 0) {
                canvas.drawText(formatTime(now), x,
                        getHeight() / 2f + baselineOffset,
                        textPaint);
            } else {
                canvas.drawCircle(x + labelHalfWidth, getHeight() / 2f, DOT_RADIUS, textPaint);
            }
        }
    }

    /**
     * Unlike setSources, this setter and the next do not call invalidate, so the caller must
     * trigger a redraw.
     */
    public void setMeasureTime(TimeConverter measureTime) {
        this.measureTime = measureTime;
    }

    public void setStartEndProvider(TimeRangeProvider startEndProvider) {
        this.startEndProvider = startEndProvider;
    }

    /**
     * Times are treated as milliseconds: onDraw divides them by 1000 to get seconds.
     */
    public interface TimeRangeProvider {
        long getStartTime();

        long getEndTime();
    }
}
