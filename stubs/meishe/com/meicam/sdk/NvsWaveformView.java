package com.meicam.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: the view of an audio
 * file's waveform between its trims. Without the engine's decoder it draws a flat line in the
 * waveform colour.
 */
public class NvsWaveformView extends View {
    private final Paint paint = new Paint();
    private String audioFilePath;
    private long trimIn;
    private long trimOut;
    private boolean singleChannelMode;

    public NvsWaveformView(Context context) {
        super(context);
    }

    public NvsWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFilePath(String path) {
        audioFilePath = path;
        invalidate();
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public void setSingleChannelMode(boolean single) {
        singleChannelMode = single;
    }

    public void setWaveformColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (audioFilePath != null) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
