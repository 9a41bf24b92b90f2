/*
 * Applies the mirror of the breathing zoom to the wrapped step: the scale falls from a computed
 * maximum instead of rising from 1. The per-frame growth, the hold at frames 24–26 and the two
 * jumps are computed exactly as in the enlarging version, then subtracted from that maximum.
 * beforeDraw saves and scales the canvas about its centre, and afterDraw restores it under the
 * same frame test.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Paris_Fashion_Week独有特效：呼吸收缩效果！
 */
public class ShakeScaleSmallAdapter extends AniDecorateAdapter{
    private float scaleStep ;
    private float endScale;
    private float holdScale;
    private int holdFrames;
    private int shrinkEndFrame;
    private int startFrame;
    private LinearInterpolator interpolator;

    public ShakeScaleSmallAdapter(AnimationStep animation) {
        super(animation);
        interpolator = new LinearInterpolator();
        scaleStep = 0.00093333336f;
        holdScale = 0.009333334f;
        shrinkEndFrame = 24;
        holdFrames = 3;
        startFrame = 0;
        // The maximum is fixed from the wrapped step's total frame count at construction time.
        // With 100 frames it is 1 + 0.0933333 + 0.0186667 = 1.112.
        endScale = 1f + scaleStep * animation.getTotalFrame() + holdScale * 2f;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameCount) {
        if(frameCount >= startFrame) {
            canvas.save();
            float factor = 0;
            //先线性增长！
            if (frameCount < shrinkEndFrame) {
                factor = scaleStep * (frameCount - startFrame);
            }
            //保持！
            else if(frameCount < (shrinkEndFrame + holdFrames)){
                factor = scaleStep * (shrinkEndFrame - startFrame);
                factor += holdScale;
            }
            //之后继续增长！
            else{
                factor = scaleStep * (shrinkEndFrame - startFrame);
                factor += holdScale * 2;
                factor += scaleStep * (frameCount - shrinkEndFrame - holdFrames);
            }
            //定义基础大小，然后收缩！
            factor = endScale - factor;
            // The result reduces to 1 + step × (total - frame + 3) from frame 27 onward. With 100
            // frames, frame 0 is drawn at 1.112 and frame 99 at about 1.0037, so the image never
            // quite shrinks to its natural size.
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
