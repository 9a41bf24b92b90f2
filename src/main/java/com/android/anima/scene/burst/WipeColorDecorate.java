/*
 * Slides the decorated content in from one of four sides over its appear frames, or, when a
 * transition slot is given, slides it out during that slot's frames. beforeDraw saves and
 * translates the canvas by an eased progress. In reveal mode, afterDraw erases a rectangle beyond
 * the content's edge, optionally paints three bars along the leading edge, then restores. Both
 * methods test the same frame window, so each save is matched by one restore. Directions 0 and 1
 * move horizontally and 2 and 3 vertically; other values translate nothing.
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
import com.android.anima.config.SceneTransitionBuilder;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.CubicBezierInterpolator;

/**
 * 滑动转场，可选显示频闪条
 */
public class WipeColorDecorate extends AniDecorateAdapter {

    private PathEraser clipper;
    private Interpolator interpolator;
    private boolean showBars;
    private int direction;

    /**
     * When set, the slot's factor replaces the direction argument, and its distance and span pick
     * the frames for the slide-out.
     */
    private SceneTransitionBuilder.TransitionSlot range;
    /**
     * Number of canvas lengths the erase rectangle reaches past the edge.
     */
    private int repeatCount = 1;
    /**
     * Three opacities of one hue, painted from the leading edge inward.
     */
    private int[] barColors;
    protected Paint barPaint;
    /**
     * Set in initOnce for directions 0 to 3; any other direction leaves it zero.
     */
    private float barSize;

    public WipeColorDecorate(AnimationStep aniDrawable, int direction, SceneTransitionBuilder.TransitionSlot range, boolean showBars) {
        super(aniDrawable);
        this.range = range;
        if (range != null) {
            this.direction = range.factor;
        } else {
            this.direction = direction;
        }
        this.showBars = showBars;//是否显示频闪条
        clipper = new PathEraser();
        interpolator = new AccelerateDecelerateInterpolator();

        int color = Color.parseColor("#FE8E00");
        barColors = new int[]{
                BitmapEffects.withAlpha(color, 255 * 0.65f),//65%
                BitmapEffects.withAlpha(color, 255 * 0.25f),//25%
                BitmapEffects.withAlpha(color, 255 * 0.15f),//15%
        };

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        clipper = new PathEraser(null);
    }

    /**
     * Re-created on each use. With bars the easing is the symmetric accelerate-decelerate curve;
     * without them it is a cubic curve given by the four control values.
     */
    private void updateInterpolator() {
        if (showBars) {
            interpolator = new AccelerateDecelerateInterpolator();
        } else {
            interpolator = new CubicBezierInterpolator(0.66f, 0.05f, 0.26f, 0.96f);
        }
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (range == null) {//0开始
            if (frame < aniDrawable.getAppearFrameCount()) {
                updateInterpolator();

                //显示动画
                float progress = interpolator.getInterpolation((frame + 1f) / aniDrawable.getAppearFrameCount());

                Path path = new Path();
                switch (direction) {
                    case 0:
                        // For direction 0 the rectangle runs from one pixel left of the content's
                        // edge out by repeatCount widths; each other case covers the matching
                        // strip on its own side.
                        path.moveTo(-1, 0);//稍微超出一点
                        path.lineTo(-1, canvasHeight);
                        path.lineTo(-repeatCount * canvasWidth, canvasHeight);
                        path.lineTo(-repeatCount * canvasWidth, 0);
                        break;
                    case 1:
                        path.moveTo(canvasWidth + 1, 0);
                        path.lineTo(canvasWidth + 1, canvasHeight);
                        path.lineTo((repeatCount + 1) * canvasWidth, canvasHeight);
                        path.lineTo((repeatCount + 1) * canvasWidth, 0);
                        break;
                    case 2:
                        path.moveTo(0, canvasHeight + 1);
                        path.lineTo(canvasWidth, canvasHeight + 1);
                        path.lineTo(canvasWidth, (repeatCount + 1) * canvasHeight);
                        path.lineTo(0, (repeatCount + 1) * canvasHeight);
                        break;
                    case 3:
                        path.moveTo(0, -1);
                        path.lineTo(canvasWidth, -1);
                        path.lineTo(canvasWidth, -repeatCount * canvasHeight);
                        path.lineTo(0, -repeatCount * canvasHeight);
                        break;
                }
                path.close();

                // The path is handed to the eraser before its afterDraw, which pairs with the
                // clipper.beforeDraw call made in beforeDraw.
                clipper.addErasePath(path);
                clipper.afterDraw(canvas, paint, frame);

                if (showBars) {
                    // Bars are drawn before restore, so they move with the translated content.
                    drawBars(canvas, progress);
                }

                canvas.restore();
            }
        } else {
            if (frame >= range.distance && frame < range.distance + range.span) {
                // Restores only inside the slot window, matching the save in beforeDraw.
                canvas.restore();
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        if (range == null) {//0开始
            if (frame < aniDrawable.getAppearFrameCount()) {
                canvas.save();
                updateInterpolator();
                //显示动画
                float progress = interpolator.getInterpolation((frame + 1f) / aniDrawable.getAppearFrameCount());
                switch (direction) {
                    case 0:
                        // Direction 0 starts a full width to the right and reaches 0 at progress
                        // 1; direction 1 comes in from the left, 2 from above and 3 from below.
                        canvas.translate(canvasWidth * (1 - progress), 0);
                        break;
                    case 1:
                        canvas.translate(canvasWidth * (progress - 1), 0);
                        break;
                    case 2:
                        canvas.translate(0, canvasHeight * (progress - 1));
                        break;
                    case 3:
                        canvas.translate(0, canvasHeight * (1 - progress));
                        break;
                }
                clipper.beforeDraw(canvas, paint, frame);
            }
        } else {
            if (frame >= range.distance && frame < range.distance + range.span) {
                canvas.save();
                updateInterpolator();
                // With distance 20 and span 10, frame 20 evaluates the curve at 0.1 and frame 29
                // at 1.0, leaving the content one full canvas width or height off screen.
                float progress = interpolator.getInterpolation((frame - range.distance + 1f) / range.span);
                switch (direction) {
                    case 0:
                        // The slide-out moves the same way as the reveal: 0 moves left, 1 right, 2
                        // down, 3 up.
                        canvas.translate(-canvasWidth * progress, 0);
                        break;
                    case 1:
                        canvas.translate(canvasWidth * progress, 0);
                        break;
                    case 2:
                        canvas.translate(0, canvasHeight * progress);
                        break;
                    case 3:
                        canvas.translate(0, -canvasHeight * progress);
                        break;
                }
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        switch (direction) {
            case 0:
            case 1:
                // Horizontal wipes size the bars by width, vertical ones by height.
                barSize = getRealWidth(110);
                break;
            case 2:
            case 3:
                barSize = getRealHeight(110);
                break;
        }
    }

    private void drawBars(Canvas canvas, float progress) {
        // Bar size peaks at mid-slide: progress 0 or 1 gives 0.1 of barSize, 0.5 gives all of it,
        // and 0.25 gives 0.55 of it.
        float readySize = barSize * (0.1f + 0.9f * (1 - Math.abs(progress - 0.5f) * 2));
        float barSize1 = readySize;
        float barSize2 = barSize1 * 1.5f;
        float barSize3 = barSize1 * 1.8f;
        // The caps keep bars two and three from exceeding barSize. At progress 0.25 they are 0.825
        // and 0.99 of it; at 0.5 all three equal barSize.
        if (barSize2 > barSize) {
            barSize2 = barSize;
        }
        if (barSize3 > barSize) {
            barSize3 = barSize;
        }

        switch (direction) {
            case 0:
                barPaint.setColor(barColors[0]);
                // Bars start at the content's leading edge and stack inward: x = 0 for direction
                // 0, the right edge for 1, the bottom for 2 and the top for 3.
                canvas.drawRect(0, 0, barSize1, canvasHeight, barPaint);
                barPaint.setColor(barColors[1]);
                canvas.drawRect(barSize1, 0, barSize1 + barSize2, canvasHeight, barPaint);
                barPaint.setColor(barColors[2]);
                canvas.drawRect(barSize1 + barSize2, 0, barSize1 + barSize2 + barSize3, canvasHeight, barPaint);
                break;
            case 1:
                barPaint.setColor(barColors[0]);
                canvas.drawRect(canvasWidth - barSize1, 0, canvasWidth, canvasHeight, barPaint);
                barPaint.setColor(barColors[1]);
                canvas.drawRect(canvasWidth - barSize1 - barSize2, 0, canvasWidth - barSize1, canvasHeight, barPaint);
                barPaint.setColor(barColors[2]);
                canvas.drawRect(canvasWidth - barSize1 - barSize2 - barSize3, 0, canvasWidth - barSize1 - barSize2, canvasHeight, barPaint);
                break;
            case 2:
                barPaint.setColor(barColors[0]);
                canvas.drawRect(0, canvasHeight - barSize1, canvasWidth, canvasHeight, barPaint);
                barPaint.setColor(barColors[1]);
                canvas.drawRect(0, canvasHeight - barSize1 - barSize2, canvasWidth, canvasHeight - barSize1, barPaint);
                barPaint.setColor(barColors[2]);
                canvas.drawRect(0, canvasHeight - barSize1 - barSize2 - barSize3, canvasWidth, canvasHeight - barSize1 - barSize2, barPaint);
                break;
            case 3:
                barPaint.setColor(barColors[0]);
                canvas.drawRect(0, 0, canvasWidth, barSize1, barPaint);
                barPaint.setColor(barColors[1]);
                canvas.drawRect(0, barSize1, canvasWidth, barSize1 + barSize2, barPaint);
                barPaint.setColor(barColors[2]);
                canvas.drawRect(0, barSize1 + barSize2, canvasWidth, barSize1 + barSize2 + barSize3, barPaint);
                break;
        }
    }
}
