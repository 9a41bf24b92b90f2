/*
 * Draws a two-pass wipe over two steps, choosing what to draw only from the frame index. Both
 * passes share one PathEraser and one white line paint. Before frame 6 only the first step shows.
 * A slanted stripe pass draws the first step over frames 6 to 67, and a diagonal pass draws the
 * second step over frames 40 to 85, so the two passes overlap during frames 40 to 67. From frame
 * 86 this class draws nothing, and initOnce must run before drawing so the line has its stroke
 * width.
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

public class SlideWipeFive extends AniDecorateAdapter {
    private AnimationStep secondStep;
    private AnimationStep firstStep;
    private Paint linePaint;
    private LinearInterpolator interpolator;
    private PathEraser eraser;

    // Adjustable parameters
    private float stripeRatio = 0.30f;    // Slant of the stripe relative to width
    /**
     * At progress 0 the diagonal's right end starts 0.12 of the height above the top edge.
     */
    private float slantRatio = 0.12f;     // Slant ratio
    /**
     * At progress 1 the diagonal's left end reaches 1.3 times the height, so it has left the
     * canvas.
     */
    private float heightRatio = 0.3f;     // Overshoot relative to height

    // Phase timing
    private int initialEnd;
    private int secondPhaseEnd;
    private int firstPhaseStart;
    private int firstPhaseEnd;

    public SlideWipeFive(AnimationStep origin,
                         AnimationStep secondStep,
                         AnimationStep firstStep) {
        super(origin);
        this.secondStep = secondStep;
        this.firstStep = firstStep;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);

        eraser = new PathEraser();
        interpolator = new LinearInterpolator();

        // Each pass from start s to end e uses progress (index - s + 1) / (e - s), which reaches
        // exactly 1 on frame e - 1.
        initialEnd = 6;
        secondPhaseEnd = 68;
        firstPhaseStart = 40;
        firstPhaseEnd = 86;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint canvasPaint, int index) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint canvasPaint, int index) {
        // Frames 0 to 5 show only the first step, with no wipe.
        if (index < initialEnd) {
            // Initial frame
            firstStep.drawAdapter(canvas, canvasPaint, index);
            return;
        }

        // From frame 86 both passes are over.
        if (index >= firstPhaseEnd) {
            return;
        }

        if (index >= firstPhaseStart) {
            // Casting the numerator makes this a float division; the + 1 gives 1/46 on frame 40
            // and exactly 1 on frame 85.
            float progress = interpolator.getInterpolation(
                    (float) (index - firstPhaseStart + 1) / (firstPhaseEnd - firstPhaseStart));

            float topSplashY = (1 + heightRatio) * canvasHeight * progress;
            // Example: at progress 0.5 the top end is 0.65H and the bottom end is 0.44H; at
            // progress 1 they are 1.3H and H.
            float bottomSplashY = (1 + slantRatio) * canvasHeight * progress - slantRatio * canvasHeight;

            Path path = new Path();
            path.moveTo(0, topSplashY);
            path.lineTo(canvasWidth, bottomSplashY);
            // While bottomSplashY is 0 or negative (up to frame 44) the path is a triangle through
            // the top-left corner; after that it also takes the top-right corner.
            if (bottomSplashY > 0) {
                path.lineTo(canvasWidth, 0);
            }
            path.lineTo(0, 0);
            path.close();

            eraser.beginErase(canvas);

            secondStep.drawAdapter(canvas, canvasPaint, index);
            eraser.addErasePath(path);
            eraser.endErase(canvas);
            canvas.drawLine(0, topSplashY, canvasWidth, bottomSplashY, linePaint);
        } else {
            // Frames 6 to 39 draw the second step whole, under the first step's stripe pass.
            secondStep.drawAdapter(canvas, canvasPaint, index);
        }

        if (index >= secondPhaseEnd) {
            return;
        }

        // progress = (index - 5) / 62, so stripeEnd runs from about 0 to 1.3W and stripeStart
        // stays 0.3W behind it, reaching the right edge on frame 67.
        float progress = interpolator.getInterpolation(
                (float) (index - initialEnd + 1) / (secondPhaseEnd - initialEnd));
        float stripeEnd = (1 + stripeRatio) * canvasWidth * progress;
        float stripeStart = stripeEnd - stripeRatio * canvasWidth;

        eraser.beginErase(canvas);

        // The path covers everything left of the slanted stripe line.
        Path path = new Path();
        path.moveTo(stripeEnd, 0);
        path.lineTo(stripeStart, canvasHeight);
        path.lineTo(0, canvasHeight);
        path.lineTo(0, 0);
        path.close();

        eraser.addErasePath(path);

        firstStep.drawAdapter(canvas, canvasPaint, index);

        eraser.endErase(canvas);
        canvas.drawLine(stripeEnd, 0, stripeStart, canvasHeight, linePaint);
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
     * Destroys and drops both child steps; the null checks make a repeated call do nothing, but
     * afterDraw must not run afterwards.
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
