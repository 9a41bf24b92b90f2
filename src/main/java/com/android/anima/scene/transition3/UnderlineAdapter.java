/*
 * Title text decoration animated only in FlipTiming segments 4 and 5. In segment 4 a white line
 * grows from the centre, then splits into a top and a bottom rule that open to the text box while
 * the text is revealed; the finished box then stays. In segment 5 the text and rules fade out
 * within 7 frames. onLayout computes the box bounds that drawText relies on, and initOnce sets the
 * stroke width for the canvas.
 */
package com.android.anima.scene.transition3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;

public class UnderlineAdapter extends AniTextDecorate {
    private int strokeWidth = 2;
    private Paint linePaint;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateInterpolator;
    /**
     * Phase lengths in frames, counted from the start of segment 4 (expand, hold, grow) or segment
     * 5 (fade). The line expands over frames 0..8 and stays alone until frame 12. The box opens
     * over frames 13..31 and is complete from frame 32.
     */
    private int expandDuration;
    private int holdDuration;
    private int growDuration;
    private int fadeDuration;
    private PathEraser pathAdapter;
    /**
     * Text box that the rules surround, rebuilt on every layout; drawText reads it, so onLayout
     * has to run before the first draw.
     */
    RectF bounds;

    public UnderlineAdapter(AnimationStep base, String text, ShotImageTextStyle style) {
        super(base, text, style);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(0xFFFFFFFF);
        this.expandDuration  = 9;
        this.holdDuration = 13;
        this.growDuration = 19;
        this.fadeDuration = 7;

        this.setVerticalCenter(true);
        this.setHorizontalExtra(25);
        this.setHorizontalPadding(0);
        this.setVerticalExtra(20);

        this.linearInterpolator = new LinearInterpolator();
        this.pathAdapter = new PathEraser(null);
        this.accelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint basePaint, int cycle) {
        super.onDrawContent(canvas, basePaint, cycle);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint basePaint, int cycle) {
        super.onDrawOverlay(canvas, basePaint, cycle);
    }

    @Override
    protected void drawText(Canvas canvas, Paint basePaint, int cycle) {
        int section = FlipTiming.getSegmentIndex(cycle);
        int startCycle = FlipTiming.getSegmentStart(section);
        FlipTiming.getSegmentDuration(section);
        // 0-based here, hence the +1 in each progress, so the last frame of a phase reaches
        // exactly 1.
        int localCycle = cycle - startCycle;

        // Segments other than 4 and 5 draw nothing.
        switch (section) {
            case 4:
                float currentWidth = this.bounds.width();
                // For example, at localCycle 4 the progress is 5/9, and
                // AccelerateDecelerateInterpolator gives cos((5/9 + 1) * pi) / 2 + 0.5, about 0.59
                // of the box width.
                if (localCycle < this.expandDuration) {
                    currentWidth = this.bounds.width() * this.accelerateInterpolator.getInterpolation((float) (localCycle + 1) / this.expandDuration);
                } else {
                    currentWidth = this.bounds.width();
                }
                if (localCycle <this. holdDuration){
                    // 绘制从中间展开的横线
                    canvas.drawLine(this.bounds.centerX() - currentWidth / 2,this. bounds.centerY(), this.bounds.centerX() + currentWidth / 2, this.bounds.centerY(), this.linePaint);
                }
                // The rules move apart symmetrically from the centre line and reach the full box
                // height at localCycle 31, where factor is 1.
                if (localCycle >= holdDuration && localCycle < holdDuration+ growDuration){
                    float factor = this.accelerateInterpolator.getInterpolation((float) (localCycle - holdDuration + 1) / growDuration);
                    RectF currentRect = new RectF(this.bounds.left, this.bounds.centerY() - this.bounds.height() * factor / 2, this.bounds.right, this.bounds.centerY() + this.bounds.height() * factor / 2);
                    canvas.drawLine(this.bounds.left, currentRect.top, this.bounds.right, currentRect.top, this.linePaint);
                    canvas.drawLine(this.bounds.left, currentRect.bottom, this.bounds.right, currentRect.bottom, this.linePaint);

                    /** SCALED实现矩形展开 */
                    int highestHeight = this.getLayoutHeight();
                    // The text is shifted so that its top follows the top rule plus the extra
                    // offset, so it rises with the opening box.
                    float originY = currentRect.top + this.getExtraOffset();
                    canvas.save();
                    // While the box is shorter than the text height plus the offset, pathAdapter
                    // wraps the text draw. It gets the band below the visible height, from
                    // onScreenHeight down to the full layout height and from textX to the canvas
                    // edge.
                    if (currentRect.height() < this.getExtraOffset() + highestHeight) {
                        this.pathAdapter.beforeDraw(canvas, basePaint, cycle);
                    }
                    canvas.translate(0, originY - this.getTextY());
                    super.drawText(canvas, basePaint, cycle);
                    if (currentRect.height() < this.getExtraOffset() + highestHeight) {
                        float onScreenHeight = currentRect.height() - this.getExtraOffset();
                        Path path = new Path();
                        path.moveTo(this.getTextX(), this.getTextY() + onScreenHeight);
                        path.lineTo(this.canvasWidth, this.getTextY() + onScreenHeight);
                        path.lineTo(this.canvasWidth, this.getTextY() + highestHeight);
                        path.lineTo(this.getTextX(), this.getTextY() + highestHeight);
                        this.pathAdapter.replacePath(path);
                        this.pathAdapter.afterDraw(canvas, basePaint, cycle);
                    }
                    canvas.restore();
                    return;
                }
                // From localCycle 32 until segment 4 ends, the text and both rules are drawn at
                // full size.
                if (localCycle >= holdDuration + growDuration){
                    super.drawText(canvas, basePaint, cycle);
                    canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, this.linePaint);
                    canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, this.linePaint);
                }
                break;
            case 5:
                // Fade over 7 frames: localCycle 0 gives (1 - 1/7) * 255, about 218, and
                // localCycle 6 gives 0; nothing is drawn after that. Both paints go back to 255
                // afterwards, so the other phases draw opaque.
                if (localCycle < fadeDuration){
                    float factor = (1 - this.linearInterpolator.getInterpolation((float) (localCycle + 1) / fadeDuration))*255;
                    this.textPaint.setAlpha((int)factor);
                    this.linePaint.setAlpha((int)factor);
                    super.drawText(canvas, basePaint, cycle);
                    canvas.drawLine(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.top, this.linePaint);
                    canvas.drawLine(this.bounds.left, this.bounds.bottom, this.bounds.right, this.bounds.bottom, this.linePaint);
                    this.textPaint.setAlpha(255);
                    this.linePaint.setAlpha(255);
                }
                break;
        }
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        this.bounds = new RectF(this.computeLeftX(canvas), this.computeTopY(canvas), this.computeRightX(canvas), this.computeBottomY(canvas));
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The stroke width of 2 is passed through getRealWidth, so the rule thickness follows the
        // canvas size.
        this.linePaint.setStrokeWidth(this.getRealWidth(this.strokeWidth));
    }
}
