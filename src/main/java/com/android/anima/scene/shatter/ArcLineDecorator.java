/*
 * Draws a three-phase white line transition centred on the canvas. For frames 0..20 a horizontal
 * line grows out from the centre. For frames 21..35, beforeDraw opens a mask on pathRenderer, and
 * afterDraw fills it with two growing pie sectors, closes it and draws the line rotated along with
 * the sectors' leading edges. For frames 36..59 the line shrinks back to the centre, and nothing
 * is drawn after that. beginMask and endMask use the same frame window, so each opened mask has a
 * matching close.
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathMaskLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class ArcLineDecorator extends AniDecorateAdapter {
    private PathMaskLayer pathRenderer;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateDecelerateInterpolator interpolator;

    private int lineStartFrame;

    private int arcFrames;

    private int fadeFrames;

    private RectF arcBounds;

    public ArcLineDecorator(AnimationStep light) {
        super(light);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        pathRenderer = new PathMaskLayer();

        this.interpolator = new AccelerateDecelerateInterpolator();

        this.lineStartFrame = 21;
        this.arcFrames = 15;

        this.fadeFrames = 24;

        accelerateInterpolator = new AccelerateInterpolator();

        decelerateInterpolator = new DecelerateInterpolator();
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // Stroke width comes from the base helper getMinSideWidth with 3, so it follows the canvas
        // size.
        linePaint.setStrokeWidth(getMinSideWidth(3));

        // The radius is the longer canvas side, which is larger than the centre-to-corner
        // distance, so a sector of this circle reaches every corner.
        float newRadius = canvasWidth >= canvasHeight ? canvasWidth : canvasHeight;

        arcBounds = new RectF(canvasWidth / 2 - newRadius, canvasHeight / 2 - newRadius,
                canvasWidth / 2 + newRadius, canvasHeight / 2 + newRadius);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

        if (currentFrame >= lineStartFrame) {
            if (currentFrame < lineStartFrame + arcFrames) {

                pathRenderer.beginMask(canvas, paint);
            }
        }

    }

    /**
     * 一开始，有一条横线从中心点向两侧展开
     * 然后两个半圆扇形绕着中心点旋转，横线跟着旋转
     * 最后横线向中心收缩消失
     **/
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {

        if (currentFrame < lineStartFrame) {

            // Accelerating growth: t = (frame + 1) / 21, squared. Frame 0 spans about 0.2% of the
            // width and frame 20 spans the full width.
            float newScaleX = accelerateInterpolator.getInterpolation((currentFrame + 1) / (float) lineStartFrame);

            canvas.drawLine(canvasWidth * (1 - newScaleX) / 2, canvasHeight / 2,
                    canvasWidth * (newScaleX + 1) / 2, canvasHeight / 2,
                    linePaint);

        } else {

            int rotateFrame = currentFrame - lineStartFrame;

            if (rotateFrame < arcFrames) {

                // Shifted to 1..15 so the last frame of the phase reaches the full 180 degrees.
                rotateFrame++;

                // AccelerateDecelerate easing, so the sweep is 90 degrees at the midpoint of the
                // phase.
                float newAngle = 180 * interpolator.getInterpolation(rotateFrame / (float) arcFrames);

                Path path = new Path();
                path.moveTo(canvasWidth / 2, canvasHeight / 2);

                // Starting at the centre makes arcTo join the centre to the arc, so each filled
                // path is a pie sector. With negative sweeps and Android's clockwise angles, this
                // sector grows from the left edge through the bottom, and the next grows from the
                // right edge through the top. At 180 degrees the two together cover the whole
                // circle.
                path.arcTo(arcBounds, 180, -newAngle);

                Path path2 = new Path();
                path2.moveTo(canvasWidth / 2, canvasHeight / 2);

                path2.arcTo(arcBounds, 0, -newAngle);

                pathRenderer.addMaskPath(path);
                pathRenderer.addMaskPath(path2);

                pathRenderer.endMask(canvas, paint);

                canvas.save();

                // Rotating by the same -newAngle keeps the line on the sectors' leading edges.
                canvas.rotate(-newAngle, canvasWidth / 2, canvasHeight / 2);

                // The line runs canvasHeight past each side, so its half-length, canvasWidth / 2 +
                // canvasHeight, exceeds the centre-to-corner distance and it spans the canvas at
                // any angle.
                canvas.drawLine(-canvasHeight, canvasHeight / 2,
                        canvasWidth + canvasHeight, canvasHeight / 2,
                        linePaint);

                canvas.restore();

            } else {
                rotateFrame = currentFrame - lineStartFrame - arcFrames;

                if (rotateFrame < fadeFrames) {

                    // Inverted decelerate: the line shrinks fast at first and reaches scale 0 on
                    // the last of the 24 frames.
                    float newScaleX = decelerateInterpolator.getInterpolation((rotateFrame + 1) / (float) fadeFrames);

                    newScaleX = 1 - newScaleX;

                    canvas.drawLine(canvasWidth * (1 - newScaleX) / 2, canvasHeight / 2,
                            canvasWidth * (newScaleX + 1) / 2, canvasHeight / 2,
                            linePaint);

                }

            }


        }


    }

    @Override
    public boolean isDrawProxyAdapter(int currentTrueFrame) {

        // Before the arc phase this returns false without consulting the base class.
        if(currentTrueFrame < lineStartFrame){
            return false;
        }

        return super.isDrawProxyAdapter(currentTrueFrame);
    }
}
