/*
 * Draws a waveform-like row of vertical bars with random heights for an audio clip, with bars
 * before the play position in pink and the rest in white. calculate sets the bar count from the
 * duration and ScribeConfig.Spacing pixels per second, and fills random half-heights. It runs on
 * the first layout and again on each setDuration. onDraw needs scaleY, so calculate must have run
 * first. onDraw then uses curStartMs to pick the first bar drawn and curPlayMs to mark the played
 * boundary.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syriRa.VCore.view.scribe.constant.ScribeConfig;
import com.syrira.common.utils.util.DensityUtils;

import java.util.Random;

public class MusicScaleView extends View {
    private int mWidth, mHeight;

    private int[] scaleY;
    private int scaleWidth; // 竖线间距
    private int totalWidth; // 有效长度
    private Paint paintVLines;
    private Paint paintHalfLine;// 抹去一半的竖线
    private long curStartMs;
    private long curPlayMs;
    /**
     * Duration in ms; stays at 30000 until setDuration is called.
     */
    private long duration = 30000;
    private int lineStrokeWidth;
    private int baseLineVertical;

    public MusicScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void calculate() {
        Random random = new Random();
        // Example: a 30000 ms duration with a 15 px bar spacing gives 300 × 30 / 15 = 600 bars.
        int scaleNum = (int) (ScribeConfig.Spacing * duration / 1000f / scaleWidth); // 需要画多少条线

        scaleY = new int[scaleNum];
        baseLineVertical = mHeight / 2;
        // nextInt(range) + 10 gives half-heights from 10 up to the baseline minus 11; on a very
        // short view, range is forced to 1, so every bar is 10.
        int range = baseLineVertical - 20;
        if (range <= 0)
            range = 1;
        for (int i = 0; i < scaleNum; i++)
            scaleY[i] = random.nextInt(range) + 10;

        totalWidth = scaleNum * scaleWidth;
    }

    private void init() {
        scaleWidth = DensityUtils.dp2px(5.0f);
        lineStrokeWidth = DensityUtils.dp2px(2.0f);
        paintVLines = new Paint();
        paintVLines.setAntiAlias(true);
        paintVLines.setStrokeWidth(lineStrokeWidth);
        paintVLines.setStrokeCap(Paint.Cap.ROUND);
        paintVLines.setColor(Color.WHITE);
        paintHalfLine=new Paint();
        paintHalfLine.setAntiAlias(true);
        paintHalfLine.setStrokeWidth(lineStrokeWidth/2f);
        paintHalfLine.setStrokeCap(Paint.Cap.ROUND);
        paintHalfLine.setColor(0xFFF50D87);
    }

    @Override
    public void computeScroll() {
        Log.e("MusicCutView", "computeScroll");
    }

    public long getStartMs() {
        return curStartMs;
    }

    /**
     * Equals the bar count times the bar spacing, as set by calculate.
     */
    public int getTotalWidth() {
        return totalWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bars before scaleS are skipped, and bar scaleS is drawn at x = scaleWidth.
        int scaleS = (int) (scaleY.length * curStartMs / duration); // 开始第几根线
        float scalePlayed = (float) scaleY.length * curPlayMs / duration; // 当前播放到第几根线
        int scalePlayedInt=(int) (scaleY.length * curPlayMs / duration); //当前播放到第几根线,取int值
        int drawRight;
        float vLineHorizontal;
        float vLineStartVertical;
        float vLineEndVertical;
        // The half line is drawn when the play position falls in the middle third of a bar's slot.
        boolean drawHalfLine= scalePlayed-scalePlayedInt>0.33&&scalePlayed-scalePlayedInt<0.67;
        for (int i = scaleS; i < scaleY.length; i++) {
            drawRight = i - scaleS + 1;
            vLineHorizontal = scaleWidth * drawRight;
            vLineStartVertical= baseLineVertical - scaleY[i];
            vLineEndVertical=baseLineVertical + scaleY[i];
            // A bar counts as played once the position passes it by more than 0.67 of a slot.
            // Example: at scalePlayed 5.5, bars 0 to 4 are pink and bar 5 is white, with a half
            // line on it.
            if (i < scalePlayed - 0.67) {
                paintVLines.setColor(0xFFF50D87); // 已播放
            } else {
                paintVLines.setColor(Color.WHITE); // 未播放
            }
            canvas.drawLine(vLineHorizontal, vLineStartVertical,
                    vLineHorizontal, vLineEndVertical, paintVLines);
            if (i==scalePlayedInt&&drawHalfLine){
                // The pink line is half the stroke width; moving it left by a quarter stroke makes
                // it cover the left half of the white bar.
                vLineHorizontal -= lineStrokeWidth / 4f;
                canvas.drawLine(vLineHorizontal, vLineStartVertical,
                        vLineHorizontal, vLineEndVertical, paintHalfLine);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is captured and the bars are built only on the first layout; later size changes
        // do not rebuild them.
        if (mWidth == 0) {
            mWidth = getWidth();
            mHeight = getHeight();
            calculate();
        }
    }

    public void setCurPlayMs(long ms) {
        curPlayMs = ms;
        invalidate();
    }

    public void setDuration(long ms) {
        duration = ms;
        // A zero duration becomes 1, because onDraw divides by the duration.
        if (duration == 0) {
            duration = 1;
            Log.e("MusicCutView", "get duration 0");
        }
        // Start and play positions go back to 0 before the bars are rebuilt.
        curStartMs = 0;
        curPlayMs = 0;
        calculate();
    }

}
