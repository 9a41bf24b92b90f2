/*
 * Wraps an animation step and draws it as four horizontal bands that jitter left and right against
 * each other. Each frame, drawSlice draws the wrapped step four times, each copy translated and
 * given the rects outside its own band, with bands split at one, two and three quarters of the
 * area between the two scaled margins. The shift is offsetUnit / 2 times a keyframe value picked
 * by frame progress, and alternates sign from band to band.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class SlideSplitDecorate extends AniDecorateAdapter {
    private DayLayoutConfig sceneLayout;
    private SliceInterpolator interpolator;
    private float offsetUnit;

    private PathEraser clipHelper = new PathEraser();
    private RectF lowerRect1;
    private RectF upperRect1;
    private RectF lowerRect2;
    private RectF upperRect2;
    private RectF lowerRect3;
    private RectF upperRect3;


    public SlideSplitDecorate(AnimationStep aniDrawable,DayLayoutConfig sceneLayout) {
        super(aniDrawable);
        this.sceneLayout = sceneLayout;
        interpolator = new SliceInterpolator();
    }

    // Maps progress to a fixed keyframe table instead of a smooth curve.
    class SliceInterpolator implements Interpolator {
        /**
         * 25 samples in the range -1 to 1; each becomes the multiplier of offsetUnit / 2, and its
         * sign sets which way bands 1 and 3 move.
         */
        public float[] keyframes = {
                -0.1f, -0.1f, 0.4f, 0.9f, 0.98f, 0.96f, 0.95f, 0.94f, // 0 - 7
                -0.84f, -1, -0.96f, -0.96f, -0.05f, 0.3f, 0.7f, 0.9f, // 8 - 15
                0.98f, 0.98f, 0.96f, -0.15f, -0.85f, -1, -1, -0.97f, // 16 - 23
                -0.94f}; // 24

        public SliceInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Input is turned into an index by truncation: 0.5 maps to index 12, and both 1 and
            // anything above 1 give the last entry.
            if (input > 1) {
                return keyframes[keyframes.length - 1];
            }
            return keyframes[(int) (input * (keyframes.length - 1))];
        }
    }

    private void drawSlice(int index, float dx, Canvas canvas, Paint mPaint, int frame) {
        canvas.save();
        canvas.translate(dx, 0);
        clipHelper.beginErase(canvas);
        if (poxyAdapter != null) {
            poxyAdapter.draw(canvas, mPaint, frame);
        }
        switch (index) {
            case 1:
                clipHelper.addEraseRect(lowerRect1);
                break;
            case 2:
                clipHelper.addEraseRect(upperRect1);
                clipHelper.addEraseRect(lowerRect2);
                break;
            case 3:
                clipHelper.addEraseRect(upperRect2);
                clipHelper.addEraseRect(lowerRect3);
                break;
            case 4:
                clipHelper.addEraseRect(upperRect3);
                break;
            default:
                break;
        }
        clipHelper.endErase(canvas);
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, int frame) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }
        beforeDraw(canvas, mPaint, frame);
        // Example: with 24 appear frames, frame 11 gives progress 0.5 and f -0.05; frames from 23
        // on hold at -0.94.
        float f = interpolator.getInterpolation((frame + 1f) / aniDrawable.getAppearFrameCount());
        drawSlice(1, offsetUnit / 2 * f, canvas, mPaint, frame);
        drawSlice(2, -offsetUnit / 2 * f, canvas, mPaint, frame);
        drawSlice(3, offsetUnit / 2 * f, canvas, mPaint, frame);
        drawSlice(4, -offsetUnit / 2 * f, canvas, mPaint, frame);
        afterDraw(canvas, mPaint, frame);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float marginLeft = getRealHeight(sceneLayout.iconHeight);
        float marginTop = getRealHeight(sceneLayout.iconWidth);
        float initHeight = canvasHeight - marginLeft - marginTop;
        // Width of the content fitted to the area's height, so the largest shift is half of it:
        // contentWidth 600, contentHeight 1200 and an 850 area give 425 and at most 212.5 pixels.
        offsetUnit = sceneLayout.contentWidth * initHeight / sceneLayout.contentHeight;

        float y1 = marginLeft + initHeight / 4;
        // Each rect spans the full canvas width and reaches the canvas edge, so the rects for a
        // copy cover the whole canvas outside its band even when shifted.
        lowerRect1 = new RectF(0, y1, canvasWidth, canvasHeight);
        upperRect1 = new RectF(0, 0, canvasWidth, y1);

        float y2 = marginLeft + initHeight / 2;
        lowerRect2 = new RectF(0, y2, canvasWidth, canvasHeight);
        upperRect2 = new RectF(0, 0, canvasWidth, y2);

        float y3 = marginLeft + initHeight * 3 / 4;
        lowerRect3 = new RectF(0, y3, canvasWidth, canvasHeight);
        upperRect3 = new RectF(0, 0, canvasWidth, y3);
    }
}
