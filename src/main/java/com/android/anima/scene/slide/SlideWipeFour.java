/*
 * Layers three wipe passes over two steps, choosing what to draw from the frame index and sharing
 * one PathEraser and one white line paint. The constructor's firstStep becomes the front step and
 * its secondStep becomes the behind step. Before frame 3 only the behind step shows. A leftward
 * stripe draws the front step over frames 24 to 84, a downward diagonal redraws it over frames 13
 * to 59, and a wide leftward stripe draws the behind step on top over frames 3 to 68. From frame
 * 85 nothing is drawn, and initOnce must run first to size the line.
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

public class SlideWipeFour extends AniDecorateAdapter {
    private AnimationStep animationStepFront;
    private AnimationStep animationStepBehind;
    private Paint linePaint;
    private LinearInterpolator interpolator;
    private PathEraser eraser;

    // Adjustable parameters
    private float stripeRatio = 0.30f;    // Slant of the stripe relative to width
    /**
     * At progress 0 the last stripe's bottom end starts 0.12 width past the right edge.
     */
    private float trailRatio = 0.12f;     // Trailing stripe ratio
    /**
     * The last stripe's top end travels 1.7 widths, from the right edge to 0.7 width past the left
     * edge.
     */
    private float leadRatio = 0.70f;      // Leading stripe ratio
    private float slantRatio = 0.12f;     // Slant ratio
    private float heightRatio = 0.3f;     // Overshoot relative to height

    // Phase timing
    private int initialEnd;
    private int firstPhaseStart;
    private int firstPhaseEnd;
    private int secondPhaseStart;
    private int finalEnd;
    private int midPhaseEnd;

    public SlideWipeFour(AnimationStep origin,
                         AnimationStep firstStep,
                         AnimationStep secondStep) {
        super(origin);
        this.animationStepFront = firstStep;
        this.animationStepBehind = secondStep;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        eraser = new PathEraser();
        interpolator = new LinearInterpolator();

        // These are frame boundaries; each pass's progress reaches exactly 1 on its end value
        // minus one.
        initialEnd = 3;
        firstPhaseStart = 24;
        firstPhaseEnd = 85;
        secondPhaseStart = 13;
        midPhaseEnd = 60;
        finalEnd = 69;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint canvasPaint, int index) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint canvasPaint, int index) {
        // Frames 0 to 2 draw only the behind step.
        if (index < initialEnd) {
            // Initial frame
            animationStepBehind.drawAdapter(canvas, canvasPaint, index);
            return;
        }

        if (index >= firstPhaseEnd) {
            return;
        }

        if (index >= firstPhaseStart) {
            // progress = (index - 23) / 61, so stripeStart falls from about W to -0.3W, and
            // stripeEnd, 0.3W to its right, finishes at the left edge.
            float progress = interpolator.getInterpolation(
                    (float) (index - firstPhaseStart + 1) / (firstPhaseEnd - firstPhaseStart));

            float stripeStart = canvasWidth - (1 + stripeRatio) * canvasWidth * progress;
            float stripeWidth = stripeRatio * canvasWidth;
            float stripeEnd = stripeStart + stripeWidth;

            eraser.beginErase(canvas);

            Path path = new Path();
            path.moveTo(stripeStart, 0);
            path.lineTo(stripeEnd, canvasHeight);
            // Early in the pass stripeEnd exceeds the width, up to about 1.3W; then the
            // bottom-right corner is skipped and the path closes along the right edge.
            if (stripeEnd < canvasWidth) {
                path.lineTo(canvasWidth, canvasHeight);
            }
            path.lineTo(canvasWidth, 0);
            path.close();

            eraser.addErasePath(path);
            animationStepFront.drawAdapter(canvas, canvasPaint, index);

            eraser.endErase(canvas);

            canvas.drawLine(stripeStart, 0, stripeEnd, canvasHeight, linePaint);
        } else {
            // Frames 3 to 23 draw the front step whole.
            animationStepFront.drawAdapter(canvas, canvasPaint, index);
        }

        // This runs on frames 13 to 59; for frames 13 to 23 the front step is drawn a second time
        // here with no path added to the eraser.
        if (index >= secondPhaseStart && index < midPhaseEnd) {
            // progress = (index - 12) / 47, so the line's left end runs from 0 to 1.3H and its
            // right end from -0.12H to H.
            float progress = interpolator.getInterpolation(
                    (float) (index - secondPhaseStart + 1) / (midPhaseEnd - secondPhaseStart));

            float topSplashY = (1 + heightRatio) * canvasHeight * progress;
            float bottomSplashY = (1 + slantRatio) * canvasHeight * progress - slantRatio * canvasHeight;

            Path path = new Path();
            path.moveTo(0, topSplashY);
            path.lineTo(canvasWidth, bottomSplashY);
            if (bottomSplashY > 0) {
                path.lineTo(canvasWidth, 0);
            }
            path.lineTo(0, 0);
            path.close();

            eraser.beginErase(canvas);

            animationStepFront.drawAdapter(canvas, canvasPaint, index);

            // The diagonal's path reaches the eraser only once the stripe pass has started at
            // frame 24.
            if (index >= firstPhaseStart) {
                eraser.addErasePath(path);
            }

            eraser.endErase(canvas);
            canvas.drawLine(0, topSplashY, canvasWidth, bottomSplashY, linePaint);
        }

        // From frame 69 the last stripe pass is done.
        if (index >= finalEnd) {
            return;
        }

        // progress = (index - 2) / 66. At 0.5 the stripe's top is at -0.35W and its bottom at
        // 0.56W; at 1 they reach -0.7W and 0.
        float progress = interpolator.getInterpolation(
                (float) (index - initialEnd + 1) / (finalEnd - initialEnd));
        float stripeStart = canvasWidth - (1 + leadRatio) * canvasWidth * progress;
        float stripeEnd = (1 + trailRatio) * canvasWidth * (1 - progress);

        eraser.beginErase(canvas);

        Path path = new Path();
        path.moveTo(stripeStart, 0);
        path.lineTo(stripeEnd, canvasHeight);
        if (stripeEnd < canvasWidth) {
            path.lineTo(canvasWidth, canvasHeight);
        }
        path.lineTo(canvasWidth, 0);
        path.close();

        eraser.addErasePath(path);

        // The behind step is drawn last, so inside this pass it sits above the front step.
        animationStepBehind.drawAdapter(canvas, canvasPaint, index);

        eraser.endErase(canvas);
        canvas.drawLine(stripeStart, 0, stripeEnd, canvasHeight, linePaint);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        linePaint.setStrokeWidth(getMinSideWidth(3));
    }

    /**
     * Destroys and drops both child steps; the null checks make a repeated call do nothing, but
     * afterDraw must not run afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationStepFront != null) {
            animationStepFront.onDestroy();
            animationStepFront = null;
        }

        if (animationStepBehind != null) {
            animationStepBehind.onDestroy();
            animationStepBehind = null;
        }
    }
}
