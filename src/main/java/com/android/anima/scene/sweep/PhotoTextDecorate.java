/*
 * Animates a photo's description as a title framed by white lines. The overlay draws two lines
 * that grow crosswise at plus and minus 45 degrees, fold flat onto the centre line, split apart
 * vertically, hold at the box top and bottom, then shrink toward the canvas centre. The text
 * appears from flashStartFrame through a band that widens from the centre, stays through the hold,
 * and fades out while the lines shrink. Phase lengths are base frame counts scaled by
 * durationModifier, and the box geometry comes from AniTextDecorate.
 */
package com.android.anima.scene.sweep;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

public class PhotoTextDecorate extends AniTextDecorate {

    private LinearInterpolator linearInterpolator;
    private int crossFrames;
    private int foldFrames;
    private int splitFrames;
    private int holdFrames;
    private int fadeFrames;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int flashFrames;
    private int flashStartFrame;
    private AccelerateDecelerateInterpolator accelerator;
    private PathEraser clipper;

    /**
     * Uses the default timing (modifier 1).
     */
    public PhotoTextDecorate(AnimationStep drawable, ShotImage shotImage, ShotImageTextStyle style) {
        this(drawable, shotImage, style, 1);
    }

    /**
     * 可以调整特效时长的
     *
     * @param durationModifier 特效时长的修正值, 1表示按照默认时长
     */
    public PhotoTextDecorate(AnimationStep drawable, ShotImage shotImage,
            ShotImageTextStyle style, float durationModifier) {
        super(drawable, shotImage.getPhotoDesc(), style);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        accelerator = new AccelerateDecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        clipper = new PathEraser();
        setHorizontalPadding(50);
        setVerticalExtra(35);
        setDelayFrames(5);
        // Each count is truncated to int. With modifier 1 the counts are 12, 9, 14, 52 and 18, so
        // the phases end at frames 12, 21, 35, 87 and 105. With modifier 2 they are 24, 19, 28,
        // 105 and 36.
        crossFrames = (int) (12.0 * durationModifier);
        foldFrames = (int) (9.6 * durationModifier);
        splitFrames = (int) (14.399999999999999 * durationModifier);
        holdFrames = (int) (52.8 * durationModifier);
        fadeFrames = (int) (18.0 * durationModifier);
        // The text reveal begins two frames before the split phase ends. With modifier 1 that is
        // frame 12 + 9 + 14 - 2 = 33, running through frame 42 with flashFrames = 10.
        flashStartFrame = crossFrames + foldFrames + splitFrames - 2;
        flashFrames = (int) (10.799999999999999 * durationModifier);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        linePaint.setStrokeWidth(getMinSideWidth(2));
        // Landscape canvases get wider padding. This replaces the padding of 50 set in the
        // constructor, so it takes effect once the canvas size is known.
        if(canvasWidth > canvasHeight) {
            setHorizontalPadding(80);
        } else {
            setHorizontalPadding(50);
        }
    }

    @Override public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        // Cross phase: progress runs from 1/12 to 1 with modifier 1. The first line grows
        // rightward from leftX on a canvas rotated +45 degrees about its centre. The canvas is
        // then turned by -90 degrees to reach -45 degrees, where the second line grows leftward
        // from rightX, each by boxWidth·progress.
        if (frameIndex < crossFrames) {
            float progress = linearInterpolator.getInterpolation(
                    (frameIndex + 1f) / crossFrames);
            float startX;
            canvas.save();
            canvas.rotate(45, canvasWidth / 2f, canvasHeight / 2f);
            startX = leftX + boxWidth * progress;
            canvas.drawLine(leftX, centerY, startX, centerY, linePaint);
            float endX;
            canvas.rotate(-45 - 45, canvasWidth / 2f, canvasHeight / 2f);
            endX = rightX - boxWidth * progress;
            canvas.drawLine(endX, centerY, rightX, centerY, linePaint);
            canvas.restore();
        } else if (frameIndex < crossFrames + foldFrames) {
            float progress = linearInterpolator.getInterpolation(
                    (frameIndex - crossFrames + 1f) / foldFrames);
            // Inverting progress makes the angle fall from near 45 degrees to 0, so both lines
            // meet on the horizontal centre line on the last fold frame.
            progress = 1 - progress;
            canvas.save();
            canvas.rotate(45 * progress, canvasWidth / 2f, canvasHeight / 2f);
            canvas.drawLine(leftX, centerY, rightX, centerY, linePaint);
            // Rotating back by twice the angle puts the second line at the mirrored angle.
            canvas.rotate(-45 * progress - 45 * progress, canvasWidth / 2f, canvasHeight / 2f);
            canvas.drawLine(leftX, centerY, rightX, centerY, linePaint);
            canvas.restore();
        } else if (frameIndex < crossFrames + foldFrames + splitFrames) {
            float progress = linearInterpolator.getInterpolation(
                    (frameIndex - crossFrames - foldFrames + 1f) / splitFrames);
            // Split phase: the lines move apart symmetrically, reaching textHeight/2 above and
            // below centerY at the phase's last frame.
            float deltaY = progress * textHeight / 2f;
            canvas.drawLine(leftX, centerY - deltaY, rightX, centerY - deltaY, linePaint);
            canvas.drawLine(leftX, centerY + deltaY, rightX, centerY + deltaY, linePaint);
        } else if (frameIndex < crossFrames + foldFrames + splitFrames + holdFrames) {
            // Hold phase: the lines sit at the box top and bottom.
            canvas.drawLine(leftX, topY, rightX, topY, linePaint);
            canvas.drawLine(leftX, bottomY, rightX, bottomY, linePaint);
        } else if (frameIndex < crossFrames + foldFrames + splitFrames + holdFrames + fadeFrames) {
            // Fade phase: deltaX grows to canvasWidth/2 - leftX, so both ends converge on the
            // canvas's horizontal centre. The lines shrink to nothing on the last frame, with
            // ease-in/ease-out timing.
            float progress = accelerator.getInterpolation(
                    (frameIndex - crossFrames - foldFrames - splitFrames - holdFrames + 1f)
                            / fadeFrames);
            float deltaX = progress * (canvasWidth / 2f - leftX);
            canvas.drawLine(leftX + deltaX, topY, rightX - deltaX, topY, linePaint);
            canvas.drawLine(leftX + deltaX, bottomY, rightX - deltaX, bottomY, linePaint);
        }

    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        // No text is drawn before flashStartFrame, so the title is hidden while the lines cross
        // and fold.
        if (frameIndex >= flashStartFrame) {
            if (frameIndex >= flashStartFrame && frameIndex < flashStartFrame + flashFrames) {
                float progress = linearInterpolator.getInterpolation(
                        (frameIndex - flashStartFrame + 1f) / flashFrames);
                float delta = progress * getFirstLineWidth() / 2f;
                clipper.beginErase(canvas);
                super.drawText(canvas, paint, frameIndex);
                clipper.addEraseRect(
                        new RectF(leftX, topY, canvasWidth / 2f - delta,bottomY));
                clipper.addEraseRect(
                        new RectF(canvasWidth / 2f + delta, topY, rightX, bottomY));
                clipper.endErase(canvas);
            } else if (frameIndex < crossFrames + foldFrames + splitFrames + holdFrames) {
                super.drawText(canvas, paint, frameIndex);
            } else if (frameIndex < crossFrames + foldFrames + splitFrames + holdFrames +
                    fadeFrames) {
                // The text fades linearly while the lines shrink with easing. Half-way, progress
                // 0.5 gives alpha 127.
                float progress = linearInterpolator.getInterpolation(
                        (frameIndex - crossFrames - foldFrames - splitFrames - holdFrames + 1f)
                                / fadeFrames);
                textPaint.setAlpha((int) (255 * (1 - progress)));
                super.drawText(canvas, paint, frameIndex);
                // Alpha is reset so later text draws start opaque. After the fade phase nothing is
                // drawn.
                textPaint.setAlpha(255);
            }
        }
    }
}
