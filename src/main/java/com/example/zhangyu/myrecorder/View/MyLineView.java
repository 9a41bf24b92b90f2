package com.example.zhangyu.myrecorder.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.zhangyu.myrecorder.util.AudioDurationUtils;
import com.example.zhangyu.myrecorder.util.ScreenUtils;
import com.example.zhangyu.myrecorder.util.TickCountDownTimer;
import com.example.zhangyu.myrecorder.util.TimeFormatUtils;
import com.example.zhangyu.myrecorder.recorder.AudioRecorder;
import com.syrira.common.utils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyLineView extends View {
    private float startX;
    private float currentX = 0.0f;
    private Paint paint;
    private int stepWidth = 10;
    private int strokeWidth = 1;
    private int maxHeight;

    private int labelInterval = 10;//每隔 labelInterval 标记一次时间
    private float lineTop;
    private float lineBottom;
    /**
     * Used only to size the view's width in onMeasure.
     */
    private float sampleWidth = 300f;
    /**
     * Flat list for drawLines, four floats (x, top, x, bottom) per vertical segment.
     */
    private List<Float> points = new ArrayList<>();
    /**
     * Counts segments so that every labelInterval-th one gets a time label.
     */
    private int sampleCounter = 0;
    /**
     * Kept in step with labelX: a label and its x share the same index.
     */
    private List<String> labels = new ArrayList<>();
    private List<Float> labelX = new ArrayList<>();
    private Context context;
    private OffsetListener callback;
    private String lastAudioPath;
    private boolean hasLastAudio;
    private TickCountDownTimer countDownTimer;

    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    public MyLineView(Context context) {
        this(context, null);
    }

    public MyLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * Each call adds one segment and redraws them all, so the array copy grows with the recording
     * length.
     */
    private void drawVolumeWave(Canvas canvas) {
        float amplitude = AudioRecorder.getInstance().getAmplitude();
        // Unlike the surface view, the amplitude is used unscaled here.
        int volumeHeight = (int) (maxHeight * amplitude);
        currentX += stepWidth;
        lineTop = (maxHeight - volumeHeight) / 2;
        lineBottom = lineTop + volumeHeight;
        points.add(currentX);
        points.add(lineTop);
        points.add(currentX);
        points.add(lineBottom);
        float[] pts = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pts[i] = points.get(i);
        }
        canvas.drawLines(pts, paint);
        drawLabels(canvas);
    }

    private void drawDefaultWave(Canvas canvas) {
        // The getDuration result is divided by 1000 (integer division) and times labelInterval:
        // 5999 gives 5 * 10 = 50 segments, 500 px at stepWidth 10.
        int size = (AudioDurationUtils.getDuration(lastAudioPath) / 1000) * labelInterval;
        points.clear();
        labelX.clear();
        labels.clear();
        sampleCounter = 0;
        currentX = startX;
        for (int i = 0; i < size; i++) {
            int volumeHeight = getRandomHeight();
            currentX += stepWidth;
            lineTop = (maxHeight - volumeHeight) / 2;
            lineBottom = lineTop + volumeHeight;
            points.add(currentX);
            points.add(lineTop);
            points.add(currentX);
            points.add(lineBottom);
            // Labels go on segments 0, 10, 20…; the text uses the incremented count, so the first
            // is formatTime(1 / 10) = formatTime(0).
            if (sampleCounter++ % labelInterval == 0) {
                String label = TimeFormatUtils.formatTime(sampleCounter / labelInterval);
                labels.add(label);
                labelX.add(currentX);
            }
        }
        LogUtils.e(points);
        float[] pts = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pts[i] = points.get(i);
        }
        canvas.drawLines(pts, paint);
        Log.e("MyLineView", "drawDefaultWave");

        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), labelX.get(i), maxHeight + 15, paint);
        }

    }

    private void drawLabels(Canvas canvas) {
        if (sampleCounter++ % labelInterval == 0) {
            String label = TimeFormatUtils.formatTime(sampleCounter / labelInterval);
            labels.add(label);
            labelX.add(currentX);
        }
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), labelX.get(i), maxHeight + 15, paint);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(15);
    }

    /**
     * Range is 30% of maxHeight up to maxHeight, inclusive: maxHeight 170 gives min 51 and
     * nextInt(120) + 51, so 51 to 170.
     */
    private int getRandomHeight() {
        int min = (int) (maxHeight * 0.3);
        return new Random().nextInt(maxHeight - min + 1) + min;
    }

    /**
     * Clearing hasLastAudio switches onDraw back to live mode; 100 ms ticks give 10 segments per
     * second, which matches labelInterval, so labels fall one second apart.
     */
    public void startTimer(float duration) {
        hasLastAudio = false;
        points.clear();
        labelX.clear();
        labels.clear();
        sampleCounter = 0;
        currentX = startX;
        countDownTimer = new TickCountDownTimer((long) (duration * 1000),
                100, 0,
                new TickCountDownTimer.TickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // postInvalidate is used because it may be called from any thread.
                        postInvalidate();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Resets only when a timer exists; the next onDraw still adds one fresh segment from startX.
     */
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            points.clear();
            labelX.clear();
            labels.clear();
            sampleCounter = 0;
            currentX = startX;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole view each draw, since everything is repainted from the stored lists.
        canvas.drawColor(Color.parseColor("#373737"));
        if (hasLastAudio) {
            drawDefaultWave(canvas);
        } else {
            drawVolumeWave(canvas);
            Log.e("MyLineView", "drawAllLineVolume");
        }
        Log.e("MyLineView", "onDraw: ");
        if (callback != null)
            callback.onOffsetChanged((int) (currentX - startX));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup viewGroup = (ViewGroup) getParent();
        int viewGroupLeft = viewGroup.getLeft();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Each layout pass resets both the origin and the current x to the screen centre, in the
        // parent's coordinates.
        startX = currentX = screenWidth / 2 - viewGroupLeft;
        Log.e("MyLineView", "onLayout: viewGroupLeft=" + viewGroupLeft + " screenWidth=" + screenWidth + " x=" + currentX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the screen plus 10 * 300 * (1 + 10) = 33000 px of room for the waveform.
        int width = (int) (screenWidth / 2 + labelInterval * sampleWidth * (strokeWidth + stepWidth));
        int height = heightMeasureSpec;
        setMeasuredDimension(width, height);
        maxHeight = getMeasuredHeight() - 30;
        Log.e("MyLineView", "onMeasure: maxHeight=" + maxHeight);
    }

    /**
     * A null or empty path is ignored, so the current mode stays.
     */
    public void setLastAudioPath(String lastAudioPath) {
        if (!TextUtils.isEmpty(lastAudioPath)) {
            this.lastAudioPath = lastAudioPath;
            hasLastAudio = true;
            postInvalidate();
        }
    }

    public void setOnCallBackListener(OffsetListener offsetListener) {
        this.callback = offsetListener;
    }
}
