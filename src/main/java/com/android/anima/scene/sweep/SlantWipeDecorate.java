/*
 * Reveals the decorated step during its first getAppearFrameCount() frames with a slanted wipe.
 * beforeDraw opens a PathEraser session, so the content drawn between the two calls falls inside
 * it. afterDraw passes the not-yet-revealed polygon beyond a moving slanted edge to the eraser,
 * closes the session and strokes the edge in white. Both methods test the same frame condition, so
 * every opened session is closed on the same frame. Direction 0 reveals from left to right, and
 * direction 1 mirrors it.
 */
package com.android.anima.scene.sweep;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.CubicBezierInterpolator;

public class SlantWipeDecorate extends AniDecorateAdapter {

    /**
     * Fraction of canvas width the edge's ends extend beyond the sides. It is what slants the edge
     * while it moves.
     */
    private float slant = 0.06f;
    private int direction;
    private PathEraser clipper;
    private Paint strokePaint;

    public SlantWipeDecorate(AnimationStep drawable, int direction) {
        super(drawable);
        this.direction = direction;
        clipper = new PathEraser();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < aniDrawable.getAppearFrameCount()) {
            clipper.beginErase(canvas);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < aniDrawable.getAppearFrameCount()) {
            CubicBezierInterpolator toLeftTop = new CubicBezierInterpolator(.66f, 1.02f, .68f, .13f);
            CubicBezierInterpolator toRightBottom = new CubicBezierInterpolator(.42f, .91f, .82f,
                    .46f);
            // Both curves take (frameIndex + 1) / appearFrames, so the final appear frame uses
            // full progress. The top and bottom ends move on different curves.
            float topProgress = toLeftTop.getInterpolation(
                    (frameIndex + 1f) / (float) aniDrawable.getAppearFrameCount());
            float progress = toRightBottom.getInterpolation(
                    (frameIndex + 1f) / (float) aniDrawable.getAppearFrameCount());
            // The bottom progress is scaled here and again inside the bottomX formulas. With width
            // 1000 and bottom curve value v, direction 0 gives bottomX = -60 + 1123.6·v, while
            // topX = 1060·t for top curve value t.
            progress = progress * (slant + 1);
            float topX = 0, bottomX = 0;
            Path path = new Path();
            switch (direction) {
                case 0:
                    // Direction 0 erases from the edge to a right-hand boundary at (1 +
                    // slant)·width. As the edge moves right, the erased part shrinks.
                    topX = canvasWidth * (1 + slant) * topProgress;
                    bottomX = -slant * canvasWidth + canvasWidth * (1 + slant) * progress;
                    path.moveTo(topX, 0);
                    path.lineTo(bottomX, canvasHeight);
                    path.lineTo((1 + slant) * canvasWidth, canvasHeight);
                    path.lineTo((1 + slant) * canvasWidth, 0);
                    path.close();
                    break;
                case 1:
                    // Direction 1 mirrors this: x is measured from the right side, and the erased
                    // part extends to -slant·width on the left.
                    topX = canvasWidth - canvasWidth * (1 + slant) * topProgress;
                    bottomX = canvasWidth - (canvasWidth * (1 + slant) * progress +
                            (-slant * canvasWidth));
                    path.moveTo(topX, 0);
                    path.lineTo(bottomX, canvasHeight);
                    path.lineTo(-slant * canvasWidth, canvasHeight);
                    path.lineTo(-slant * canvasWidth, 0);
                    path.close();
                    break;
                default:

                    break;
            }
            clipper.addErasePath(path);
            clipper.endErase(canvas);
            // Stroked after endErase so the edge line is not erased.
            canvas.drawLine(topX, 0, bottomX, canvasHeight, strokePaint);
        }
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Stroke width comes from getMinSideWidth, so it scales with the canvas and needs the
        // canvas size known in initOnce.
        strokePaint.setStrokeWidth(getMinSideWidth(3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
