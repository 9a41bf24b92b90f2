/*
 * Hides the wrapped step until frame beginOffset, ramps the paint alpha linearly over
 * duration*0.4*30 frames, then draws the step fully opaque.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 模糊场景淡入效果
 */
public class FadeInAdapter extends AniDecorateAdapter {

    private int fadeFrames;
    private int startFrame;

    public FadeInAdapter(AnimationStep step, float duration, int beginOffset) {
        super(step);
        startFrame = beginOffset;
        fadeFrames = (int) (duration * 0.4f * 30);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex >= startFrame && frameIndex < startFrame + fadeFrames) {
            // The +1 makes the last fade frame reach exactly 255; at duration 2, fadeFrames is 24,
            // so alpha is 10 on the first frame and 255 on the 24th.
            int alpha = 255 * (frameIndex - startFrame + 1) / fadeFrames;
            paint.setAlpha(alpha);
            super.draw(canvas, paint, frameIndex);
            // Restores full alpha so the shared paint does not carry transparency into later
            // drawing.
            paint.setAlpha(255);
            return;
        }
        if (frameIndex >= startFrame + fadeFrames) {
            super.draw(canvas, paint, frameIndex);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {

    }
}
