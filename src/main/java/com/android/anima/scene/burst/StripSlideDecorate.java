/*
 * Reveals the decorated content as three horizontal bands, each a third of the height, which slide
 * in from the right one after another, two frames apart. For each band, draw translates the canvas
 * and draws the whole content through the eraser with the other bands' areas erased. It then
 * paints a solid strip and three fading strips trailing that band's left edge. Once the last band
 * lands, frames pass straight to the wrapped adapter. beforeDraw and afterDraw are empty because
 * draw does all the work.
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

public class StripSlideDecorate extends AniDecorateAdapter {

    private PathEraser clipper;
    private AccelerateDecelerateInterpolator interpolator;
    /**
     * Same hue at full, 65%, 20% and 10% opacity, from the band edge outward.
     */
    private int[] stripColors;
    private float stripWidth;
    private float offsetX;
    protected Paint barPaint;

    public StripSlideDecorate(AnimationStep aniDrawable) {
        super(aniDrawable);
        clipper = new PathEraser();
        interpolator = new AccelerateDecelerateInterpolator();

        int color = Color.parseColor("#FF7203");
        stripColors = new int[]{
                color,
                BitmapEffects.withAlpha(color, 255 * 0.65f),//65%
                BitmapEffects.withAlpha(color, 255 * 0.2f),//20%
                BitmapEffects.withAlpha(color, 255 * 0.1f),//10%
        };
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
    }

    private void drawStrips(Canvas canvas, float progress, float offsetY) {
        // Trailing strips narrow from stripWidth at progress 0 to half of it at progress 1; at 0.5
        // they are 0.75 of it.
        float barWidth = stripWidth * (1 - progress / 2f);
        barPaint.setColor(stripColors[0]);
        // The solid strip spans offsetX up to the band's left edge at x = 0; the faded strips
        // follow further left.
        canvas.drawRect(-offsetX, offsetY, 0, offsetY + canvasHeight / 3f, barPaint);
        barPaint.setColor(stripColors[1]);
        canvas.drawRect(-offsetX - barWidth, offsetY, -offsetX, offsetY + canvasHeight / 3f, barPaint);
        barPaint.setColor(stripColors[2]);
        canvas.drawRect(-offsetX - barWidth * 2, offsetY, -offsetX - barWidth, offsetY + canvasHeight / 3f, barPaint);
        barPaint.setColor(stripColors[3]);
        canvas.drawRect(-offsetX - barWidth * 3, offsetY, -offsetX - barWidth * 2, offsetY + canvasHeight / 3f, barPaint);
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        stripWidth = getRealWidth(40);
        offsetX = getRealWidth(110);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }

        // Without a wrapped adapter nothing is drawn at all, not even the strips.
        if (poxyAdapter == null) {
            return;
        }

        // Four extra frames cover the third band, which starts four frames late.
        int maxFrame = aniDrawable.getAppearFrameCount() + 2 * 2;
        if (frame < maxFrame) {
            // Since barWidth is at most stripWidth, the leftmost strip lies no further left than
            // -offsetX - 3*stripWidth, so a shift by this amount places the band and its strips
            // fully past the right edge.
            float maxOffset = 3 * stripWidth + offsetX + canvasWidth;
            float offsetY = 0;

            float realCount = aniDrawable.getAppearFrameCount();
            // Bands two and three lag by 2 and 4 frames. With 10 appear frames, frame 0 moves only
            // band one (0.1). Band two starts at frame 2, and band three starts at frame 4 and
            // reaches 1 at frame 13, the last frame before maxFrame. A band with zero progress is
            // skipped entirely.
            float pro1 = frame + 1 >= realCount ? 1 : interpolator.getInterpolation((frame + 1) / realCount);
            float pro2 = frame - 2 + 1 >= realCount ? 1 : frame - 2 + 1 <= 0 ? 0 : interpolator.getInterpolation(((frame - 2) + 1) / realCount);
            float pro3 = frame - 4 + 1 >= realCount ? 1 : frame - 4 + 1 <= 0 ? 0 : interpolator.getInterpolation(((frame - 4) + 1) / realCount);

            //1.显示第一部分
            if (pro1 > 0) {
                offsetY = 0;
                canvas.save();
                canvas.translate(maxOffset * (1 - pro1), 0);

                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, frame);
                // The erased rectangle is everything below the top third.
                clipper.addEraseRect(new RectF(0, canvasHeight / 3f, canvasWidth, canvasHeight));
                clipper.endErase(canvas);


                drawStrips(canvas, pro1, offsetY);

                canvas.restore();
            }


            //2.显示第二部分
            if (pro2 > 0) {
                offsetY = canvasHeight / 3f;
                canvas.save();
                canvas.translate(maxOffset * (1 - pro2), 0);

                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, frame);
                // Both thirds above and below the middle band are erased.
                clipper.addEraseRect(new RectF(0, canvasHeight * 2 / 3f, canvasWidth, canvasHeight));
                clipper.addEraseRect(new RectF(0, 0, canvasWidth, canvasHeight / 3f));
                clipper.endErase(canvas);

                drawStrips(canvas, pro2, offsetY);

                canvas.restore();
            }

            //3.显示第三部分
            if (pro3 > 0) {
                offsetY = canvasHeight * 2 / 3f;
                canvas.save();
                canvas.translate(maxOffset * (1 - pro3), 0);

                clipper.beginErase(canvas);
                poxyAdapter.draw(canvas, paint, frame);
                // Everything above the bottom third is erased.
                clipper.addEraseRect(new RectF(0, 0, canvasWidth, canvasHeight * 2 / 3f));
                clipper.endErase(canvas);

                drawStrips(canvas, pro3, offsetY);

                canvas.restore();
            }

        } else {
            // After the slide, the content draws untouched.
            poxyAdapter.draw(canvas, paint, frame);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {

    }
}
