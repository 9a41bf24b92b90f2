/*
 * Wraps an animation step so that during its appear frames the upper and lower halves of the
 * canvas slide together vertically. Each of those frames draws the wrapped step twice through
 * drawSlice, each copy translated and given one half-canvas rect for the eraser; from
 * appearFrameCount on the step draws once unchanged. initOnce runs lazily on the first draw to set
 * both rects.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.CubicBezierInterpolator;

public class VerticalSplitDecorate extends AniDecorateAdapter {
    RectF lowerRect;
    RectF upperRect;
    private CubicBezierInterpolator easing;

    public VerticalSplitDecorate(AnimationStep aniDrawable){
        super(aniDrawable);
    }
    PathEraser clipHelper = new PathEraser();
    private void  drawSlice(int index, float dy, Canvas canvas, Paint mPaint, int frame) {
        canvas.save();
        canvas.translate(0, dy);
        clipHelper.beginErase(canvas);
        if(poxyAdapter!=null) {
            poxyAdapter.draw(canvas, mPaint, frame);
        }
        switch (index){
            case 1:
                clipHelper.addEraseRect(lowerRect);
                break;
            case 2:
                clipHelper.addEraseRect(upperRect);
                break;
            default:break;
        }
        clipHelper.endErase(canvas);
        canvas.restore();
    }
    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, int frame) {
        if(!isInit) {
            isInit = true;
            initOnce(canvas);
        }
        beforeDraw(canvas,mPaint,frame);
        if(frame<aniDrawable.getAppearFrameCount()) {
            easing = new CubicBezierInterpolator(0.00f,1.01f,0.51f,0.91f);
            // Progress uses frame + 1, so the last appear frame reaches an input of 1.
            float s = easing.getInterpolation((float) (frame+1) / aniDrawable.getAppearFrameCount());

            // Halves start half a canvas apart and close in as the easing reaches 1.
            s = (1-s)*canvasHeight/2;
            // Example: canvasHeight 1000 and an eased value of 0.6 give s 200, so the copy given
            // lowerRect moves up 200 and the copy given upperRect moves down 200.
            drawSlice(1,-s,canvas,mPaint,frame);
            drawSlice(2,s,canvas,mPaint,frame);
        }else{
            if(poxyAdapter!=null) {
                poxyAdapter.draw(canvas, mPaint, frame);
            }
        }
        afterDraw(canvas, mPaint, frame);
    }
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Both halves split at the canvas midline and span the full width.
        lowerRect =new RectF(0,canvasHeight/2f,canvasWidth,canvasHeight);
        upperRect =new RectF(0,0,canvasWidth,canvasHeight/2f);
    }
}
