/*
 * Plays an opening split on the content drawn by poxyAdapter. For the first getAppearFrameCount()
 * frames, draw paints that content twice, each copy shifted sideways and paired with a rectangle
 * in the shared PathEraser whose edge sits on the vertical centre line. The two copies part left
 * and right as the interpolated fraction goes from 0 to 1, and orange bands are then painted
 * outside each moving edge. Later frames draw the content once, unchanged.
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
 * 中间左右切割特效
 */
public class CenterSplitHorizontal extends AniDecorateAdapter {
    private float barSize;

    private PathEraser clipper = new PathEraser();
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private int[] colors;

    public CenterSplitHorizontal(AnimationStep aniStep) {
        super(aniStep);
        int baseColor = Color.parseColor("#FF9A00");
        // The alpha arguments 165.75, 51 and 25.5 are 65%, 20% and 10% of 255, stepping down from
        // the full base colour.
        colors = new int[]{baseColor, BitmapEffects.withAlpha(baseColor, 165.75f), BitmapEffects.withAlpha(baseColor, 51f), BitmapEffects.withAlpha(baseColor, 255f * 0.1f)};

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Paints four bands per side, running outward from x = centerX - barOffset and x = centerX +
     * barOffset. The solid band is barSize*(1.6 - 0.3*fraction) wide and each fainter band
     * barSize*(1 - fraction), so at fraction 0.5 they are 1.45 and 0.5 barSizes, and at 1 the
     * fainter bands have zero width.
     */
    private void drawSplitBars(Canvas canvas, float barOffset, float fraction) {
        float centerX = canvasWidth / 2f;

        //left side
        float offsetLeft = (centerX - barOffset);
        float barOffsetLeft = barSize * (1 - fraction);
        float barSizeLeft = barSize * (1.6f - fraction * 0.3f);

        fillPaint.setColor(colors[0]);
        canvas.drawRect(offsetLeft - barSizeLeft, 0, offsetLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[1]);
        canvas.drawRect(offsetLeft - barSizeLeft - barOffsetLeft, 0, offsetLeft - barSizeLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[2]);
        canvas.drawRect(offsetLeft - barSizeLeft - 2 * barOffsetLeft, 0, offsetLeft - barSizeLeft - barOffsetLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[3]);
        canvas.drawRect(offsetLeft - barSizeLeft - 3 * barOffsetLeft, 0, offsetLeft - barSizeLeft - 2 * barOffsetLeft, canvasHeight, fillPaint);


        // The right side mirrors the left and reuses the left widths, so both sides stay the same
        // size.
        float offsetRight = canvasWidth / 2f;
        offsetRight = (offsetRight + barOffset);
//      右边Bar的绘制
        fillPaint.setColor(colors[0]);
        canvas.drawRect(offsetRight, 0, offsetRight + barSizeLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[1]);
        canvas.drawRect(offsetRight + barSizeLeft, 0, offsetRight + barSizeLeft + barOffsetLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[2]);
        canvas.drawRect(offsetRight + barSizeLeft + barOffsetLeft, 0, offsetRight + barSizeLeft + 2 * barOffsetLeft, canvasHeight, fillPaint);
        fillPaint.setColor(colors[3]);
        canvas.drawRect(offsetRight + barSizeLeft + 2 * barOffsetLeft, 0, offsetRight + barSizeLeft + 3 * barOffsetLeft, canvasHeight, fillPaint);

    }

    protected Paint fillPaint;

    @Override
    public void draw(Canvas canvas, Paint paint, int aniStep) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }

        if (aniStep < aniDrawable.getAppearFrameCount()) {
            // Maps step 0 to 0 and the last appear frame to 1; with 11 appear frames, step 5 gives
            // 5/10 = 0.5, which the interpolator keeps at 0.5.
            float fraction = interpolator.getInterpolation(aniStep / (float) (aniDrawable.getAppearFrameCount() - 1));
            // Each edge travels from the centre (offset 0) to its own side of the canvas (offset
            // canvasWidth/2).
            float drawOffset = (1 * canvasWidth * fraction) / 2;


            if (poxyAdapter != null) {

                canvas.save();
                // For every drawOffset, this shift places the rectangle added below at screen x
                // from canvasWidth/2 onward, so this copy is cut at the centre line.
                canvas.translate(canvasWidth / 2f - drawOffset, 0);
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                clipper.addEraseRect(new RectF(drawOffset, 0, canvasWidth, canvasHeight));
                clipper.endErase(canvas);
                canvas.restore();


                canvas.save();
                // Mirror shift: this copy's rectangle always ends at screen x = canvasWidth/2.
                canvas.translate(-canvasWidth / 2f + drawOffset, 0);
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                clipper.addEraseRect(new RectF(0, 0, canvasWidth - drawOffset, canvasHeight));
                clipper.endErase(canvas);
                canvas.restore();

                // Called after both restores, so the bands use unshifted screen coordinates and
                // are painted over both copies.
                drawSplitBars(canvas, drawOffset, fraction);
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
        // Set here rather than in the constructor, because drawSplitBars reads it only after draw
        // has run initOnce.
        barSize = getRealWidth(60);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int aniStep) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int aniStep) {

    }
}
