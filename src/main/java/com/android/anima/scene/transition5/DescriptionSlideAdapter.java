/*
 * Draws the same peaked translucent box behind a description, but reveals it with horizontal wipes
 * instead of a fade. With the defaults, frames 0–11 draw the box at half fill alpha in
 * onDrawOverlay while handing clipAdapter a rectangle whose left edge moves from near left to
 * right. Frames 12–23 are drawn from drawText instead. It splits the box at a second moving edge
 * into a full-alpha part carrying the text and a half-alpha part, each inside its own
 * beforeDraw/afterDraw pair. From frame 24 the overlay draws the complete box and drawText draws
 * plain text.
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

public class DescriptionSlideAdapter extends AniTextDecorate {

    /**
     * 上边缘
     */
    private float top;
    private float bottom;
    private float left;
    private float right;
    /**
     * Box width, right - left; both wipes move their edge across this distance.
     */
    private float width;
    /**
     * Flat run before the peak starts, scaled from peakWidthDp.
     */
    private float peakWidth;
    private float peakHeight;
    private float peakRun;

    /**
     * Full fill and outline alphas; fillPaint switches between fillAlpha and fillAlpha / 2 (64 by
     * default) from frame to frame.
     */
    public int fillAlpha = 128;
    public int lineAlpha = 220;
    public float peakHeightDp = 20;
    public float peakRunDp = 20;
    public float peakWidthDp = 25;

    /**
     * The white base line is thinner than the opaque white highlight along the top edge.
     */
    public float baseStrokeDp = 2;
    public float highlightStrokeDp = 3;

    /**
     * Phase lengths: the box wipes in over enterFrames, the text wipes over the next holdFrames,
     * then the box stays still.
     */
    private int enterFrames = 12;
    private int holdFrames = 12;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint highlightPaint;
    private LinearInterpolator interpolator;

    private PathEraser clipAdapter;

    public DescriptionSlideAdapter(AnimationStep aniDrawable, String desc, ShotImageTextStyle style) {
        super(aniDrawable, desc, style);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(0xff000000, fillAlpha));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BitmapEffects.withAlpha(0xffffffff, lineAlpha));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(0xffffffff);

        setAlignment(1);
        // The text delay equals the host step's appear frame count.
        setDelayFrames((int) ((aniDrawable.getAppearFrameCount()) * 1f));
        // Bottom margin 30, raised to 50 in initOnce when the step is full screen.
        setBottomMargin(30);
        setHorizontalExtra(20);
        setVerticalExtra(25);
        setHorizontalPadding(50);

        interpolator = new LinearInterpolator();

        clipAdapter = new PathEraser(null);
    }

    /**
     * Whole box including the peak as one filled path; callers set fillPaint's alpha first because
     * it changes between phases.
     */
    private void drawFillShape(Canvas canvas) {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(left + peakWidth, top);
        path.lineTo(left + peakWidth + peakRun, top - peakHeight);
        path.lineTo(left + peakWidth + peakRun * 2, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    private void drawBaseLine(Canvas canvas) {
        Path bottomLine = new Path();
        bottomLine.moveTo(right, bottom);
        bottomLine.lineTo(left, bottom);
        canvas.drawPath(bottomLine, strokePaint);
    }

    /**
     * Top outline with the peak, drawn in the opaque highlight paint.
     */
    private void drawHighlightPath(Canvas canvas) {
        Path highlight = new Path();
        highlight.moveTo(left, top);
        highlight.lineTo(left + peakWidth, top);
        highlight.lineTo(left + peakWidth + peakRun, top - peakHeight);
        highlight.lineTo(left + peakWidth + peakRun * 2, top);
        highlight.lineTo(right, top);
        canvas.drawPath(highlight, highlightPaint);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);

        // Wipe-in: frame 0 puts the clip edge at left + width / 12 and frame 11 puts it at right,
        // so the rectangle narrows to nothing by the last entry frame.
        if (frameIndex < enterFrames) {
            float offsetX = width * interpolator.getInterpolation((frameIndex + 1f) / enterFrames);

            clipAdapter.beforeDraw(canvas, paint, frameIndex);
            {
                Path path = new Path();
                // The rectangle reaches 2 * peakHeight above top and peakHeight below bottom, so
                // the apex and the stroked base line fall inside it.
                path.moveTo(left + offsetX, top - peakHeight * 2);
                path.lineTo(right, top - peakHeight * 2);
                path.lineTo(right, bottom + peakHeight);
                path.lineTo(left + offsetX, bottom + peakHeight);
                path.close();
                clipAdapter.replacePath(path);

                fillPaint.setAlpha(fillAlpha / 2);
                drawFillShape(canvas);
                drawHighlightPath(canvas);
                drawBaseLine(canvas);
            }
            clipAdapter.afterDraw(canvas, paint, frameIndex);
        } else if ((frameIndex >= enterFrames + holdFrames)) {
            fillPaint.setAlpha(fillAlpha);
            drawFillShape(canvas);
            drawHighlightPath(canvas);
            drawBaseLine(canvas);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < enterFrames) {
            return;
        } else if (frameIndex >= enterFrames + holdFrames) {
            super.drawText(canvas, paint, frameIndex);
            return;
        }
        // Text-wipe edge: with holdFrames 12, frame 12 gives width / 12 and frame 23 gives the
        // full width.
        float offsetX = width * interpolator.getInterpolation((frameIndex - enterFrames + 1f) / holdFrames);
        clipAdapter.beforeDraw(canvas, paint, frameIndex);
        {
            Path path = new Path();
            // Right part, from the edge to right: full-alpha fill with the text drawn inside the
            // same clip step.
            path.moveTo(left + offsetX, top - peakHeight);
            path.lineTo(right, top - peakHeight);
            path.lineTo(right, bottom);
            path.lineTo(left + offsetX, bottom);
            path.close();
            clipAdapter.replacePath(path);

            fillPaint.setAlpha(fillAlpha);
            drawFillShape(canvas);
            super.drawText(canvas, paint, frameIndex);
        }
        clipAdapter.afterDraw(canvas, paint, frameIndex);

        clipAdapter.beforeDraw(canvas, paint, frameIndex);
        {
            Path path = new Path();
            // Left part, from left to the edge: half-alpha fill with no text.
            path.moveTo(left + offsetX, top - peakHeight);
            path.lineTo(left, top - peakHeight);
            path.lineTo(left, bottom);
            path.lineTo(left + offsetX, bottom);
            path.close();
            clipAdapter.replacePath(path);

            fillPaint.setAlpha(fillAlpha / 2);
            drawFillShape(canvas);
        }
        clipAdapter.afterDraw(canvas, paint, frameIndex);

        // Outlines are drawn outside both clip steps, so they stay whole on every frame of this
        // phase.
        drawHighlightPath(canvas);
        drawBaseLine(canvas);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        strokePaint.setStrokeWidth(AnimationMath.scaleHeight(baseStrokeDp, canvasWidth));
        highlightPaint.setStrokeWidth(AnimationMath.scaleHeight(highlightStrokeDp, canvasWidth));

        top = computeTopY(canvas);
        bottom = computeBottomY(canvas);

        left = computeLeftX(canvas);
        right = computeRightX(canvas);

        computeTextHeight(canvas);
        // The wipe distance is the full box width, not a fixed dp size.
        width = right - left;

        peakWidth = AnimationMath.scaleHeight(peakWidthDp, canvasWidth);
        // Peak height and run use getMinSideWidth; the flat run and the stroke widths scale
        // against canvasWidth.
        peakHeight = getMinSideWidth(peakHeightDp);
        peakRun = getMinSideWidth(peakRunDp);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        if (isFullScreen()) {
            // Full-screen steps override the bottom margin of 30 set in the constructor.
            setBottomMargin(50);
        }
    }
}
