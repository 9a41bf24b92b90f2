/*
 * Fades the wrapped step in after a delay: nothing is drawn before startFrame, then the paint
 * alpha ramps up linearly across fadeFrames frames, and from then on the step is drawn at full
 * opacity.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class BlurImageAdapter extends AniDecorateAdapter {
    private int fadeFrames;
    private int startFrame;

    public BlurImageAdapter(AnimationStep aniDrawable, float duration) {
        super(aniDrawable);
        // With duration 2, fadeFrames = (int)(0.6*2*30) = 36 and startFrame = (int)(2*0.3*30) =
        // 18, so the fade covers frames 18 to 53.
        fadeFrames = (int) (0.6 * duration * 30.0);
        startFrame = (int) (duration * 0.3 * 30.0);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex >= startFrame && frameIndex<fadeFrames+startFrame) {
            int alpha = 255 *(frameIndex-startFrame+1)/fadeFrames;
            paint.setAlpha(alpha);
            super.draw(canvas, paint, frameIndex);
            paint.setAlpha(255);
        } else if(frameIndex>=startFrame+fadeFrames) {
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
