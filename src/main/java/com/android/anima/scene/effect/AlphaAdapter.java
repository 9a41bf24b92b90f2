/*
 * Drives a step's paint alpha by frame: beforeDraw ramps it linearly from baseAlpha up to 255 over
 * the appear frames, ramps it back down toward baseAlpha over the disappear frames, and uses 255
 * otherwise. afterDraw restores 255 so later drawing on the shared paint is opaque.
 */
package com.android.anima.scene.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class AlphaAdapter extends AniDecorateAdapter {


    protected int baseAlpha = 0;

    public AlphaAdapter(AnimationStep aniDrawable) {
        super(aniDrawable);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        paint.setAlpha(255);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        int alpha = 255;
        if (frameIndex < aniDrawable.getAppearFrameCount()) {
            // With 18 appear frames and baseAlpha 0, frame 9 gives 9*255/18 = 127, since integer
            // division truncates.
            alpha = frameIndex * (255-baseAlpha) / aniDrawable.getAppearFrameCount() + baseAlpha;

        } else if (frameIndex >= aniDrawable.getAppearFrameCount()+ aniDrawable.getKeepFrameCount()
                && frameIndex < aniDrawable.getAppearFrameCount() +
                aniDrawable.getKeepFrameCount()+ aniDrawable.getDisappearFrameCount()) {
            alpha = 255 - (255 - baseAlpha) * (frameIndex - aniDrawable.getAppearFrameCount() - aniDrawable.getKeepFrameCount()) / aniDrawable.getDisappearFrameCount();

        }
        paint.setAlpha(alpha);
    }
}
