/*
 * Runs two wipe passes over two steps, choosing what to draw from the frame index and sharing one
 * PathEraser and a white separator line. The constructor crosses its arguments: the firstStep
 * parameter is stored in secondStep, and the secondStep parameter in firstStep. firstStep alone
 * shows before frame 6, and a leftward stripe draws it over frames 6 to 59. secondStep is drawn
 * whole from frame 6 to 35, then by a rightward stripe over frames 36 to 72. Nothing is drawn from
 * frame 73.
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

public class SlideWipeTwo extends AniDecorateAdapter {
    private AnimationStep secondStep;
    private AnimationStep firstStep;
    private LinearInterpolator interpolator;
    private Paint linePaint;
    private PathEraser eraser;
    private int firstPhaseStart;
    private int secondPhaseStart;
    private int secondPhaseEnd;
    private int firstPhaseEnd;

    // Adjustable parameters
    private float stripeRatio = 0.30f;    // Slant of the stripe relative to width
    /**
     * This is the horizontal offset between the top and bottom ends of the rightward stripe, as a
     * share of the width.
     */
    private float slantRatio = 0.30f;

    public SlideWipeTwo(AnimationStep origin,
                        AnimationStep firstStep,
                        AnimationStep secondStep) {
        super(origin);
        this.secondStep = firstStep;
        this.firstStep = secondStep;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        eraser = new PathEraser();
        interpolator = new LinearInterpolator();

        // Key frame progression
        firstPhaseStart = 36;
        // Each pass's progress reaches exactly 1 on its end value minus one.
        secondPhaseStart = 6;
        secondPhaseEnd = 60;
        firstPhaseEnd = 73;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint canvasPaint, int index) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint canvasPaint, int index) {
        // Frames 0 to 5 draw only firstStep.
        if (index < secondPhaseStart) {
            firstStep.drawAdapter(canvas, canvasPaint, index);
            return;
        }

        if (index >= firstPhaseEnd) {
            return;
        }

        if (index >= firstPhaseStart) {
            // progress = (index - 35) / 37, so startX goes from about 0 to W, and endX stays 0.3W
            // ahead, ending at 1.3W.
            float progress = interpolator.getInterpolation(
                    (float) (index - firstPhaseStart + 1) / (firstPhaseEnd - firstPhaseStart));

            float startX = canvasWidth * (progress);
            float endX = startX + canvasWidth * slantRatio;

            eraser.beginErase(canvas);

            // The path covers the region left of the line, where secondStep is drawn.
            Path path = new Path();
            path.moveTo(endX, 0);
            path.lineTo(startX, canvasHeight);
            path.lineTo(0, canvasHeight);
            path.lineTo(0, 0);
            path.close();

            secondStep.drawAdapter(canvas, canvasPaint, index);
            eraser.addErasePath(path);

            eraser.endErase(canvas);

            canvas.drawLine(endX, 0, startX, canvasHeight, linePaint);
        }

        // Frames 60 to 72 draw only the rightward stripe pass.
        if (index >= secondPhaseEnd) {
            return;
        }

        // Until the rightward pass starts, secondStep is drawn whole as the base layer.
        if (index < firstPhaseStart) {
            secondStep.drawAdapter(canvas, canvasPaint, index);
        }

        // progress = (index - 5) / 54. At 0.5, startX = 0.35W and endX = 0.65W; at 1 they are
        // -0.3W and 0.
        float progress = interpolator.getInterpolation((float) (index - secondPhaseStart + 1) / (secondPhaseEnd - secondPhaseStart));

        float startX = canvasWidth - canvasWidth * (1 + stripeRatio) * (progress);
        float stripeWidth = stripeRatio * canvasWidth;
        float endX = startX + stripeWidth;

        eraser.beginErase(canvas);

        // The path covers the region right of the stripe line, where firstStep is drawn on top.
        Path path = new Path();
        path.moveTo(startX, 0);
        path.lineTo(endX, canvasHeight);
        path.lineTo(canvasWidth, canvasHeight);
        path.lineTo(canvasWidth, 0);
        path.close();

        eraser.addErasePath(path);

        firstStep.drawAdapter(canvas, canvasPaint, index);

        eraser.endErase(canvas);

        canvas.drawLine(startX, 0, endX, canvasHeight, linePaint);
    }

    /**
     * The line's stroke width comes from getMinSideWidth(3) and is set here, after super.initOnce.
     */
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        linePaint.setStrokeWidth(getMinSideWidth(3));
    }

    /**
     * Destroys and drops both child steps; repeated calls do nothing, but afterDraw must not run
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (secondStep != null) {
            secondStep.onDestroy();
            secondStep = null;
        }

        if (firstStep != null) {
            firstStep.onDestroy();
            firstStep = null;
        }
    }
}
