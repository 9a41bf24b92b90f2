/*
 * Runs three phases in drawText on a light grey full-canvas rectangle. First the rectangle fades
 * in alone for 9 frames. Then the bold black text drops from 4x toward normal size over 3 frames.
 * Finally it grows slowly toward 1.2x until the last frame. All scaling is about the canvas centre
 * and wrapped in save and restore, so it never carries into later drawing. The last phase takes
 * whatever frames remain after the first two.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 矩形背景渐显，文字从大缩小到原始尺寸后缓慢放大
 */
public class PulseScaleText extends AniTextDecorate {

    private Paint backgroundPaint;
    private LinearInterpolator interpolator;

    /**
     * Scale on the first frame the text appears; endScale is the size reached at the end of the
     * final phase.
     */
    private float peakScale = 4f;
    private float endScale = 1.2f;

    private int pulseInFrames;
    private int pulseHoldFrames;
    private int pulseOutFrames;

    public PulseScaleText(AnimationStep animationStep, String text, ShotImageTextStyle textStyle) {
        super(animationStep, text, textStyle);
        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        interpolator = new LinearInterpolator();

        pulseInFrames = 9;
        pulseHoldFrames = 3;
        // The frames left after the first two phases; for example, 32 total frames leaves 20.
        pulseOutFrames = animationStep.getTotalFrame() - pulseInFrames - pulseHoldFrames;

        setHorizontalPadding(50);
    }


    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {

        if (currentFrame < pulseInFrames) {

            // Divides by 7 rather than 9, so the background reaches full opacity at frame 6 and
            // stays clamped at 1 for frames 6 to 8. Frame 0 gives 1/7 and alpha 36.
            float progress = interpolator.getInterpolation((float) (currentFrame + 1) / (pulseInFrames - 2));
            float alpha = progress;
            if (alpha > 1) {
                alpha = 1;
            }
            backgroundPaint.setAlpha((int) (alpha * 255));
            canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);
            // backgroundPaint is reused unchanged by the later phases, so its alpha must return to
            // opaque here.
            backgroundPaint.setAlpha(255);

        } else if (currentFrame < pulseInFrames + pulseHoldFrames) {

            canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);

            float progress = interpolator.getInterpolation((float) (currentFrame - pulseInFrames) / (float) pulseHoldFrames);
            // The scale steps through 4, 3 and 2 on frames 9, 10 and 11, and the final phase then
            // starts from 1.
            float currentScale = peakScale - ((peakScale - 1) * progress);

            canvas.save();
            canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            super.drawText(canvas, paint, currentFrame);
            canvas.restore();

        } else {

            canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);

            float progress = interpolator.getInterpolation((float) (currentFrame - pulseInFrames - pulseHoldFrames) / (float) pulseOutFrames);
            // Grows linearly from 1 to endScale. With 20 out frames, frame 22 gives 0.5 and scale
            // 1.1.
            float currentScale = 1 + ((endScale - 1) * progress);

            canvas.save();
            canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
            super.drawText(canvas, paint, currentFrame);
            canvas.restore();

        }

    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 28f), canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
    }
}
