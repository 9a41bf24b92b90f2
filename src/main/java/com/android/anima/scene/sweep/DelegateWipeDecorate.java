/*
 * Draws a second animation step (the delegate) over the decorated step and then wipes it away
 * behind a slanted moving edge. Before startFrame the delegate is drawn whole. During the wipe
 * window it is drawn inside a PathEraser session, the region above a line from (0, leftY) to
 * (canvasWidth, rightY) is passed to the eraser, and a white stroke marks that edge. From
 * startFrame + wipeFrameCount on, the delegate is no longer drawn. initOnce sizes the stroke from
 * the canvas, and onDestroy releases the delegate.
 */
package com.android.anima.scene.sweep;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.CubicBezierInterpolator;

public class DelegateWipeDecorate extends AniDecorateAdapter {


    /**
     * Fraction of canvas height the right end of the edge starts above the top. With height 1000
     * and both curves at v, leftY = 1060·v and rightY = -60 + 1060·v.
     */
    private float slant = 0.06f;
    private AnimationStep delegate;
    private PathEraser clipper;
    private Paint strokePaint;
    private int startFrame;
    private int wipeFrameCount;

    /**
     * @param delegate drawable which be inserted to the wipe effect result
     */
    public DelegateWipeDecorate(AnimationStep drawable, AnimationStep delegate) {
        super(drawable);
        this.delegate = delegate;
        clipper = new PathEraser();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        // The wipe covers frames 105 to 178, and the delegate is absent from frame 179 on.
        startFrame = 105;
        wipeFrameCount = 74;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
    }



    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (delegate != null) {
            // Before the wipe starts the delegate is shown in full and nothing is erased.
            if (frameIndex < startFrame) {
                delegate.draw(canvas, paint, frameIndex);
            } else if (frameIndex < startFrame + wipeFrameCount && frameIndex >= startFrame) {
                CubicBezierInterpolator leftInterpolator = new CubicBezierInterpolator(.66f, 1.02f,
                        .68f,
                        .13f);
                CubicBezierInterpolator rightInterpolator = new CubicBezierInterpolator(.42f, .91f,
                        .82f,
                        .46f);
                float leftY;
                float rightY;
                // The argument runs from 1/74 on frame 105 to 74/74 on frame 178, so the last wipe
                // frame uses full progress. Two different curves give the edge's ends different
                // speeds, which changes its tilt as it falls.
                leftY = canvasHeight * (slant + 1) * leftInterpolator.getInterpolation(
                        (frameIndex - startFrame + 1f) / wipeFrameCount);
                rightY = -slant * canvasHeight + canvasHeight * (slant + 1) *
                        rightInterpolator.getInterpolation(
                        (frameIndex - startFrame + 1f) / wipeFrameCount);
                // The erase session opens before the delegate is drawn so that only the delegate's
                // pixels fall under the erased region.
                clipper.beginErase(canvas);
                delegate.draw(canvas, paint, frameIndex);
                Path path = new Path();
                // While the right end is still above the canvas, the area above the edge is a
                // triangle closed along rightY. Otherwise it must also take in the canvas's top
                // corners.
                if (rightY < 0) {
                    path.moveTo(canvasWidth, rightY);
                    path.lineTo(0, rightY);
                    path.lineTo(0, leftY);
                } else {
                    path.moveTo(canvasWidth, rightY);
                    path.lineTo(canvasWidth, 0);
                    path.lineTo(0, 0);
                    path.lineTo(0, leftY);
                }
                path.close();
                clipper.addErasePath(path);
                clipper.endErase(canvas);
                // Stroked after endErase so that the edge line itself is not erased.
                canvas.drawLine(0, leftY, canvasWidth, rightY, strokePaint);
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Stroke width comes from getMinSideWidth, so it scales with the canvas and needs the
        // canvas size known in initOnce.
        strokePaint.setStrokeWidth(getMinSideWidth(3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            // The delegate is destroyed with this decorator and cleared, so later afterDraw calls
            // skip it.
            delegate.onDestroy();
            delegate = null;
        }
    }

}
