/*
 * A round record button, drawn by hand, with a white outer disc and a black ring inside it; when
 * idle it shows an indicator-coloured disc with a text label, and while recording it shows an
 * indicator-coloured square. Only a finger release acts: if recording, it clears playing, calls
 * the listener's pause and restores the label. Otherwise it runs a countdown whose ticks rewrite
 * the label, and whose finish sets playing and calls start. setOnClickListener must be called
 * before the first idle tap, because that path reads recorderView directly. Touches are swallowed
 * during the countdown, and taps are refused while AudioPlayer2 reports playback.
 */
package com.example.zhangyu.myrecorder.View;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.zhangyu.myrecorder.R;
import com.example.zhangyu.myrecorder.util.TickCountDownTimer;
import com.example.zhangyu.myrecorder.player.AudioPlayer2;
import com.syrira.common.utils.util.ToastUtils2;

public class MyControllerButton extends View {

    int radius;
    int centerX;
    int centerY;

    /**
     * Each inset is a multiple of this width: the black ring is drawn at radius - 5 and the
     * indicator disc at radius - 10.
     */
    int ringWidth = 5;

    Paint textPaint;
    Paint ringPaint;
    Paint indicatorPaint;

    /**
     * Shown only in the idle state; the countdown overwrites it with digits and pause/reset
     * restore it.
     */
    String label = "录制";

    private Context context;
    private MyRecorderMainView recorderView;
    private RecordControlListener controller;
    /**
     * Set from startCountdown until the timer's onFinish; while it is set, onTouchEvent consumes
     * every event without acting.
     */
    boolean countingDown;
    /**
     * Selects the square in onDraw and decides whether the next tap pauses or starts recording.
     */
    boolean playing;

    public MyControllerButton(Context context) {
        this(context, null);
    }

    public MyControllerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void drawCenteredText(Canvas canvas, int centerX, int centerY, String text, Paint paint) {
        float width = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is shifted so the font box is centred on centerY: with top = -40 and bottom
        // = 10, baseline = centerY + 25 - 10 = centerY + 15, and the box then spans centerY - 25
        // to centerY + 25.
        canvas.drawText(text, centerX - width / 2, centerY + (fm.bottom - fm.top) / 2 - fm.bottom, paint);
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setStrokeWidth(2);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40f);

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.BLACK);
        ringPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(2);
        indicatorPaint.setColor(getResources().getColor(R.color.colorIndicator));
        indicatorPaint.setAntiAlias(true);
    }

    // 倒计时结束后开始录制
    private void startCountdown() {
        countingDown = true;
        new TickCountDownTimer(3999, 1000, 1000, new TickCountDownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 2999 ms remaining shows "2".
                label = String.valueOf(millisUntilFinished / 1000);
                invalidate();
                Log.e("MyCountDownButton", "onTick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.e("MyCountDownButton", "onFinish: ");
                countingDown = false;
                // playing is set before controller.start, so the redraw shows the stop square and
                // the next tap takes the pause branch.
                playing = true;
                invalidate();
                if (controller != null) controller.start();
            }
        });
    }

    /**
     * Same reset as the pause branch of a tap, but callable from outside; it calls pause whenever
     * a listener is set, even if not recording.
     */
    public void reset() {
        playing = false;
        if (controller != null) controller.pause();
        label = "录制";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer disc uses textPaint, so it is filled white; the black ring drawn over it
        // leaves a 5 px white rim.
        canvas.drawCircle(centerX, centerY, radius, textPaint);
        canvas.drawCircle(centerX, centerY, radius - ringWidth, ringPaint);

        if (!playing) {
            canvas.drawCircle(centerX, centerY, radius - ringWidth * 2, indicatorPaint);
            drawCenteredText(canvas, centerX, centerY, label, textPaint);
        } else {
            canvas.drawRect(centerX - 30, centerY - 30, centerX + 30, centerY + 30, indicatorPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square from the smaller spec size: 200 x 300 gives 200 x 200, radius 100,
        // centre (100, 100).
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        radius = Math.min(measuredWidth, measuredHeight) / 2;
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        Log.e("MyCountDownButton", "onMeasure: centerX=" + centerX + " centerY=" + centerY + " radius=" + radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without acting stops a second tap from starting another countdown.
        if (countingDown) return true;
        switch (event.getAction()) {
            // Only the release acts, but true is returned for every action so the view keeps
            // getting the rest of the gesture after ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                if (AudioPlayer2.getInstance().isPlaying()) {
                    ToastUtils2.showShort("正在播放音频，请稍后");
                    return true;
                }
                if (playing) {
                    playing = false;
                    if (controller != null) controller.pause();
                    label = "录制";
                    invalidate();
                } else {
                    // A non-empty path means an earlier recording exists, so the user must confirm
                    // before a new countdown; cancel does nothing, and setCancelable(false) forces
                    // a choice.
                    if (!TextUtils.isEmpty(recorderView.getAudioPath())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setMessage("是否确定重新录音？");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startCountdown();
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        startCountdown();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Despite the name, this registers no View click listener; it stores the view queried for the
     * existing audio path and the start/pause callbacks.
     */
    public void setOnClickListener(MyRecorderMainView recorderView, RecordControlListener controlListener) {
        this.recorderView = recorderView;
        this.controller = controlListener;
    }

    public interface RecordControlListener {
        void pause();

        void start();
    }
}
