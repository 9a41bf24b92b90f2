/*
 * Draws the wrapped step only inside a window that starts halfway through the duration: alpha
 * rises linearly to 178 over fadeInFrames, then falls back to 0 over the same number of frames,
 * and outside that window nothing is drawn.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 效果:淡入淡出的动画
 */
public class FadeInOutAdapter extends AniDecorateAdapter {

    private Interpolator interpolator;
    private int fadeInStartFrame, fadeInFrames, fadeOutFrames;

    public FadeInOutAdapter(AnimationStep step, float duration) {
        super(step);
        // With duration 2, fadeInStartFrame = 30 and fadeInFrames = fadeOutFrames = (int)14.4 =
        // 14, so the step is visible on frames 30 to 57.
        fadeInStartFrame = (int) (0.5 * duration * 30.0);
        fadeInFrames = (int) (duration * 0.24 * 30.0);
        fadeOutFrames = fadeInFrames;
        interpolator = new LinearInterpolator();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex >= fadeInStartFrame && frameIndex < fadeInFrames + fadeInStartFrame) {
            // The +1 puts the first frame of the window at factor 1/fadeInFrames and the last at
            // exactly 1, so alpha peaks at 178 rather than full opacity.
            float factor = interpolator.getInterpolation((float) (frameIndex - fadeInStartFrame + 1) / fadeInFrames);
            float realAlpha = 178 * factor;
            realAlpha = realAlpha < 0 ? 0 : realAlpha;
            paint.setAlpha((int) realAlpha);
            super.draw(canvas, paint, frameIndex);
            // Resets alpha so later drawing with the shared paint is opaque again.
            paint.setAlpha(255);
            return;
        }
        if (frameIndex >= fadeInStartFrame + fadeInFrames && frameIndex < fadeInStartFrame + fadeInFrames + fadeOutFrames) {
            // Progress restarts for the fade-out, so the frame right after the peak has alpha 178
            // - 178/fadeOutFrames and the window's last frame has alpha 0.
            float factor = interpolator.getInterpolation((float) (frameIndex - fadeInStartFrame - fadeInFrames + 1) / fadeOutFrames);
            float realAlpha = 178 - 178 * factor;
            realAlpha = realAlpha < 0 ? 0 : realAlpha;
            paint.setAlpha((int) realAlpha);
            super.draw(canvas, paint, frameIndex);
            paint.setAlpha(255);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {

    }
}
