/*
 * Shows centred text through TextSized, then from frame 26 lowers the text alpha linearly to zero
 * at the last frame. onDrawOverlay writes the faded alpha on the shared textPaint, and
 * onDrawContent sets it back to 255 after the parent's call.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 居中显示后快速消失
 */
public class FadeOutText extends TextSized{



    /**
     * 在何时消失
     */
    private int fadeStartFrame = 26;

    private LinearInterpolator interpolator;

    public FadeOutText(AnimationStep animationStep, String text, int wordCount, ShotImageTextStyle textStyle) {
        super(animationStep, text, wordCount, textStyle);
        interpolator = new LinearInterpolator();
        setVerticalCenter(true);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
        // Resetting to opaque after the parent call keeps the faded alpha from lingering on
        // textPaint.
        if (currentFrame >= fadeStartFrame) {
            textPaint.setAlpha(255);
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);

        float alphaOffset = 0;
        if (currentFrame >= fadeStartFrame) {

            // The fade is linear over the frames from fadeStartFrame to the end. With 36 total
            // frames, frame 31 gives 5/10 = 0.5 and alpha 127. The clamps below keep any frame
            // past the end at alpha 0.
            float progress = (float) (currentFrame - fadeStartFrame) / (originalDrawable.getTotalFrame() - fadeStartFrame);
            float interpolation = interpolator.getInterpolation(progress);
            if (interpolation > 1f) {
                interpolation = 1;
            }
            if (interpolation < 0) {
                interpolation = 0;
            }
            alphaOffset = (1 - interpolation) * 255;
            textPaint.setAlpha((int) alphaOffset);

        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
    }


}
