package com.syriRa.VCore.activity.edit.widget.recordProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmented recording progress bar drawn inside a given layout. The bar grows while a segment
 * records; each ended segment leaves a point (its end time in ms) that getPoints returns. The
 * listener hears when the total passes the minimum time (3 s) and when it reaches the maximum.
 */
public class RecordProgressView2 {
    public static final int MIN_TIME_MS = 3000;
    private static final long TICK_MS = 50;

    /** Told when the recorded length passes the minimum or reaches the maximum. */
    public interface RecordProgressListener {
        void passMaxPoint();

        void passMinPoint(boolean isArrive);
    }

    private final RelativeLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> points = new ArrayList<>();
    private BarView barView;
    private RecordProgressListener listener;
    private int maxTime = 60000;
    /** Recorded length of the finished segments plus the running one, in ms. */
    private int currentTime;
    private int segmentStartTime;
    private long segmentStartClock;
    private boolean running;
    private boolean minPassed;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            currentTime = Math.min(maxTime, segmentStartTime + (int) (SystemClock.elapsedRealtime() - segmentStartClock));
            checkPoints();
            if (barView != null) {
                barView.invalidate();
            }
            if (currentTime >= maxTime) {
                running = false;
                if (listener != null) {
                    listener.passMaxPoint();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public RecordProgressView2(RelativeLayout container) {
        this.container = container;
    }

    /** Adds the bar to the layout. */
    public void init() {
        if (container == null || barView != null) {
            return;
        }
        barView = new BarView(container.getContext());
        container.addView(barView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        if (barView != null) {
            barView.invalidate();
        }
    }

    public void setProgressListener(RecordProgressListener listener) {
        this.listener = listener;
    }

    /** Marks where the next segment starts. */
    public void beginSegment() {
        segmentStartTime = currentTime;
    }

    public void startProgress() {
        if (running || currentTime >= maxTime) {
            return;
        }
        running = true;
        segmentStartClock = SystemClock.elapsedRealtime();
        handler.post(ticker);
    }

    public void stopProgress() {
        if (running) {
            running = false;
            handler.removeCallbacks(ticker);
            currentTime = Math.min(maxTime, segmentStartTime + (int) (SystemClock.elapsedRealtime() - segmentStartClock));
        }
        if (barView != null) {
            barView.invalidate();
        }
    }

    /** Ends the running segment: its end time becomes a point. */
    public void endSegment() {
        stopProgress();
        if (currentTime > segmentStartTime) {
            points.add(currentTime);
        }
    }

    /** The segment end times in ms; callers may remove the last one and call refresh. */
    public List<Integer> getPoints() {
        return points;
    }

    /** Redraws from the points, after the last one was removed. */
    public void refresh() {
        stopProgress();
        currentTime = points.isEmpty() ? 0 : points.get(points.size() - 1);
        segmentStartTime = currentTime;
        checkPoints();
        if (barView != null) {
            barView.invalidate();
        }
    }

    /** Drops every segment. */
    public void reset() {
        points.clear();
        refresh();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    public void release() {
        cancel();
        if (barView != null && container != null) {
            container.removeView(barView);
        }
        barView = null;
    }

    private void checkPoints() {
        boolean passed = currentTime >= MIN_TIME_MS;
        if (passed != minPassed) {
            minPassed = passed;
            if (listener != null) {
                listener.passMinPoint(passed);
            }
        }
    }

    private class BarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BarView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            paint.setColor(0x33FFFFFF);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(Color.parseColor("#FF3A6F"));
            canvas.drawRect(0, 0, w * Math.min(1f, currentTime / (float) maxTime), h, paint);
            paint.setColor(Color.WHITE);
            float minX = w * Math.min(1f, MIN_TIME_MS / (float) maxTime);
            canvas.drawRect(minX - 1, 0, minX + 1, h, paint);
            paint.setColor(Color.BLACK);
            for (int point : points) {
                float x = w * Math.min(1f, point / (float) maxTime);
                canvas.drawRect(x - 2, 0, x, h, paint);
            }
        }
    }
}
