/*
 * Draws a strip of random vertical bars for a music track and lets the user drag it sideways to
 * pick a start offset. One view width covers about 25 seconds of track. Bar heights are generated
 * on the first layout with a size and again on each setDuration. onDraw paints the bars from the
 * start offset on, pink up to the playing position and white after it, with a thin marker on the
 * bar being played. Dragging moves startMs, and lifting the finger resets the play position to it
 * and reports it through ScrollListener.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;

import java.util.Random;

public class MusicCutView extends View {
    private Paint linePaint;
    private Paint highlightPaint;
    private long startMs;
    private long curPlayMs;
    private int[] barHeights;
    private int strokeWidth;
    private int barSpacing;
    private float lastTouchX;
    private ScrollListener scrollListener;
    private int centerY;
    /**
     * Track length in ms, 30 s by default. onDraw divides by it, which is why setDuration swaps 0
     * for 1.
     */
    private long duration = 30 * 1000;
    private int barCount;
    private int viewWidth;
    private int viewHeight;

    public MusicCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MusicCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * barCount bars fit in one width, and barNum scales that by duration over 25 s. Example: a
     * 1000 px width with 10 px spacing gives barCount 100; a 60000 ms track then gives barNum 240,
     * so each bar stands for 250 ms. Before layout viewWidth is 0, so the array comes out empty
     * until onLayout runs this again.
     */
    private void generateBars() {
        Random random = new Random();
        barCount = viewWidth / barSpacing;
        int barNum = (int) (barCount * duration / 25000);
        barHeights = new int[barNum];
        centerY = viewHeight / 2;
        // Heights fall between 10 and centerY - 11 px. Each bar is drawn that far above and below
        // centerY, so it stays inside the view.
        for (int i = 0; i < barNum; i++) {
            // 生成从中心开始向上和向下几乎相等的高度
            barHeights[i] = random.nextInt(centerY - 20) + 10;
        }
    }

    private void initPaints() {
        barSpacing = DensityUtils.dp2px(5); // 竖线间距
        strokeWidth = DensityUtils.dp2px(2);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xffffffff); // 默认颜色为白色

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        // The play marker uses half the bar stroke width so it reads as a thin line over a bar.
        highlightPaint.setStrokeWidth(strokeWidth / 2.0f);
        highlightPaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        highlightPaint.setColor(0xFFF50D87); // 播放线颜色为粉色
    }

    @Override
    public void computeScroll() {
        Log.e("MusicCutView", "computeScroll");
    }

    public long getStartMs() {
        return startMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Time maps to bars by one ratio. With 240 bars over 60000 ms, startMs 10000 gives
        // startIndex 40, and curPlayMs 12500 gives playingBarIndex 50.0.
        int startIndex = (int) (barHeights.length * startMs / duration);
        float playingBarIndex = (barHeights.length * 1.0f * curPlayMs / duration);
        int index = (int) (barHeights.length * curPlayMs / duration);

        // At most barCount bars are drawn, the number that fit in one width. The first one sits
        // one spacing in from the left edge.
        for (int i = startIndex; i < barHeights.length && i < barCount + startIndex; i++) {
            float x = barSpacing * (i - startIndex + 1);
            float startY = centerY - barHeights[i];
            float endY = centerY + barHeights[i];
            // A bar turns pink once the play position is more than two thirds of a bar past it.
            if (i < playingBarIndex - 0.67) {
                linePaint.setColor(0xFFF50D87);
            } else {
                linePaint.setColor(0xffffffff);
            }
            canvas.drawLine(x, startY, x, endY, linePaint);
            // The marker shows only while the play position is in the middle third of its bar; for
            // example, playingBarIndex 50.5 marks bar 50. It is drawn a quarter stroke left of the
            // bar's line.
            if (i == index) {
                double delta = (playingBarIndex - i);
                if (delta > 0.33 && delta < 0.67) {
                    canvas.drawLine(x - strokeWidth / 4f, startY, x - strokeWidth / 4f, endY, highlightPaint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bars are generated only on the first layout that sets a width. Later size changes keep
        // that first width.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            generateBars();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float currentX = event.getX();
                // This is a fraction of the view width, scaled by the 25 s the width spans. On a
                // 1000 px view, a 100 px drag to the left gives -0.1 and moves startMs forward by
                // 2500 ms.
                float deltaMs = (currentX - lastTouchX) / viewWidth;
                lastTouchX = currentX;
                long tempMs = (long) (startMs - deltaMs * 25000.0f);
                // A move is ignored if it would start before 0 or leave less than 10 s of track
                // after the start.
                if (tempMs >= 0 && duration - tempMs >= 10000) {
                    startMs = tempMs;
                    invalidate();
                }
                break;
            // Only the lift reports the offset; moves just redraw.
            case MotionEvent.ACTION_UP:
                curPlayMs = startMs;
                if (scrollListener != null) {
                    scrollListener.onScrolled(startMs);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    public void setCurPlayMs(long ms) {
        curPlayMs = ms;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // A zero duration becomes 1 ms so the divisions in onDraw stay defined. The start and play
        // positions reset to 0 and the bars are regenerated for the new length.
        if (duration == 0) {
            this.duration = 1;
            Log.e("MusicCutView", "get duration 0");
        }
        startMs = 0;
        curPlayMs = 0;
        generateBars();
    }

    public void setOnScrolledListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScrolled(long ms);
    }
}
