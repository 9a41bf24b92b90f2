/*
 * Animates two extra layers over the decorated slide with slanted, white-edged wipes on a fixed
 * frame schedule. The start layer shows alone at first. From frame 12, an edge moving left cuts it
 * away from the right across the main drawable's appear frames. The end layer, drawn before it,
 * stays whole until frame 27; a second edge then sweeps it off to the left by frame 85. Each wipe
 * draws its layer between beginErase and endErase of its own PathEraser, with the region right of
 * the edge as the erase path.
 */
package com.android.anima.scene.slide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class SlideThreeAdapter extends AniDecorateAdapter{
    private AnimationStep endAdapter, startAdapter;
    private Paint strokePaint;
    private PathEraser firstPathPainter, secondPathPainter;
    private LinearInterpolator interpolator;
    /**
     * Fractions of canvas width: leftRatio and rightRatio set how far past the canvas the end
     * layer's edge starts and ends, and overlapRatio is the horizontal lean of the start layer's
     * edge.
     */
    private float leftRatio = 0.1f, rightRatio = 0.46f, overlapRatio = .3f;
    /**
     * Set in the constructor: startFrame 12, splitFrame 27, endFrame 86, and midFrame as 12 plus
     * the main drawable's appear frames, so with 20 appear frames the start layer's wipe finishes
     * at tick 31.
     */
    private int startFrame, splitFrame, midFrame, endFrame;

    public SlideThreeAdapter(AnimationStep drawable, AnimationStep endAdapter, AnimationStep startAdapter){
        super(drawable);

        this.endAdapter = endAdapter;
        this.startAdapter = startAdapter;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        firstPathPainter = new PathEraser();
        secondPathPainter = new PathEraser();
        interpolator = new LinearInterpolator();
        startFrame = 12;
        midFrame = drawable.getAppearFrameCount() + startFrame;
        splitFrame = 27;
        endFrame = 86;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int tick) {

        if (tick < startFrame) {
            // only the start layer is shown
            this.startAdapter.drawAdapter(canvas, paint, tick);

        } else if (tick < endFrame) {
            // Before splitFrame the end layer is drawn whole, and the start layer is drawn over it
            // further down.
            if (tick < splitFrame) {
                this.endAdapter.drawAdapter(canvas, paint, tick);
            }
            if (tick >= splitFrame) {
                // slanted edge sweeps the end layer away to the left
                float rate = interpolator.getInterpolation((float) (tick - splitFrame + 1) / (endFrame - splitFrame));
                float baseStartX = (1 + leftRatio) * canvasWidth;
                float rightMoveStart = baseStartX * (1 - rate);
                float leftMoveEnd = canvasWidth - (1 + rightRatio) * canvasWidth * rate;

                firstPathPainter.beginErase(canvas);

                Path path = new Path();
                path.moveTo(leftMoveEnd, 0);
                path.lineTo(rightMoveStart, canvasHeight);
                // The bottom-right corner is added only once the bottom endpoint is inside the
                // canvas; before that the edge itself already lies past it.
                if (rightMoveStart < canvasWidth) {
                    path.lineTo(canvasWidth, canvasHeight);
                }
                path.lineTo(canvasWidth, 0);
                path.close();

                endAdapter.drawAdapter(canvas, paint, tick);

                firstPathPainter.addErasePath(path);
                firstPathPainter.endErase(canvas);

                canvas.drawLine(leftMoveEnd, 0, rightMoveStart, canvasHeight, strokePaint);
            }

            // The bottom endpoint goes from W to -0.3W and the top stays 0.3W to its right, so at
            // rate 1 the top reaches 0 and the erase path covers the whole canvas.
            if (tick < midFrame) {
                float rate = interpolator.getInterpolation((float) (tick - startFrame + 1) / (midFrame - startFrame));
                float rightMoveStart = canvasWidth - (1 + overlapRatio) * canvasWidth * rate;
                float leftMoveEnd = overlapRatio * canvasWidth + rightMoveStart;

                secondPathPainter.beginErase(canvas);

                startAdapter.drawAdapter(canvas, paint, tick);

                Path path = new Path();

                path.moveTo(leftMoveEnd, 0);
                path.lineTo(rightMoveStart, canvasHeight);
                path.lineTo(canvasWidth, canvasHeight);
                // The top-right corner is needed only while the top endpoint is still inside the
                // canvas.
                if (leftMoveEnd < canvasWidth) {
                    path.lineTo(canvasWidth, 0);
                }

                secondPathPainter.addErasePath(path);
                secondPathPainter.endErase(canvas);

                canvas.drawLine(leftMoveEnd, 0, rightMoveStart, canvasHeight, strokePaint);
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        strokePaint.setStrokeWidth(getMinSideWidth(3));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter destroys both extra layers along with itself and clears the fields; the null
        // checks make a repeated onDestroy harmless.
        if(endAdapter!=null){
            endAdapter.onDestroy();
            endAdapter = null;
        }
        if(startAdapter!=null){
            startAdapter.onDestroy();
            startAdapter = null;
        }

    }
}
