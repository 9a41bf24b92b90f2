/*
 * Applies a slow zoom to the wrapped step, with a pause in the growth just after frame 24.
 * beforeDraw saves the canvas and scales it about its centre, and afterDraw restores it under the
 * same frame test, so the two calls must stay paired. The scale grows by one step per frame,
 * except for a short flat hold and two jumps of one hold amount each.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Paris_Fashion_Week独有特效：呼吸放大效果！
 */
public class ShakeScaleBigAdapter extends AniDecorateAdapter{
    private float scaleStep ;
    private float holdScale;
    private int holdFrames;
    private int shrinkEndFrame;
    private int startFrame;
    private LinearInterpolator interpolator;

    public ShakeScaleBigAdapter(AnimationStep animation) {
        super(animation);
        interpolator = new LinearInterpolator();
        scaleStep = 0.00093333336f;
        holdScale = 0.009333334f;
        shrinkEndFrame = 24;
        holdFrames = 3;
        startFrame = 0;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameCount) {
        if(frameCount >= startFrame) {
            canvas.save();
            float factor = 0;
            //首先:放大！
            if (frameCount < shrinkEndFrame) {
                // Frames 0–23 grow linearly; frame 10, for example, gives 0.0093333 and frame 23
                // gives 0.0214667.
                factor = scaleStep * (frameCount - startFrame);
            }
            //中间:保持！
            else if(frameCount < (shrinkEndFrame + holdFrames)){
                // Frames 24–26 hold at 24 × 0.00093333 + 0.0093333 = 0.0317333.
                factor = scaleStep * (shrinkEndFrame - startFrame);
                factor += holdScale;
            }
            //之后继续放大！
            else{
                // From frame 27 the factor jumps by a second hold amount and grows again, so frame
                // 27 gives 0.0224 + 0.0186667 = 0.0410667.
                factor = scaleStep * (shrinkEndFrame - startFrame);
                factor += holdScale * 2;
                factor += scaleStep * (frameCount - shrinkEndFrame - holdFrames);
            }
            factor +=1;
            // The 1 added just before makes the factor a multiplier about the canvas centre, so
            // frame 0 draws at its natural size.
            canvas.scale(factor, factor, canvasWidth / 2f, canvasHeight / 2f);
        }
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameCount) {
        if(frameCount >= startFrame) {
            canvas.restore();
        }
    }

}
