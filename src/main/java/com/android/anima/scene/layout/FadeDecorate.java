/*
 * Fades the wrapped step in. Before startFrame nothing is drawn; over the next duration frames the
 * alpha ramps up linearly to maxAlpha; after that the step is drawn at maxAlpha. The shared paint
 * is reset to 255 after each draw.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class FadeDecorate extends AniDecorateAdapter {
    private int duration;
    private int startFrame;
    private int maxAlpha = 255;

    public FadeDecorate(AnimationStep itemDrawable, float time, int offset) {
        super(itemDrawable);
        // With time 2 and offset 5, the fade starts at frame 5 + 6 = 11 and lasts 18 frames.
        startFrame = offset + (int) (0.1F * time * 30);
        duration = (int) (0.3F * time * 30);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int position) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int position) {

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int position) {
        //progress show part
        if (position >= startFrame && position < (startFrame + duration)) {
            // The count starts at 1, so frame 11 gives 255/18 = 14 and frame 28 gives 255. A
            // duration of 0 can never enter this branch.
            paint.setAlpha((position - startFrame + 1) * maxAlpha / duration);
            super.draw(canvas, paint, position);
            paint.setAlpha(255);
        } else {
            //put fade image in correct place
            if (position >= (startFrame + duration)) {
                paint.setAlpha(maxAlpha);
                super.draw(canvas, paint, position);
                paint.setAlpha(255);
            }
        }

    }
}
