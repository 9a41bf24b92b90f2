/*
 * Ends a step by covering the canvas with white in two 13-frame stages, timed from the step's
 * total frame count and drawn after content each frame. startFrame is total - 30, so the cover
 * completes 4 frames before the end. For example, a 100-frame step runs stage one on frames
 * 70..82, stage two on 83..95, and holds full white on 96..99. If the total is below 30,
 * startFrame is negative and the sequence is already underway at frame 0.
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 先是右上和左下两个矩形纵向展开，
 * 然后左上和右下两个矩形横向展开，最终铺满画布
 **/
public class SplitRectDecorator extends AniDecorateAdapter {

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int splitFrames;

    private int startFrame;

    private AccelerateDecelerateInterpolator interpolator;

    public SplitRectDecorator(AnimationStep light) {
        super(light);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        this.splitFrames = 13;
        interpolator = new AccelerateDecelerateInterpolator();

        startFrame = light.getTotalFrame() - 2 * splitFrames - 4;
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentDradFrameIndex) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {


        if (currentFrame >= startFrame) {

            int localFrame = currentFrame - startFrame;


            if (localFrame < splitFrames) {

                // Height grows to half the canvas; the +1 makes localFrame 12 reach exactly
                // canvasHeight / 2.
                float value = canvasHeight * interpolator.getInterpolation(
                        ((float) localFrame + 1) / splitFrames) / 2;

                // The top-right rectangle grows down from the top edge; the bottom-left one grows
                // up from the bottom edge.
                canvas.drawRect(canvasWidth / 2, 0, canvasWidth, value,
                        fillPaint);

                canvas.drawRect(0, canvasHeight - value, canvasWidth / 2, canvasHeight,
                        fillPaint);

            } else {

                // The first pair stays at full size through stage two and after it.
                canvas.drawRect(canvasWidth / 2, 0, canvasWidth, canvasHeight / 2,
                        fillPaint);

                canvas.drawRect(0, canvasHeight / 2, canvasWidth / 2, canvasHeight,
                        fillPaint);

                if (localFrame < splitFrames * 2) {

                    // Rebased to 1..13 within stage two.
                    localFrame = localFrame - splitFrames + 1;

                    float value = canvasWidth * interpolator.getInterpolation(
                            localFrame / (float) splitFrames) / 2;

                    // The top-left rectangle grows rightward from x = 0 and the bottom-right one
                    // grows leftward from the right edge, each up to the vertical centre line.
                    canvas.drawRect(0, 0, value, canvasHeight / 2,
                            fillPaint);

                    canvas.drawRect(canvasWidth - value, canvasHeight / 2, canvasWidth, canvasHeight,
                            fillPaint);

                } else {
                    // With all four quadrants filled, the canvas is entirely white.
                    canvas.drawRect(0, 0, canvasWidth / 2, canvasHeight / 2,
                            fillPaint);

                    canvas.drawRect(canvasWidth / 2, canvasHeight / 2, canvasWidth, canvasHeight,
                            fillPaint);

                }

            }
        }
    }
}
