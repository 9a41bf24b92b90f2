/*
 * Draws bold black centred text through TextSized on a light grey rectangle and enlarges it
 * linearly from 1x to 1.2x over the step. onDrawOverlay draws the rectangle and leaves a scaled
 * canvas state saved. onDrawContent calls the parent and then restores that state, so the two
 * calls must come in pairs each frame.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 从小放大带矩形背景文本
 */
public class ZoomRectText extends TextSized {

    private Paint backgroundPaint;
    private LinearInterpolator interpolator;

    private float startScale = 1f;
    private float endScale = 1.2f;

    public ZoomRectText(AnimationStep delegateDrawable, String text, int wordCount, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, wordCount, textStyle);

        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        interpolator = new LinearInterpolator();

        setHorizontalPadding(50);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
        // Closes the save made at the end of onDrawOverlay.
        canvas.restore();
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);

        // Progress is frame / total, so the last frame (total - 1) stays just below endScale. With
        // 50 frames, frame 25 gives 0.5 and scale 1.1.
        float currentProgress = (float) currentFrame / originalDrawable.getTotalFrame();
        float interpolation = interpolator.getInterpolation(currentProgress);
        float currentScale = startScale + ((endScale - startScale) * interpolation);

        canvas.save();
        // The scale stays in effect after return until onDrawContent restores it.
        canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
    }
}
