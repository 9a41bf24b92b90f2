/*
 * Runs two wipe passes over two steps, choosing what to draw from the frame index and sharing one
 * PathEraser and a white separator line. The first step alone shows before frame 21. A leftward
 * slanted stripe then draws the first step over frames 21 to 85, and a rising diagonal draws the
 * second step over frames 36 to 87. Before frame 36 the second step is drawn whole beneath the
 * stripe pass, and from frame 88 nothing is drawn.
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

public class SlideWipeOne extends AniDecorateAdapter {
    private AnimationStep secondStep;
    private AnimationStep firstStep;
    private LinearInterpolator interpolator;
    private Paint linePaint;
    private PathEraser eraser;
    private int secondPhaseStart;
    private int firstPhaseStart;
    private int firstPhaseEnd;
    private int secondPhaseEnd;

    // Adjustable parameters
    private float stripeRatio = 0.30f; // Slant of the stripe relative to width
    /**
     * The diagonal's right end rises 1.36 heights, from the bottom edge to 0.36H above the top.
     */
    private float tiltRatio = 0.36f;
    /**
     * The diagonal's left end starts 0.1 height above the bottom edge and rises to the top.
     */
    private float edgeRatio = 0.10f;

    public SlideWipeOne(AnimationStep origin,
                        AnimationStep second,
                        AnimationStep first) {
        super(origin);
        this.firstStep = first;
        this.secondStep = second;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        eraser = new PathEraser();
        interpolator = new LinearInterpolator();

        // Frame stages
        secondPhaseStart = 21;
        secondPhaseEnd = 86;
        // The diagonal pass ends two frames after the stripe pass.
        firstPhaseEnd = 88;
        firstPhaseStart = 36;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint canvasPaint, int index) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint canvasPaint, int index) {
        // Frames 0 to 20 draw only the first step.
        if (index < secondPhaseStart) {
            firstStep.drawAdapter(canvas, canvasPaint, index);
            return;
        }

        if (index >= firstPhaseEnd) {
            return;
        }

        if (index >= firstPhaseStart) {
            // progress = (index - 35) / 52. At 0.5 topY = 0.32H and bottomY = 0.45H; at 1 they
            // reach -0.36H and 0.
            float progress = interpolator.getInterpolation(
                    (float) (index - firstPhaseStart + 1) / (firstPhaseEnd - firstPhaseStart));
            float topY = canvasHeight - canvasHeight * (1 + tiltRatio) * progress;
            float bottomY = canvasHeight * (1 - edgeRatio) * (1 - progress);

            // The path covers the region below the diagonal.
            Path path = new Path();
            path.moveTo(0, bottomY);
            path.lineTo(canvasWidth, topY);
            path.lineTo(canvasWidth, canvasHeight);
            path.lineTo(0, canvasHeight);
            path.close();

            eraser.beginErase(canvas);
            secondStep.drawAdapter(canvas, canvasPaint, index);
            eraser.addErasePath(path);
            eraser.endErase(canvas);

            canvas.drawLine(0, bottomY, canvasWidth, topY, linePaint);
        }

        // Frames 86 and 87 draw only the diagonal pass.
        if (index >= secondPhaseEnd) {
            return;
        }

        // Until the diagonal pass starts, the second step is drawn whole here as the base layer.
        if (index < firstPhaseStart) {
            secondStep.drawAdapter(canvas, canvasPaint, index);
        }

        // progress = (index - 20) / 65, so stripeStart falls from about W to -0.3W, and stripeEnd
        // stays 0.3W to its right.
        float progress = interpolator.getInterpolation(
                (float) (index - secondPhaseStart + 1) / (secondPhaseEnd - secondPhaseStart));
        float stripeStart = canvasWidth - canvasWidth * (1 + stripeRatio) * progress;
        float stripeWidth = stripeRatio * canvasWidth;
        float stripeEnd = stripeStart + stripeWidth;

        eraser.beginErase(canvas);

        // The path covers the region right of the stripe line, where the first step is drawn.
        Path path = new Path();
        path.moveTo(stripeStart, 0);
        path.lineTo(stripeEnd, canvasHeight);
        path.lineTo(canvasWidth, canvasHeight);
        path.lineTo(canvasWidth, 0);
        path.close();

        eraser.addErasePath(path);
        firstStep.drawAdapter(canvas, canvasPaint, index);
        eraser.endErase(canvas);

        canvas.drawLine(stripeStart, 0, stripeEnd, canvasHeight, linePaint);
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
