/*
 * Opens the photo outwards from the vertical centre line during the appear frames. Each frame
 * gives the PathEraser two rectangles covering the parts outside the open strip, then draws a
 * white band outside each opening edge. beforeDraw and afterDraw share the appear-frame test, so
 * the eraser's two calls pair.
 */
package com.android.anima.scene.transition5;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AnimationMath;

/**
 * 单色双向: during the appear frames the photo opens out from the vertical centre line to both
 * sides, a white band leading each opening edge.
 */
public class OneColorDoubleAdapter extends AniDecorateAdapter {
    private final PathEraser eraser;
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Interpolator interpolator = new LinearInterpolator();
    private float bandWidth;

    public OneColorDoubleAdapter(AnimationStep step) {
        super(step);
        eraser = new PathEraser(step);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(Color.WHITE);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // bandWidth is derived from canvasWidth after super.initOnce has run.
        bandWidth = AnimationMath.scaleHeight(40f, canvasWidth);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            eraser.beforeDraw(canvas, paint, frame);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (frame >= aniDrawable.getAppearFrameCount()) {
            return;
        }
        // half is the open half-width and grows linearly. Example: canvasWidth 1080 with 30 appear
        // frames at frame 14 gives half 270, so x 270 to 810 shows, with bands just outside 270
        // and 810; the last appear frame gives half 540 and empty erase rectangles.
        float half = canvasWidth / 2f * interpolator.getInterpolation((frame + 1f) / aniDrawable.getAppearFrameCount());
        Path left = new Path();
        left.addRect(0, 0, canvasWidth / 2f - half, canvasHeight, Path.Direction.CW);
        Path right = new Path();
        right.addRect(canvasWidth / 2f + half, 0, canvasWidth, canvasHeight, Path.Direction.CW);
        eraser.addErasePath(left);
        eraser.addErasePath(right);
        eraser.afterDraw(canvas, paint, frame);
        canvas.drawRect(canvasWidth / 2f - half - bandWidth, 0, canvasWidth / 2f - half, canvasHeight, bandPaint);
        canvas.drawRect(canvasWidth / 2f + half, 0, canvasWidth / 2f + half + bandWidth, canvasHeight, bandPaint);
    }
}
