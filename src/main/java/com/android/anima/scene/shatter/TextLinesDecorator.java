/*
 * Shows a caption between two white lines. A single line grows from the canvas centre and splits
 * into two lines that move apart by the text height. The lines are then held at the text bounds
 * while the text is revealed from the middle outward, and finally the lines and the text close
 * back toward the centre. All phase lengths are scaled from shotImage.getTimeRadio(), and
 * onDrawOverlay and drawText walk the same cumulative frame boundaries, so changing one phase
 * shifts every later phase in both methods. beforeDraw ramps the passed paint's alpha from 0
 * during the fade-in window starting at alphaStartFrame, and afterDraw sets it back to 255 on
 * those same frames.
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

public class TextLinesDecorator extends AniTextDecorate {
    private Paint linePaint;
    private PathEraser clipHelper;
    /**
     * First frame of the paint fade-in, and the first frame on which isDrawProxyAdapter defers to
     * the base class; 42 when timeRadio is 1.
     */
    private int alphaStartFrame;
    private int fadeInFrames;
    /**
     * The line phases run back to back: first (one line grows), second (the lines split), cross
     * plus hold (the lines are fixed), then close; with timeRadio 1 they last 7, 12, 6 + 39 and 7
     * frames, ending at frame 71.
     */
    private int firstPhaseFrames;
    private int secondPhaseFrames;
    private int crossFrames;
    private int holdFrames;
    private int closeFrames;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelDecelInterpolator;
    private float firstLineWidth;
    private AccelerateInterpolator accelInterpolator;

    public TextLinesDecorator(AnimationStep aniDrawable, ShotImage shotImage, ShotImageTextStyle style) {
        super(aniDrawable, shotImage.getPhotoDesc(), style);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        setVerticalCenter(true);
        setBottomMargin(45);
        setVerticalExtra(60);
        setDelayFrames(9);
        setHorizontalExtra(20);

        // Each count is truncated to int, so a small timeRadio can make a phase 0 frames long;
        // that phase's branch then never runs, because its cumulative frame range is empty.
        fadeInFrames = (int) (shotImage.getTimeRadio() * 25.2);
        alphaStartFrame = (int) (shotImage.getTimeRadio() * 42.0);
        firstPhaseFrames = (int) (shotImage.getTimeRadio() * 7.2f);
        secondPhaseFrames = (int) (shotImage.getTimeRadio() * 12f);
        crossFrames = (int) (shotImage.getTimeRadio() * 6f);
        holdFrames = (int) (shotImage.getTimeRadio() * 39f);
        closeFrames = (int) (shotImage.getTimeRadio() * 7.2f);
        linearInterpolator = new LinearInterpolator();
        accelDecelInterpolator = new AccelerateDecelerateInterpolator();
        accelInterpolator = new AccelerateInterpolator();
        clipHelper = new PathEraser();
        setDelayFrames(alphaStartFrame);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int cFrame) {
        super.afterDraw(canvas, paint, cFrame);
        if (cFrame >= alphaStartFrame && cFrame < alphaStartFrame + fadeInFrames) {
            // Restores full alpha on the fade-in frames after the drawable has been drawn, so the
            // ramp set in beforeDraw does not stay on the shared paint.
            paint.setAlpha(255);
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int cFrame) {
        super.onDrawOverlay(canvas, paint, cFrame);
        // add lines
        if (cFrame < firstPhaseFrames) {
            // Eased ratio that reaches 1 on the last frame of the phase, so the line is
            // firstLineWidth long when the split begins.
            float ratio = accelDecelInterpolator.getInterpolation((float) (cFrame + 1) / firstPhaseFrames);
            float lineWidth = firstLineWidth * ratio;
            canvas.drawLine((canvasWidth / 2f) - lineWidth / 2, canvasHeight / 2f,
                    (canvasWidth / 2f) + lineWidth / 2, canvasHeight / 2f, linePaint);
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames) {
            float ratio = accelInterpolator.getInterpolation((float) (cFrame - firstPhaseFrames + 1) / secondPhaseFrames);
            // The two lines sit symmetrically about the canvas centre, textHeight * ratio apart,
            // and are a full textHeight apart on the last frame of the phase.
            float moveHeight = (textHeight) * ratio;
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, canvasHeight / 2f - moveHeight / 2,
                    (canvasWidth / 2f) + firstLineWidth / 2, canvasHeight / 2f - moveHeight / 2, linePaint);
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, canvasHeight / 2f + moveHeight / 2,
                    (canvasWidth / 2f) + firstLineWidth / 2, canvasHeight / 2f + moveHeight / 2, linePaint);
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames + crossFrames + holdFrames) {
            // During cross and hold the lines are drawn at the text bounds topY and bottomY
            // instead of at positions measured from the canvas centre.
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, topY,
                    (canvasWidth / 2f) + firstLineWidth / 2, topY, linePaint);
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, bottomY,
                    (canvasWidth / 2f) + firstLineWidth / 2, bottomY, linePaint);
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames + crossFrames + holdFrames + closeFrames) {
            float ratio = accelDecelInterpolator.getInterpolation((float) (cFrame - firstPhaseFrames - secondPhaseFrames - crossFrames - holdFrames + 1) / closeFrames);
            // The line alpha goes from 255 at ratio 0 down to 30 at ratio 1 while the gap shrinks
            // to 0; it is reset to 255 below because linePaint is shared by all phases.
            linePaint.setAlpha((int) ((1 - ratio) * 225 + 30));
            float moveHeight = textHeight * (1 - ratio);
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, canvasHeight / 2f - moveHeight / 2,
                    (canvasWidth / 2f) + firstLineWidth / 2, canvasHeight / 2f - moveHeight / 2, linePaint);
            canvas.drawLine((canvasWidth / 2f) - firstLineWidth / 2, canvasHeight / 2f + moveHeight / 2,
                    (canvasWidth / 2f) + firstLineWidth / 2, canvasHeight / 2f + moveHeight / 2, linePaint);
            linePaint.setAlpha(255);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int cFrame) {
        super.beforeDraw(canvas, paint, cFrame);
        if (cFrame >= alphaStartFrame && cFrame < alphaStartFrame + fadeInFrames) {
            // Fade-in ratio through the accelerate curve, which is t squared with the default
            // factor; with timeRadio 1, cFrame 54 gives 13 / 25 = 0.52, squared 0.27, so the alpha
            // is 68.
            float ratio = accelInterpolator.getInterpolation((float) (cFrame + 1 - alphaStartFrame) / fadeInFrames);
            paint.setAlpha((int) (255 * ratio));
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int cFrame) {
        // Uses the same cumulative boundaries as onDrawOverlay, so the text appears only after the
        // lines have finished splitting.
        if (cFrame < firstPhaseFrames + secondPhaseFrames) {
            // the text stays hidden while the lines open
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames + crossFrames) {
            // The text shows in a band of height getLayoutHeight() * ratio centred between topY
            // and bottomY, and the two erase rects clear the text above and below that band, so
            // the band widens linearly to the full layout height.
            float ratio = linearInterpolator.getInterpolation((float) (cFrame - firstPhaseFrames - secondPhaseFrames + 1) / crossFrames);
            float height = getLayoutHeight() * ratio;
            clipHelper.beginErase(canvas);
            float y = (topY + bottomY) / 2;
            clipHelper.addEraseRect(new RectF(leftX, topY, rightX, y - height / 2));
            clipHelper.addEraseRect(new RectF(leftX, y + height / 2, rightX, bottomY));
            super.drawText(canvas, paint, cFrame);
            clipHelper.endErase(canvas);
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames + crossFrames + holdFrames) {
            super.drawText(canvas, paint, cFrame);
        } else if (cFrame < firstPhaseFrames + secondPhaseFrames + crossFrames + holdFrames + closeFrames) {


            float ratio = accelDecelInterpolator.getInterpolation((float) (cFrame - firstPhaseFrames - secondPhaseFrames - crossFrames - holdFrames + 1) / closeFrames);
            // Reverse of the reveal: the visible band shrinks from the full layout height to 0
            // over closeFrames, in step with the closing lines.
            float height = getLayoutHeight() * (1 - ratio);
            clipHelper.beginErase(canvas);
            float y = (topY + bottomY) / 2;
            clipHelper.addEraseRect(new RectF(leftX, topY, rightX, y - height / 2));
            clipHelper.addEraseRect(new RectF(leftX, y + height / 2, rightX, bottomY));
            super.drawText(canvas, paint, cFrame);
            clipHelper.endErase(canvas);

        }
    }


    @Override
    protected void onLayout(Canvas textPaint) {
        super.onLayout(textPaint);
        // Cached here because every overlay line takes its length from the laid-out first text
        // line.
        firstLineWidth = getFirstLineWidth();
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The line stroke width is applied once a canvas has been passed in.
        linePaint.setStrokeWidth(getMinSideWidth(3));
        getRealHeight(10);

    }

    @Override
    public boolean isDrawProxyAdapter(int cFrame) {
        // Before the fade-in starts this returns false; from alphaStartFrame on, the base class
        // decides.
        if (cFrame < alphaStartFrame) {
            return false;
        }
        return super.isDrawProxyAdapter(cFrame);
    }
}
