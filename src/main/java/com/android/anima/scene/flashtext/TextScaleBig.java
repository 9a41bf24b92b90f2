/*
 * Scales the text from 0.1 to full size about the canvas center over the first four frames, then
 * draws it unscaled, in white at the TextSized font size. onDrawOverlay opens a canvas save and
 * applies the scale, and onDrawContent closes that save under the same frameNo < frameCount test.
 * Both callbacks must therefore run for the same frame so the save and restore pair up.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 这里的size表示字体大小
 */
public class TextScaleBig extends TextSized {
    private Paint paint;
    private LinearInterpolator interpolator;
    /**
     * Length of the grow-in in frames; from this frame on neither the scale nor the restore is
     * applied.
     */
    private int frameCount;
    private float startScale = .1f;
    private float endScale = 1f;

    public TextScaleBig(AnimationStep aniDrawable,
                        String text, int fontSize, ShotImageTextStyle textStyle) {
        super(aniDrawable, text, fontSize, textStyle);
        setVerticalCenter(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E5E5E5"));
        interpolator = new LinearInterpolator();
        new AnticipateOvershootInterpolator();
        frameCount = 4;
        setHorizontalPadding(50);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameNo) {
        super.onDrawContent(canvas, paint, frameNo);
        if (frameNo < frameCount) {
            canvas.restore();
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameNo) {
        super.onDrawOverlay(canvas, paint, frameNo);
        if (frameNo < frameCount) {
            // Linear progress, for example frame 2 of 4 gives 0.5 and a scale of 0.1 + 0.9 * 0.5 =
            // 0.55; frame 0 draws at 0.1.
            float ractio = interpolator.getInterpolation((float) frameNo / (float) frameCount);
            float sc = startScale + (endScale - startScale) * ractio;
            canvas.save();
            canvas.scale(sc, sc,canvasWidth / 2f, canvasHeight / 2f);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        textPaint.setColor(Color.WHITE);
    }
}
