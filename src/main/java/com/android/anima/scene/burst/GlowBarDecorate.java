/*
 * Slides the decorated content in from the right during its appear frames, with three blurred bars
 * of fading opacity trailing its left edge. beforeDraw saves and translates the canvas before the
 * content is drawn. afterDraw then paints the bars in that same translated space and restores.
 * Both use the same frame test, so each save is matched by one restore.
 */
package com.android.anima.scene.burst;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

public class GlowBarDecorate extends AniDecorateAdapter {

    /**
     * Full-opacity bar colour; secondColor and thirdColor are the same hue at 30% and 15% alpha.
     */
    private int baseColor;

    private int secondColor;

    private int thirdColor;

    /**
     * Bar widths are only set in initOnce, so they stay zero until the first initialisation.
     */
    private float firstBarWidth;
    private float secondBarWidth;
    private float thirdBarWidth;
    private float tailWidth;

    private DecelerateInterpolator interpolator;
    protected Paint barPaint;
    /**
     * Frames before this one give progress 0, holding the content at its farthest offset.
     */
    private int startFrame;

    public GlowBarDecorate(AnimationStep aniDrawable) {
        super(aniDrawable);
        baseColor = Color.parseColor("#FE8E00");
        secondColor = BitmapEffects.withAlpha(baseColor, 255 * 0.3f);//30%
        thirdColor = BitmapEffects.withAlpha(baseColor, 255 * 0.15f);//15%
        interpolator = new DecelerateInterpolator();
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        startFrame = 2;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int number) {
        if (number < aniDrawable.getAppearFrameCount()) {
            barPaint.setColor(baseColor);
            // The mask filter stays on the paint, so all three bars below are blurred.
            barPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));//设置模糊程度
            // Bars sit at negative x, left of the content's origin, and move with it because the
            // canvas is still translated.
            canvas.drawRect(new RectF(-firstBarWidth, 0, 0, canvasHeight), barPaint);
            barPaint.setColor(secondColor);
            canvas.drawRect(new RectF(-firstBarWidth - secondBarWidth, 0, -firstBarWidth, canvasHeight), barPaint);
            barPaint.setColor(thirdColor);
            canvas.drawRect(new RectF(-firstBarWidth - secondBarWidth - thirdBarWidth, 0, -firstBarWidth - secondBarWidth, canvasHeight), barPaint);
            canvas.restore();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int number) {
        if (number < aniDrawable.getAppearFrameCount()) {
            // The division is only reached when number is at least startFrame and below the appear
            // count, so the divisor is at least 1. With 12 appear frames, frame 2 gives 1/10 and
            // frame 11 gives 10/10 = 1, so the slide ends on the last appear frame.
            float progress = number < startFrame ? 0 : interpolator.getInterpolation((float) (number - startFrame + 1) / (aniDrawable.getAppearFrameCount() - startFrame));
            canvas.save();
            float offsetX = firstBarWidth + secondBarWidth + thirdBarWidth + tailWidth;
            // At progress 0 the shift is the bars' total width plus the tail; at progress 1 it is
            // zero.
            canvas.translate(offsetX * (1 - progress), 0);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        firstBarWidth = getRealWidth(100);
        secondBarWidth = getRealWidth(120);
        thirdBarWidth = getRealWidth(50);
        tailWidth = getRealWidth(30);
    }
}
