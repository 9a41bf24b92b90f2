/*
 * Slides the two halves of the decorated content into place from opposite sides. During the appear
 * frames, draw paints the poxyAdapter content twice: the upper-half copy shifted right and the
 * lower-half copy shifted left by the same shrinking offset. Each copy is paired with a PathEraser
 * rectangle over the other half, and three orange bars are painted on the side of each copy that
 * faces into the canvas. After the appear frames the content is drawn once, unshifted.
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
 * 上下半屏展开特效
 */
public class HalfSlideBars extends AniDecorateAdapter {
    private float barSize;

    private PathEraser clipper = new PathEraser();
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private int[] colors;

    public HalfSlideBars(AnimationStep aniStep) {
        super(aniStep);
        int baseColor = Color.parseColor("#FE8E00");
        // Full base colour, then alpha arguments of 65% and 20% of 255.
        colors = new int[]{baseColor, BitmapEffects.withAlpha(baseColor, 255 * 0.65f), BitmapEffects.withAlpha(baseColor, 255 * 0.2f)};
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Top bars sit left of x = 0 in the upper half, and bottom bars sit right of x = canvasWidth
     * in the lower half, in the caller's translated coordinates. The solid bar is 2.5*barSize wide
     * and the two fainter ones barSize each, so with barSize 40 the top bars span x from -180 to
     * 0.
     */
    private void drawSlideBars(Canvas canvas, float fraction, boolean isTop) {
        float interVal = barSize * 2.5f;
        float barSize2 = barSize;
        float barSize3 = barSize;

        if (isTop) {  //上半部展开特效
            fillPaint.setColor(colors[0]);
            canvas.drawRect(-interVal, 0, 0, canvasHeight / 2f, fillPaint);
            fillPaint.setColor(colors[1]);
            canvas.drawRect(-interVal - barSize2, 0, -interVal, canvasHeight / 2f, fillPaint);
            fillPaint.setColor(colors[2]);
            canvas.drawRect(-interVal - barSize2 - barSize3, 0, -interVal - barSize2, canvasHeight / 2f, fillPaint);
        } else {  //下半部展开特效
            fillPaint.setColor(colors[0]);
            canvas.drawRect(canvasWidth, canvasHeight / 2f, canvasWidth + interVal, canvasHeight, fillPaint);
            fillPaint.setColor(colors[1]);
            canvas.drawRect(canvasWidth + interVal, canvasHeight / 2f, canvasWidth + interVal + barSize2, canvasHeight, fillPaint);
            fillPaint.setColor(colors[2]);
            canvas.drawRect(canvasWidth + interVal + barSize2, canvasHeight / 2f, canvasWidth + interVal + barSize2 + barSize3, canvasHeight, fillPaint);
        }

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
            // Falls from canvasWidth at the first frame to 0 at the last appear frame; with 11
            // appear frames, step 5 gives fraction 0.5 and an offset of half the width.
            float drawOffset = canvasWidth * (1 - 1 * fraction);

            if (poxyAdapter != null) {

                //Top
                canvas.save();
                canvas.translate(drawOffset, 0);
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                // Rectangle over the lower half; the bottom pass below uses the upper half
                // instead.
                clipper.addEraseRect(new RectF(0, canvasHeight / 2f, canvasWidth, canvasHeight));
                clipper.endErase(canvas);
                // Bars are drawn before restore so they move with this copy's translation.
                drawSlideBars(canvas, fraction, true);
                canvas.restore();

                //Bottom
                canvas.save();
                canvas.translate(-drawOffset, 0);
                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, aniStep);
                clipper.addEraseRect(new RectF(0, 0, canvasWidth, canvasHeight / 2f));
                clipper.endErase(canvas);
                drawSlideBars(canvas, fraction, false);
                canvas.restore();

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
        // Set on the first draw through initOnce, before drawSlideBars reads it.
        barSize = getRealWidth(40);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int aniStep) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int aniStep) {

    }
}
