/*
 * Combines three wipe passes over two steps by frame index, with each pass using its own
 * PathEraser and a white line drawn on every moving edge. Before frame 6 only the first step
 * shows, and from frame 75 nothing is drawn. In between, a diagonal with a curved speed draws the
 * second step over frames 26 to 71, and a falling diagonal draws it again over frames 21 to 66.
 * The second step is also drawn whole before frame 26, and a leftward stripe draws the first step
 * on top over frames 6 to 74. initOnce sets the stroke width and the slant sizes these passes
 * read, so it must run before afterDraw.
 */
package com.android.anima.scene.slide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.CubicBezierInterpolator;

public class SlideWipeThree extends AniDecorateAdapter {
    private AnimationStep secondStep;
    private AnimationStep firstStep;
    private PathEraser eraserThird;
    private PathEraser eraserFirst;
    private PathEraser eraserSecond;
    private Paint linePaint;
    private LinearInterpolator interpolator;

    private int firstEnd;
    private int firstPhaseStart;
    private int secondPhaseEnd;
    private int secondPhaseStart;
    private int finalEnd;
    private int initialEnd;
    /**
     * trailWidth, slantOffset and slantHeight stay 0 until initOnce fills them.
     */
    private float trailWidth;
    private float slantOffset;
    private float slantHeight;

    public SlideWipeThree(AnimationStep origin,
                          AnimationStep secondStep,
                          AnimationStep firstStep) {
        super(origin);
        this.secondStep = secondStep;
        this.firstStep = firstStep;

        eraserFirst = new PathEraser();
        eraserSecond = new PathEraser();
        eraserThird = new PathEraser();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        interpolator = new LinearInterpolator();

        AccelerateInterpolator addInterpolator = new AccelerateInterpolator();
        DecelerateInterpolator deInterpolator = new DecelerateInterpolator();

        // For a pass from start s to end e, progress is (index - s + 1) / (e - s), which reaches
        // exactly 1 on frame e - 1.
        initialEnd = 6;
        finalEnd = 75;
        secondPhaseStart = 21;
        secondPhaseEnd = 67;
        firstPhaseStart = 26;
        firstEnd = 72;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint canvasPaint, int index) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint canvasPaint, int index) {
        if (index < initialEnd) {
            // Before the transition starts
            firstStep.drawAdapter(canvas, canvasPaint, index);
            return;
        }

        // The early return already ensures the lower bound, so this only limits the passes to
        // frames before 75.
        if (index >= initialEnd && index < finalEnd) {
            if (index >= firstPhaseStart && index < firstEnd) {
                // The linear progress drives the line's bottom end, and progress1, from the cubic
                // Bezier curve, drives its right end.
                float progress = interpolator.getInterpolation(
                        (float) (index - firstPhaseStart + 1) / (firstEnd - firstPhaseStart));

                CubicBezierInterpolator cubicDeInterpolator = new CubicBezierInterpolator(0.14f, 0.71f, 0.89f, 0.87f);
                float progress1 = cubicDeInterpolator.getInterpolation(
                        (float) (index - firstPhaseStart + 1) / (firstEnd - firstPhaseStart));

                // startX runs from about 0.25W to W; topY is -1.8H when progress1 is 0 and H when
                // it is 1.
                float startX = canvasWidth * 0.25f + progress * 0.75f * canvasWidth;
                float topY = -1.8f * canvasHeight + canvasHeight * 2.8f * progress1;

                eraserFirst.beginErase(canvas);

                secondStep.drawAdapter(canvas, canvasPaint, index);

                Path path = new Path();
                path.moveTo(canvasWidth, topY);
                path.lineTo(startX, canvasHeight);
                path.lineTo(0, canvasHeight);
                path.lineTo(0, 0);
                // While topY is 0 or above the canvas, the top-right corner is left out and the
                // path closes straight back to the line's right end.
                if (topY > 0) {
                    path.lineTo(canvasWidth, 0);
                }
                path.close();

                eraserFirst.addErasePath(path);
                eraserFirst.endErase(canvas);

                canvas.drawLine(startX, canvasHeight, canvasWidth, topY, linePaint);
            }

            if (index >= secondPhaseStart && index < secondPhaseEnd) {
                // progress = (index - 20) / 46. bottomY runs up to 1.9H, since slantHeight is
                // 0.9H, and topY runs from -slantOffset to H.
                float progress = interpolator.getInterpolation(
                        (float) (index - secondPhaseStart + 1) / (secondPhaseEnd - secondPhaseStart));

                float bottomY = progress * (slantHeight + canvasHeight);
                float topY = -slantOffset + (canvasHeight + slantOffset) * progress;

                eraserSecond.beginErase(canvas);

                secondStep.drawAdapter(canvas, canvasPaint, index);

                Path path = new Path();
                path.moveTo(0, bottomY);
                path.lineTo(canvasWidth, topY);
                if (topY > 0) {
                    path.lineTo(canvasWidth, 0);
                }
                path.lineTo(0, 0);
                path.close();

                // Frames 21 to 25 run this eraser pair with no path added.
                if (index >= firstPhaseStart) {
                    eraserSecond.addErasePath(path);
                }

                eraserSecond.endErase(canvas);
                canvas.drawLine(0, bottomY, canvasWidth, topY, linePaint);
            }

            // Frames 6 to 25 draw the second step whole as the base layer.
            if (index < firstPhaseStart) {
                secondStep.drawAdapter(canvas, canvasPaint, index);
            }

            // progress = (index - 5) / 69, so startX runs from W to -0.7W and endX from W +
            // trailWidth to 0. At 0.5 they are -0.35W and half of W + trailWidth.
            float progress = interpolator.getInterpolation(
                    (float) (index - initialEnd + 1) / (finalEnd - initialEnd));
            float startX = canvasWidth - 1.7f * canvasWidth * progress;
            float endX = (canvasWidth + trailWidth) * (1 - progress);

            eraserThird.beginErase(canvas);

            // The first step is drawn last, above both second-step passes.
            firstStep.drawAdapter(canvas, canvasPaint, index);

            Path path = new Path();
            path.moveTo(startX, 0);
            path.lineTo(endX, canvasHeight);
            path.lineTo(canvasWidth, canvasHeight);
            path.lineTo(canvasWidth, 0);
            path.close();

            eraserThird.addErasePath(path);
            eraserThird.endErase(canvas);

            canvas.drawLine(startX, 0, endX, canvasHeight, linePaint);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        linePaint.setStrokeWidth(getMinSideWidth(3));
        // These sizes are computed after super.initOnce and read by every later afterDraw call.
        trailWidth = getRealWidth(30f);
        slantHeight = canvasHeight * 0.90f;
        slantOffset = getRealWidth(10f);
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
