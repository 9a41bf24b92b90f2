package com.valtara.timeline.widget.recordProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: the recorded length filled in, a gap at the end of each recorded piece,
 * against the maximum length.
 */
public class RecordProgressView extends View {
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint flagPaint = new Paint();
    private int maxDuration = 1;
    private int duration;
    private List<Integer> flagPointers = new ArrayList<>();

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FFFF4A6A"));
        flagPaint.setColor(Color.WHITE);
    }

    /**
     * Lengths in milliseconds; flagPointers are the ends of the recorded pieces.
     */
    public void setProgress(int duration, int maxDuration, List<Integer> flagPointers) {
        this.duration = duration;
        this.maxDuration = Math.max(1, maxDuration);
        this.flagPointers = flagPointers;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        canvas.drawRect(0, 0, w * Math.min(1f, duration / (float) maxDuration), h, progressPaint);
        float gap = 2 * getResources().getDisplayMetrics().density;
        for (int flag : flagPointers) {
            float x = w * Math.min(1f, flag / (float) maxDuration);
            canvas.drawRect(x - gap, 0, x, h, flagPaint);
        }
    }
}
