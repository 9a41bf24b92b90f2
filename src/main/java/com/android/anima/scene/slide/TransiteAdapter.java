/*
 * Reveals the decorated drawable during its appear frames by erasing a shrinking region bounded by
 * a moving straight edge, with a white line drawn along that edge. beforeDraw calls beginErase and
 * afterDraw adds the path and calls endErase. Both calls sit under the same tick test, so they are
 * opened and closed as a pair. The transition type picks one of six edge motions. After the appear
 * frames the adapter draws nothing.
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

public class TransiteAdapter extends AniDecorateAdapter{
    /**
     * Index of the edge motion; SlideSceneBuilder passes the trailing number of the transition
     * factor type.
     */
    private int transitionType;

    private Paint strokePaint;
    private PathEraser pathPainter;
    private LinearInterpolator interpolator;

    /**
     * Fractions of canvas size: overlapRatio is the edge's fixed lean in cases 0, 1 and 3, while
     * slopeRatio and offsetRatio set the extra travel and overshoot in cases 2, 4 and 5.
     */
    private float overlapRatio = .3f, slopeRatio = .3f, offsetRatio = .05f;//斜率

    public TransiteAdapter(AnimationStep drawable, int styleType){
        super(drawable);
        this.transitionType = styleType;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        pathPainter = new PathEraser();
        interpolator = new LinearInterpolator();

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int tick) {
        if (tick < aniDrawable.getAppearFrameCount()) {

            // The +1 makes rate reach 1 on the last appear frame; with 20 appear frames, tick 9
            // gives rate 0.5. Each case runs its edge from (left, top) to (right, bottom), and at
            // rate 1 the erased region lies outside the canvas.
            float rate = interpolator.getInterpolation((float) (tick + 1) / aniDrawable.getAppearFrameCount());

            float left = 0, top = 0, right = 0, bottom = 0;
            Path path = new Path();

            switch (transitionType) {
                case 0:// 直线，两个端点向右
                    // The edge leans left by 0.3W and moves right; at rate 0.5 it runs from 0.65W
                    // at the top to 0.35W at the bottom, and the part right of it is erased.
                    left = (canvasWidth * (1 + overlapRatio)) * rate;
                    top = 0;
                    right = left - canvasWidth * overlapRatio;
                    bottom = canvasHeight;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    path.lineTo(canvasWidth, canvasHeight);
                    // The top-right corner is needed only while the top endpoint is inside the
                    // canvas.
                    if (left < canvasWidth) {
                        path.lineTo(canvasWidth, top);
                    }
                    path.close();
                    break;
                case 1:// 直线，两个端点向左
                    // Mirror of case 0: the edge moves left with its bottom 0.3W right of its top,
                    // and the part left of it is erased.
                    left = canvasWidth - (canvasWidth * (1 + overlapRatio)) * rate;
                    right = left + canvasWidth * overlapRatio;
                    top = 0;
                    bottom = canvasHeight;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    path.lineTo(0, canvasHeight);
                    if (left > 0) {
                        path.lineTo(0, 0);
                    }
                    path.close();
                    break;
                case 2:
                    // The top end travels from W to -0.3W while the bottom end travels from 1.05W
                    // to 0, so the edge's lean changes during the move; the part left of it is
                    // erased.
                    left = canvasWidth - (canvasWidth * (1 + slopeRatio)) * rate;
                    top = 0;
                    right = (canvasWidth * (1 + offsetRatio)) * (1 - rate);
                    bottom = canvasHeight;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    path.lineTo(0, canvasHeight);
                    if (left > 0) {
                        path.lineTo(0, top);
                    }
                    path.close();
                    break;
                case 3:
                    // Like case 1, but the top end sits 0.3W right of the bottom end, so the edge
                    // leans the other way.
                    right = canvasWidth - (canvasWidth * (1 + overlapRatio)) * rate;
                    bottom = canvasHeight;
                    left = overlapRatio * canvasWidth + right;
                    top = 0;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    if (right > 0) {
                        path.lineTo(0, canvasHeight);
                    }
                    path.lineTo(0, 0);
                    path.close();
                    break;
                case 4:
                    left = 0;
                    // A nearly horizontal edge: its left end rises from y = 1.05H to 0, and its
                    // right end sits higher by 0.05H plus up to 0.25H more, ending at -0.3H. The
                    // region above is erased, so the drawable appears from the bottom up.
                    top = canvasHeight
                            * (offsetRatio + 1) * (1 - rate);
                    right = canvasWidth;
                    bottom = top - canvasHeight * offsetRatio - canvasHeight
                            * (slopeRatio - offsetRatio) * rate;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    if (bottom > 0) {
                        path.lineTo(canvasWidth, 0);
                    }
                    path.lineTo(0, 0);
                    path.close();
                    break;
                case 5:
                    // The top end runs from 0 to 1.3W and the bottom end from -0.05W to W, so the
                    // lean grows from 0.05W to 0.3W as the edge moves right; the part right of it
                    // is erased.
                    left = (canvasWidth * (1 + slopeRatio)) * rate;
                    right = -canvasWidth * offsetRatio + (1 + offsetRatio)
                            * canvasWidth * rate;
                    top = 0;
                    bottom = canvasHeight;
                    path.moveTo(left, top);
                    path.lineTo(right, bottom);
                    path.lineTo(canvasWidth, canvasHeight);
                    if (left < canvasWidth) {
                        path.lineTo(canvasWidth, top);
                    }
                    path.close();
                    break;
            }

            // For a type outside 0 to 5 the path stays empty and the line shrinks to a point at
            // the origin.
            pathPainter.addErasePath(path);
            pathPainter.endErase(canvas);
            // white line along the moving edge
            canvas.drawLine(left, top, right, bottom, strokePaint);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int tick) {
        if (tick < aniDrawable.getAppearFrameCount()) {
            pathPainter.beginErase(canvas);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        strokePaint.setStrokeWidth(getMinSideWidth(3));
    }
}
