/*
 * Draws an animated caption box over a step: a white bar grows vertically at the box center, then
 * splits into two bars that slide apart while a translucent box and the caption open between them,
 * and finally the finished box stays in place. onLayout derives the bar rectangles from the box
 * edges the superclass lays out. onDrawOverlay paints the bars and the box for frame index i, and
 * drawText draws the caption. During the split, onDrawOverlay opens the splitter's erase with
 * beginErase and drawText closes it with endErase, so the code relies on drawText running after
 * onDrawOverlay in the same frame.
 */
package com.android.anima.scene.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;

public class WalkPhotoTitleAdapter extends AniTextDecorate {
    private boolean isTitle;
    private PathEraser splitter;
    private Paint paint;
    private RectF leftBarRect, rightBarRect, centerBarRect;
    private int barColor;
    /**
     * Width in design units, also used as the box's horizontal padding; onLayout scales half of it
     * to pixels.
     */
    private int barWidth = 60;
    private float barHalfWidth;
    private int firstPhaseFrames, secondPhaseFrames;
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateDecelerateInterpolator easeInOutInterpolator;

    public WalkPhotoTitleAdapter(AnimationStep step, String text, boolean isTitle, ShotImageTextStyle style) {
        super(step, text, style);
        this.isTitle = isTitle;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Translucent white for the box fill: the alpha argument is 40 * 255 / 100 = 102.
        barColor = BitmapEffects.withAlpha(Color.WHITE, 40 * 255 / 100f);

        // The title waits for 14% of the step, so a 100-frame step gives a delay of 14; other
        // captions wait for the step's appear frames.
        if (isTitle) {
            setDelayFrames((int) (0.14f * step.getTotalFrame()));
            setVerticalExtra(30);
        } else {
            setDelayFrames(step.getAppearFrameCount());
            setVerticalExtra(20);
        }
        setHorizontalPadding(barWidth);
        setHorizontalExtra(20);

        // Frames 0 to 6 grow the bar, frames 7 to 20 split it, and frame 21 onward shows the final
        // box.
        firstPhaseFrames = 7;
        secondPhaseFrames = 14;
        decelerateInterpolator = new DecelerateInterpolator();
        easeInOutInterpolator = new AccelerateDecelerateInterpolator();
        splitter = new PathEraser();
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint textPaint, int i) {
        super.onDrawOverlay(canvas, textPaint, i);
        // Height is eased from (i + 1) / 7 times textHeight, so it reaches the full text height at
        // i = 6. The bar is centered on centerBarRect, which onLayout must already have set, and
        // is barHalfWidth wide on each side of the canvas center.
        if (i < firstPhaseFrames) {
            // A white bar grows vertically at the center
            float firstOffset = decelerateInterpolator.getInterpolation((float) (i + 1) / firstPhaseFrames)
                    * (textHeight);
            paint.setColor(Color.WHITE);
            canvas.drawRect(new RectF(canvasWidth / 2f - barHalfWidth,
                            centerBarRect.centerY() - firstOffset / 2,
                            canvasWidth / 2f + barHalfWidth,
                            centerBarRect.centerY() + firstOffset / 2),
                    paint);
        } else if (i < firstPhaseFrames + secondPhaseFrames) {
            // The bar splits in two and opens the translucent text box between them
            float secondOffset = easeInOutInterpolator.getInterpolation((float) (i - firstPhaseFrames + 1) / secondPhaseFrames)
                    * boxWidth;
            paint.setColor(Color.WHITE);
            // Each bar is barHalfWidth wide and sits just outside the opening's edge.
            canvas.drawRect(new RectF(canvasWidth / 2f - secondOffset / 2 - barHalfWidth, topY,
                            canvasWidth / 2f - secondOffset / 2, bottomY),
                    paint);
            canvas.drawRect(new RectF(canvasWidth / 2f + secondOffset / 2, topY,
                            canvasWidth / 2f + secondOffset / 2 + barHalfWidth, bottomY),
                    paint);
            paint.setColor(barColor);
            canvas.drawRect(new RectF(canvasWidth / 2f - secondOffset / 2, topY,
                    canvasWidth / 2f + secondOffset / 2, bottomY), paint);
            // Left open here and closed by endErase in drawText for the same frame.
            splitter.beginErase(canvas);
        } else {
            // After the split, the rectangles from onLayout are drawn unchanged.
            paint.setColor(Color.WHITE);
            canvas.drawRect(leftBarRect, paint);
            canvas.drawRect(rightBarRect, paint);
            paint.setColor(barColor);
            canvas.drawRect(centerBarRect, paint);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint textPaint, int i) {
        // No text is drawn during the first phase. From frame 21 on, the full text is drawn.
        if (i < firstPhaseFrames + secondPhaseFrames && i >= firstPhaseFrames) {
            // Only the opened middle part of the text stays visible
            float secondOffset = easeInOutInterpolator.getInterpolation((float) (i - firstPhaseFrames + 1) / secondPhaseFrames)
                    * boxWidth;
            super.drawText(canvas, textPaint, i);
            // Uses the same eased offset as onDrawOverlay, so the erased edges line up with the
            // bars. The left path covers from leftX to the opening's left edge, and the right path
            // covers from its right edge to the canvas edge, so only the text inside the opening
            // remains.
            Path leftPath = new Path();
            leftPath.moveTo(leftX, topY);
            leftPath.lineTo(canvasWidth / 2f - secondOffset / 2, topY);
            leftPath.lineTo(canvasWidth / 2f - secondOffset / 2, bottomY);
            leftPath.lineTo(leftX, bottomY);
            leftPath.close();
            Path rightPath = new Path();
            rightPath.moveTo(canvasWidth / 2f + secondOffset / 2, topY);
            rightPath.lineTo(canvasWidth / 2f + secondOffset / 2, bottomY);
            rightPath.lineTo(canvasWidth, bottomY);
            rightPath.lineTo(canvasWidth, topY);
            rightPath.close();
            splitter.addErasePath(leftPath);
            splitter.addErasePath(rightPath);
            splitter.endErase(canvas);
        } else if (i >= firstPhaseFrames + secondPhaseFrames) {
            super.drawText(canvas, textPaint, i);
        }
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        // barWidth / 2 is integer division (30), which is then scaled by getRealWidth.
        barHalfWidth = getRealWidth(barWidth / 2);
        // The bars sit just outside the box edges leftX and rightX, and the center rect is the box
        // itself.
        leftBarRect = new RectF(leftX - barHalfWidth, topY, leftX, bottomY);
        rightBarRect = new RectF(rightX, topY, rightX + barHalfWidth, bottomY);
        centerBarRect = new RectF(leftX, topY, rightX, bottomY);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        adjustBottomMargin(isTitle);
    }
}
