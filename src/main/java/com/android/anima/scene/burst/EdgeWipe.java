/*
 * Slides the decorated content in from one canvas edge. beforeDraw saves the canvas and translates
 * it by a per-direction offset that shrinks to zero as the interpolated fraction reaches 1, then
 * hands the canvas to a PathEraser. afterDraw adds to that eraser a path just outside the content
 * on the side it moves toward, paints three orange stripes there and restores the canvas. The save
 * and the restore are both guarded by aniStep < getAppearFrameCount(), so both methods must run
 * for the same step to keep the canvas stack balanced.
 */
package com.android.anima.scene.burst;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

/**
 * 边缘擦除特效
 */
public class EdgeWipe extends AniDecorateAdapter {

    /**
     * Values accepted for direction; any other value matches no switch case, leaving the canvas
     * unshifted, the erase path empty and size at 0.
     */
    private static final int REWIND_TYPE_LEFT = 0x00;
    private static final int REWIND_TYPE_RIGHT = 0x01;
    private static final int REWIND_TYPE_TOP = 0x02;
    private static final int REWIND_TYPE_BOTTOM = 0x03;

    private PathEraser innerAdapter;
    private Interpolator interpolator;

    private int direction;
    private float size;
    /**
     * How many canvas sizes the erase path reaches past the content edge.
     */
    private int scale = 1;

    private int[] colors;

    public EdgeWipe(AnimationStep aniStep, int direction) {
        super(aniStep);
        this.direction = direction;
        innerAdapter = new PathEraser();
        interpolator = new AccelerateDecelerateInterpolator();

        int baseColor = Color.parseColor("#FE8E00");
        // Alpha arguments are 65%, 25% and 10% of 255, fading outward from the content edge.
        colors = new int[]{BitmapEffects.withAlpha(baseColor, 255 * 0.65f), BitmapEffects.withAlpha(baseColor, 255 * 0.25f), BitmapEffects.withAlpha(baseColor, 255 * 0.1f)};
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // This second instance replaces the one built above, and it is the eraser that beforeDraw
        // and afterDraw use.
        innerAdapter = new PathEraser(null);
    }

    private void resetInterpolator() {
        interpolator = new AccelerateDecelerateInterpolator();
    }

    protected Paint fillPaint;


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int aniStep) {
        if (aniStep < aniDrawable.getAppearFrameCount()) {
            canvas.save();

            resetInterpolator();
            // Uses (aniStep + 1)/N, so with N = 10 the first frame is already at 0.1 before
            // interpolation and step 9 reaches exactly 1, leaving no offset on the last appear
            // frame.
            float fraction = interpolator.getInterpolation((aniStep + 1) / (float) (aniDrawable.getAppearFrameCount()));

            switch (direction) {
                case REWIND_TYPE_LEFT:
                    // Content starts shifted right by up to canvasWidth and moves left into place;
                    // for example, fraction 0.5 on a 1080-wide canvas shifts it by 540.
                    float translateX = canvasWidth * (1 - fraction);
                    canvas.translate(translateX, 0);
                    break;
                case REWIND_TYPE_RIGHT:
                    // Negative offset: the content starts left of the canvas and moves right.
                    translateX = canvasWidth * (fraction - 1);
                    canvas.translate(translateX, 0);
                    break;
                case REWIND_TYPE_TOP:
                    // The content starts above the canvas and moves down.
                    float translateY = canvasHeight * (fraction - 1);
                    canvas.translate(0, translateY);
                    break;
                case REWIND_TYPE_BOTTOM:
                    translateY = canvasHeight * (1 - fraction);
                    canvas.translate(0, translateY);
                    break;
            }

            innerAdapter.beforeDraw(canvas, paint, aniStep);

        }
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Stripe size follows the width for horizontal moves and the height for vertical ones;
        // drawStripes reads it.
        if (direction == REWIND_TYPE_LEFT || direction == REWIND_TYPE_RIGHT) {
            size = getRealWidth(110);
        } else if (direction == REWIND_TYPE_TOP || direction == REWIND_TYPE_BOTTOM) {
            size = getRealHeight(110);
        }
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int aniStep) {

        if (aniStep < aniDrawable.getAppearFrameCount()) {
            resetInterpolator();
            float fraction = interpolator.getInterpolation((aniStep + 1) / (float) (aniDrawable.getAppearFrameCount()));

            // Built in the translated coordinates, so the path follows the content. It starts one
            // pixel outside the edge facing the direction of travel and reaches scale canvas sizes
            // beyond it, for example x from -1 to -canvasWidth for LEFT.
            Path p = new Path();
            switch (direction) {
                case REWIND_TYPE_LEFT:
                    p.moveTo(-1, 0);
                    p.lineTo(-1, canvasHeight);
                    p.lineTo(-scale * canvasWidth, canvasHeight);
                    p.lineTo(-scale * canvasWidth, 0);
                    break;
                case REWIND_TYPE_RIGHT:
                    p.moveTo(canvasWidth + 1, 0);
                    p.lineTo(canvasWidth + 1, canvasHeight);
                    p.lineTo(canvasWidth * (scale + 1), canvasHeight);
                    p.lineTo(canvasWidth * (scale + 1), 0);
                    break;
                case REWIND_TYPE_TOP:
                    p.moveTo(0, canvasHeight + 1);
                    p.lineTo(canvasWidth, canvasHeight + 1);
                    p.lineTo(canvasWidth, (scale + 1) * canvasHeight);
                    p.lineTo(0, (scale + 1) * canvasHeight);
                    break;
                case REWIND_TYPE_BOTTOM:
                    p.moveTo(0, -1);
                    p.lineTo(canvasWidth, -1);
                    p.lineTo(canvasWidth, -scale * canvasHeight);
                    p.lineTo(0, -scale * canvasHeight);
                    break;
            }

            p.close();
            innerAdapter.addErasePath(p);
            innerAdapter.afterDraw(canvas, paint, aniStep);

            // Stripes are drawn before the restore, so they share the translation and move with
            // the content edge.
            drawStripes(canvas, fraction);
            // Balances the save made in beforeDraw for the same step.
            canvas.restore();
        }
    }

    /**
     * Paints three bands outward from the content edge on the side it moves toward. Each clamp
     * below caps a width at size, so for any positive size all three bands are size wide; with
     * size 110 the LEFT bands cover x in [-110, 0], [-220, -110] and [-330, -220].
     */
    private void drawStripes(Canvas canvas, float fraction) {

        // Stripe #1
        float stripeWidth1 = size * 1.5f;
        if (stripeWidth1 > size) {
            stripeWidth1 = size;
        }
        float dStripeWidth1 = stripeWidth1;

        // Stripe #2
        float stripeWidth2 = size * 1.8f;
        if (stripeWidth2 > size) {
            stripeWidth2 = size;
        }
        float dStripeWidth2 = stripeWidth2;


        switch (direction) {
            case REWIND_TYPE_LEFT:
                float stripeOffset = -size;
                fillPaint.setColor(colors[0]);
                canvas.drawRect(stripeOffset, 0, 0, canvasHeight, fillPaint);
                fillPaint.setColor(colors[1]);
                canvas.drawRect(stripeOffset - dStripeWidth1, 0, stripeOffset, canvasHeight, fillPaint);
                fillPaint.setColor(colors[2]);
                canvas.drawRect(stripeOffset - dStripeWidth1 - dStripeWidth2, 0, stripeOffset - dStripeWidth1, canvasHeight, fillPaint);
                break;
            case REWIND_TYPE_RIGHT:
                stripeOffset = size;
                fillPaint.setColor(colors[0]);
                canvas.drawRect(canvasWidth, 0, stripeOffset + canvasWidth, canvasHeight, fillPaint);
                fillPaint.setColor(colors[1]);
                canvas.drawRect(stripeOffset + canvasWidth, 0, stripeOffset + canvasWidth + dStripeWidth1, canvasHeight, fillPaint);
                fillPaint.setColor(colors[2]);
                canvas.drawRect(stripeOffset + canvasWidth + dStripeWidth1, 0, stripeOffset + canvasWidth + dStripeWidth1 + dStripeWidth2, canvasHeight, fillPaint);
                break;
            case REWIND_TYPE_TOP:
                stripeOffset = size;
                fillPaint.setColor(colors[0]);
                canvas.drawRect(0, canvasHeight, canvasWidth, canvasHeight + stripeOffset, fillPaint);
                fillPaint.setColor(colors[1]);
                canvas.drawRect(0, canvasHeight + stripeOffset, canvasWidth, canvasHeight + stripeOffset + dStripeWidth1, fillPaint);
                fillPaint.setColor(colors[2]);
                canvas.drawRect(0, canvasHeight + stripeOffset + dStripeWidth1, canvasWidth, canvasHeight + stripeOffset + dStripeWidth1 + dStripeWidth2, fillPaint);
                break;
            case REWIND_TYPE_BOTTOM:
                stripeOffset = -size;
                fillPaint.setColor(colors[0]);
                canvas.drawRect(0, stripeOffset, canvasWidth, 0, fillPaint);
                fillPaint.setColor(colors[1]);
                canvas.drawRect(0, stripeOffset - dStripeWidth1, canvasWidth, stripeOffset, fillPaint);
                fillPaint.setColor(colors[2]);
                canvas.drawRect(0, stripeOffset - dStripeWidth1 - dStripeWidth2, canvasWidth, stripeOffset - dStripeWidth1, fillPaint);
                break;
        }
    }
}
