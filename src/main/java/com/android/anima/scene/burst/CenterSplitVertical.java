/*
 * Splits the decorated content along the vertical axis, like the horizontal variant. During the
 * appear frames, draw paints the poxyAdapter content twice, shifted up and down, and pairs each
 * copy with a PathEraser rectangle whose edge lies on the horizontal centre line. It then paints
 * three orange bands beyond each moving edge. After the appear frames the content is drawn once,
 * unshifted.
 */
package com.android.anima.scene.burst;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

/**
 * 中间上下切割特效
 */
public class CenterSplitVertical extends AniDecorateAdapter {
    private float barSize;

    private PathEraser clipper = new PathEraser();
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private int[] colors;

    public CenterSplitVertical(AnimationStep aniStep) {
        super(aniStep);
        int baseColor = Color.parseColor("#FE8E00");
        // Three shades: the full base colour, then alpha arguments of 65% and 20% of 255.
        colors = new int[]{baseColor, BitmapEffects.withAlpha(baseColor, 165.75f), BitmapEffects.withAlpha(baseColor, 51f)};

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The solid band is barSize*(1 + fraction) tall and each fainter band barSize*(1 - fraction).
     * At fraction 0 all are barSize, at 0.5 they are 1.5 and 0.5 barSize, and at 1 only a solid
     * band of 2*barSize remains on each side.
     */
    private void drawSplitBarsVertical(Canvas canvas, float barOffset, float fraction) {
        float centerY = canvasHeight / 2f;

        float offsetTop = (centerY - barOffset);
        float barHeightTop = barSize * (1 + fraction);
        float barOffsetTop = barSize * (1 - fraction);

//      上边Bar的绘制
        fillPaint.setColor(colors[0]);
        canvas.drawRect(0, offsetTop - barHeightTop, canvasWidth, offsetTop, fillPaint);
        fillPaint.setColor(colors[1]);
        canvas.drawRect(0, offsetTop - barHeightTop - barOffsetTop, canvasWidth, offsetTop - barHeightTop, fillPaint);
        fillPaint.setColor(colors[2]);
        canvas.drawRect(0, offsetTop - barHeightTop - 2 * barOffsetTop, canvasWidth, offsetTop - barHeightTop - barOffsetTop, fillPaint);


        // The lower bands mirror the upper ones, starting at canvasHeight/2 + barOffset and
        // growing downward with the same heights.
        float offsetBottom = canvasHeight / 2f;
        offsetBottom = (offsetBottom + barOffset);
//      下边Bar的绘制
        fillPaint.setColor(colors[0]);
        canvas.drawRect(0, offsetBottom, canvasWidth, offsetBottom + barHeightTop, fillPaint);
        fillPaint.setColor(colors[1]);
        canvas.drawRect(0, offsetBottom + barHeightTop, canvasWidth, offsetBottom + barHeightTop + barOffsetTop, fillPaint);
        fillPaint.setColor(colors[2]);
        canvas.drawRect(0, offsetBottom + barHeightTop + barOffsetTop, canvasWidth, offsetBottom + barHeightTop + 2 * barOffsetTop, fillPaint);

    }

    protected Paint fillPaint;

    @Override
    public void draw(Canvas canvas, Paint paint, int aniStep) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }

        if (aniStep < aniDrawable.getAppearFrameCount()) {
            float fraction = interpolator.getInterpolation(aniStep / (float) (aniDrawable.getAppearFrameCount() - 1));
            // Goes from 0 to canvasHeight/2, the distance each edge moves away from the centre
            // line.
            float drawOffset = (1 * canvasHeight * fraction) / 2;


            if (poxyAdapter != null) {

                canvas.save();
                // For any drawOffset, the rectangle added below starts at screen y =
                // canvasHeight/2, cutting the upper copy at the centre.
                canvas.translate(0, canvasHeight / 2f - drawOffset);
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                clipper.addEraseRect(new RectF(0, drawOffset, canvasWidth, canvasHeight));
                clipper.endErase(canvas);
                canvas.restore();


                canvas.save();
                // Mirror shift: this copy's rectangle always ends at screen y = canvasHeight/2.
                canvas.translate(0, -(canvasHeight / 2f - drawOffset));
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                clipper.addEraseRect(new RectF(0, 0, canvasWidth, canvasHeight - drawOffset));
                clipper.endErase(canvas);
                canvas.restore();


                // Drawn after both restores, so the bands sit in unshifted screen coordinates on
                // top of both copies.
                drawSplitBarsVertical(canvas, drawOffset, fraction);

            }
        } else {
            if (poxyAdapter != null) {
                poxyAdapter.draw(canvas, paint, aniStep);
            }
        }

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        barSize = getRealHeight(40);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int aniStep) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int aniStep) {

    }
}
