/*
 * Animates two extra layers over the decorated slide with two crossing, white-edged wipes on a
 * fixed schedule. Until frame 6 only the second layer shows. From frame 6 to 72, the second layer,
 * drawn last, is cut away from the bottom by a nearly horizontal edge that rises and tilts. The
 * first layer stays whole until frame 24 and is then cut away from the left by a slanted edge
 * moving right. Each layer is drawn between beginErase and endErase of its own PathEraser, and the
 * edge offsets depend on canvas size and are set in initOnce.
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

public class SlideTwoAdapter extends AniDecorateAdapter{
    private AnimationStep firstAdapter, secondAdapter;
    private PathEraser firstPathPainter, secondPathPainter;
    private Paint strokePaint;
    private LinearInterpolator interpolator;
    /**
     * Set in initOnce: heightOffset is 0.46 of canvas height, widthOffset 0.48 of canvas width,
     * and slantWidth is getRealWidth(20); until then they hold the float default of zero.
     */
    private float slantWidth, widthOffset, heightOffset;
    private int startFrame, splitFrame, endFrame;

    public SlideTwoAdapter(AnimationStep drawable, AnimationStep firstAdapter, AnimationStep secondAdapter){
        super(drawable);
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;

        new PathEraser();
        firstPathPainter = new PathEraser();
        secondPathPainter = new PathEraser();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        interpolator = new LinearInterpolator();
        startFrame = 6;
        endFrame = 73;
        splitFrame = 24;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int tick) {

        if (tick < startFrame) {
            // only the second layer is shown
            this.secondAdapter.drawAdapter(canvas, paint, tick);
        } else if (tick >= startFrame && tick < endFrame) {

            // rate = (tick - 23) / 49 reaches 1 at tick 72. The top endpoint goes to 1.48W and the
            // bottom one from -slantWidth to W, so at tick 40 (rate about 0.35) the top sits near
            // 0.51W and the part left of the edge is erased.
            if (tick >= splitFrame) {
                float rate = interpolator.getInterpolation((float) (tick - splitFrame + 1) / (endFrame - splitFrame));
                float rightMoveRightStart = (widthOffset + canvasWidth) * rate;
                float leftMoveRightStart = (canvasWidth + slantWidth) * rate - slantWidth;

                firstPathPainter.beginErase(canvas);
                firstAdapter.drawAdapter(canvas, paint, tick);

                Path path = new Path();

                path.moveTo(rightMoveRightStart, 0);
                path.lineTo(leftMoveRightStart, canvasHeight);
                // The bottom-left corner is added only once the bottom endpoint has entered the
                // canvas.
                if (leftMoveRightStart > 0) {
                    path.lineTo(0, canvasHeight);
                }

                path.lineTo(0, 0);
                path.close();

                firstPathPainter.addErasePath(path);
                firstPathPainter.endErase(canvas);

                canvas.drawLine(rightMoveRightStart, 0, leftMoveRightStart,
                        canvasHeight, strokePaint);
            }

            // Before splitFrame the first layer is drawn whole, beneath the second layer.
            if (tick < splitFrame) {
                firstAdapter.drawAdapter(canvas, paint, tick);
            }

            // The second layer's wipe spans startFrame to endFrame with rate = (tick - 5) / 67.
            // The edge's left end rises from y = H to 0 and its right end from H to -0.46H, so at
            // tick 40 (rate about 0.52) they sit near 0.48H and 0.24H; the region below the edge
            // is erased.
            float rate = interpolator.getInterpolation((float) (tick - startFrame + 1) / (endFrame - startFrame));
            float rightMoveLeftStart = canvasHeight - canvasHeight * rate;
            float leftMoveLeftStart = canvasHeight - (canvasHeight + heightOffset) * rate;

            secondPathPainter.beginErase(canvas);
            secondAdapter.drawAdapter(canvas, paint, tick);

            Path path = new Path();
            path.moveTo(0, rightMoveLeftStart);
            path.lineTo(canvasWidth, leftMoveLeftStart);
            path.lineTo(canvasWidth, canvasHeight);
            path.lineTo(0, canvasHeight);
            path.close();
            secondPathPainter.addErasePath(path);
            secondPathPainter.endErase(canvas);

            canvas.drawLine(0, rightMoveLeftStart, canvasWidth, leftMoveLeftStart,
                    strokePaint);
        }

    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        strokePaint.setStrokeWidth(getMinSideWidth(3));

        heightOffset = canvasHeight * 0.46f;
        widthOffset = canvasWidth * 0.48f;
        slantWidth = getRealWidth(20);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both extra layers are destroyed with this adapter and their fields cleared, so a second
        // onDestroy skips them.
        if(firstAdapter!=null){
            firstAdapter.onDestroy();
            firstAdapter = null;
        }

        if(secondAdapter!=null){
            secondAdapter.onDestroy();
            secondAdapter = null;
        }

    }
}
