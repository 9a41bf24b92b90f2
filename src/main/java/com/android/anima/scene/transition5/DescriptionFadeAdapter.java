/*
 * Draws a dark translucent box with a raised triangular peak on its top edge behind a description
 * text, in three phases keyed on frameIndex. During the first enterFrames frames, onDrawOverlay
 * fades in only the peak triangle and its outline, while drawText holds back the text. During the
 * next slideFrames frames the box is filled from the top down to a bottom edge that descends by
 * textHeight. In that phase onDrawContent draws the moving base line and passes the strip below
 * that edge to clipAdapter. After that the full box, peak outline and base line are drawn on every
 * frame, and every shape reads the edges and sizes that onLayout stores.
 */
package com.android.anima.scene.transition5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

/**
 * 描述文字装饰，尖角先淡入，底框再向下展开
 */
public class DescriptionFadeAdapter extends AniTextDecorate {

    /**
     * 上边缘
     */
    private float top;
    private float bottom;
    private float left;
    private float right;
    /**
     * Distance the bottom edge travels during the slide phase; offsetY starts near this value and
     * shrinks to 0.
     */
    private float textHeight;
    /**
     * Flat run from left to where the peak begins, scaled from widthDp in onLayout.
     */
    private float width;
    /**
     * How far the apex rises above top; canvas y grows downward, so the apex sits at top -
     * peakHeight.
     */
    private float peakHeight;
    /**
     * Half of the peak's base: the peak spans from left + width to left + width + 2 * peakRun.
     */
    private float peakRun;

    /**
     * Full alphas (0–255) for the fill and the outline; the fade phase scales them down and then
     * restores the paints to these values.
     */
    public int fillAlpha = 128;
    public int lineAlpha = 220;

    public float peakHeightDp = 30;
    public float peakRunDp = 60;
    public float widthDp = 30;

    public float strokeDp = 3;

    /**
     * With the defaults, frames 0–5 fade the peak in, frames 6–20 slide the bottom down, and
     * frames from 21 on draw the finished box.
     */
    private int enterFrames = 6;
    private float slideFrames = 15f;

    private Paint fillPaint;
    private Paint strokePaint;
    private LinearInterpolator interpolator;
    /**
     * Receives the strip below the moving edge on each slide frame; it is built with a null step.
     */
    private PathEraser clipAdapter;

    public DescriptionFadeAdapter(AnimationStep aniDrawable, String desc, ShotImageTextStyle style) {
        super(aniDrawable, desc, style);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(0xff000000, fillAlpha));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BitmapEffects.withAlpha(0xffffffff, lineAlpha));

        setAlignment(1);
        setDelayFrames(15);
        setAppearFrames(4);
        setHorizontalExtra(20);
        setVerticalExtra(25);
        setHorizontalPadding(50);

        interpolator = new LinearInterpolator();
        clipAdapter = new PathEraser(null);
    }

    /**
     * Outlines the top edge: flat from left to the peak, up to the apex, back down, then flat to
     * right. The fade, slide and final phases all use it.
     */
    private void drawPeakStroke(Canvas canvas) {
        Path peakPath = new Path();
        peakPath.moveTo(left, top);
        peakPath.lineTo(left + width, top);
        peakPath.lineTo(left + width + peakRun, top - peakHeight);
        peakPath.lineTo(left + width + peakRun * 2, top);
        peakPath.lineTo(right, top);
        canvas.drawPath(peakPath, strokePaint);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);

        // Only in the slide phase, frames 6 through 20 with the defaults.
        if (frameIndex >= enterFrames && frameIndex < enterFrames + slideFrames) {
            // Linear, so offsetY falls by textHeight / 15 per frame. Frame 6 gives 14/15 of
            // textHeight and frame 20 gives 0, because the +1 makes the last slide frame land
            // exactly on bottom.
            float offsetY = textHeight - interpolator.getInterpolation((frameIndex - enterFrames + 1f) / slideFrames) * textHeight;
            // The clamp keeps the edge from moving below bottom.
            if (offsetY < 0) {
                offsetY = 0;
            }

            {
                // Rectangle from the moving edge down to bottom, the part of the box that the fill
                // path does not reach yet.
                Path clipPath = new Path();
                clipPath.moveTo(left, bottom - offsetY);
                clipPath.lineTo(right, bottom - offsetY);
                clipPath.lineTo(right, bottom);
                clipPath.lineTo(left, bottom);
                clipPath.close();
                clipAdapter.replacePath(clipPath);
            }
            // Pairs with the clipAdapter.beforeDraw call that onDrawOverlay makes on the same
            // slide frames.
            clipAdapter.afterDraw(canvas, paint, frameIndex);

            {
                // Base line drawn at the moving edge, so it travels down together with the fill.
                Path baseLinePath = new Path();
                baseLinePath.moveTo(right, bottom - offsetY);
                baseLinePath.lineTo(left, bottom - offsetY);
                canvas.drawPath(baseLinePath, strokePaint);
            }
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        if (frameIndex < enterFrames) {
            // Alpha grows as (frameIndex + 1) / (enterFrames + 1). For frame 0 the fill gets 128 *
            // 1 / 7 = 18, and for frame 5 it gets 128 * 6 / 7 = 109 after integer division, so the
            // fill never reaches 128 in this phase.
            int fillAlpha0 = this.fillAlpha * (frameIndex + 1) / (enterFrames + 1);
            {
                Path path = new Path();
                path.moveTo(left + width, top);
                path.lineTo(left + width + peakRun, top - peakHeight);
                path.lineTo(left + width + peakRun * 2, top);
                path.close();
                fillPaint.setAlpha(fillAlpha0);
                canvas.drawPath(path, fillPaint);
                // Restored because the same paint draws the full-alpha fill in later phases.
                fillPaint.setAlpha(fillAlpha);
            }

            // Same ramp for the outline: 220 * 1 / 7 = 31 at frame 0, up to 188 at frame 5.
            int lineAlpha0 = this.lineAlpha * (frameIndex + 1) / (enterFrames + 1);
            strokePaint.setAlpha(lineAlpha0);
            drawPeakStroke(canvas);
            {
                Path bottomStrokePath = new Path();
                // Closes the peak's base, so the triangle shows as a closed outline while it is
                // the only thing visible.
                bottomStrokePath.moveTo(left + width, top);
                bottomStrokePath.lineTo(left + width + peakRun * 2, top);
                canvas.drawPath(bottomStrokePath, strokePaint);
            }
            strokePaint.setAlpha(lineAlpha);
        } else if (frameIndex < enterFrames + slideFrames) {
            // Same offset that onDrawContent computes for this frame, so the fill's lower edge
            // matches the base line and the clip strip.
            float offsetY = textHeight - interpolator.getInterpolation((frameIndex - enterFrames + 1f) / slideFrames) * textHeight;
            if (offsetY < 0) {
                offsetY = 0;
            }

            Path fillPath = new Path();
            fillPath.moveTo(left, top);
            fillPath.lineTo(left + width, top);
            fillPath.lineTo(left + width + peakRun, top - peakHeight);
            fillPath.lineTo(left + width + peakRun * 2, top);
            fillPath.lineTo(right, top);
            fillPath.lineTo(right, bottom - offsetY);
            fillPath.lineTo(left, bottom - offsetY);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

            drawPeakStroke(canvas);
            // Opens the clip step that onDrawContent completes with afterDraw for this frame.
            clipAdapter.beforeDraw(canvas, paint, frameIndex);
        } else {
            // Finished box with the bottom edge at rest.
            Path fillPath = new Path();
            fillPath.moveTo(left, top);
            fillPath.lineTo(left + width, top);
            fillPath.lineTo(left + width + peakRun, top - peakHeight);
            fillPath.lineTo(left + width + peakRun * 2, top);
            fillPath.lineTo(right, top);
            fillPath.lineTo(right, bottom);
            fillPath.lineTo(left, bottom);
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);

            drawPeakStroke(canvas);
            {
                Path baseLinePath = new Path();
                baseLinePath.moveTo(right, bottom);
                baseLinePath.lineTo(left, bottom);
                canvas.drawPath(baseLinePath, strokePaint);
            }
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        // Text stays hidden while only the peak is fading in.
        if (frameIndex < enterFrames) {
            return;
        }

        super.drawText(canvas, paint, frameIndex);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        // Stroke width, edges and peak size are recomputed on each layout, so the shapes follow
        // the current canvas.
        strokePaint.setStrokeWidth(AnimationMath.scaleHeight(strokeDp, canvasWidth));

        top = computeTopY(canvas);
        bottom = computeBottomY(canvas);

        left = computeLeftX(canvas);
        right = computeRightX(canvas);

        textHeight = computeTextHeight(canvas);
        width = AnimationMath.scaleHeight(widthDp, canvasWidth);

        // Peak size comes from getMinSideWidth, while width and the stroke width use scaleHeight
        // against canvasWidth.
        peakHeight = getMinSideWidth(peakHeightDp);
        peakRun = getMinSideWidth(peakRunDp);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        adjustBottomMargin(true);
    }
}
