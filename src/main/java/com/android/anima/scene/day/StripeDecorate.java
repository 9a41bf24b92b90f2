/*
 * Wraps an animation step in a two-phase entrance. During the appear frames the content is held at
 * startScale and slides up from offsetY below to its place along an eased curve; during the next
 * stripeCount frames it shrinks by shrinkStep a frame while afterDraw tints it white and red in
 * turn. Later frames pass through untouched, and beforeDraw and afterDraw test the same frame
 * ranges so each save has one restore.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.CubicBezierInterpolator;

public class StripeDecorate extends AniDecorateAdapter {
    private DayLayoutConfig sceneLayout;
    private CubicBezierInterpolator easing;
    private int whiteColor;
    private int redColor;
    private int stripeCount = 9;
    private float offsetY;
    private float shrinkStep;
    private float startScale;

    public StripeDecorate(AnimationStep aniDrawable, DayLayoutConfig sceneLayout) {
        super(aniDrawable);
        this.sceneLayout = sceneLayout;
        new DecelerateInterpolator();
        new LinearInterpolator();
        whiteColor = BitmapEffects.withAlpha(Color.WHITE, 76.5f);
        redColor = BitmapEffects.withAlpha(Color.RED, 76.5f);
        shrinkStep = 0.03f;
        // 1 + 9 * 0.03 = 1.27, so the ninth shrink frame lands exactly on scale 1.
        startScale = 1 + stripeCount * shrinkStep;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            easing = new CubicBezierInterpolator(0.17f, 0.54f, 0.46f, 0.96f);
            float s = easing.getInterpolation((float) (frame + 1) / aniDrawable.getAppearFrameCount());
            float dy = offsetY * (1 - s);
            canvas.save();
            // Translating before scaling keeps dy in unscaled canvas pixels.
            canvas.translate(0, dy);
            canvas.scale(startScale, startScale, canvasWidth / 2f, canvasHeight / 2f);
        } else if (frame < aniDrawable.getAppearFrameCount() + stripeCount) {
            // Example: with 20 appear frames, frame 20 gives 1.24 and frame 28 gives 1.0.
            float s = startScale - shrinkStep * (frame - aniDrawable.getAppearFrameCount() + 1);
            canvas.save();
            canvas.scale(s, s, canvasWidth / 2f, canvasHeight / 2f);
        }
    }

    // After the appear phase, tints alternate frames white and red.
    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            canvas.restore();
        } else if (frame < aniDrawable.getAppearFrameCount() + stripeCount) {
            canvas.restore();
            // The colour is drawn after restore, over the whole clip; offsets 0, 2, 4, 6 and 8 are
            // white and the other four red.
            if ((frame - aniDrawable.getAppearFrameCount()) % 2 == 0) {
                canvas.drawColor(whiteColor);
            } else {
                canvas.drawColor(redColor);
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float marginLeft = getRealHeight(sceneLayout.iconHeight);
        float marginTop = getRealHeight(sceneLayout.iconWidth);
        offsetY = canvasHeight - marginLeft - marginTop;
    }
}
