/*
 * Draws a step at one third scale between two neighbour bitmaps and moves the three together in
 * one of two modes, chosen by which constructor ran. Without a slot the strip slides in from the
 * right and then grows to full size; with a slot it shrinks to a third and then slides off to the
 * left. beforeDraw sets the canvas transform with canvas.save() and, in every phase but the
 * slide-in, paints a gradient backdrop. afterDraw paints the neighbours one canvas width left and
 * right of the content and calls canvas.restore(). initOnce fills the source crops and gradient
 * the draw hooks use, and onDestroy recycles the bitmaps the adapter holds.
 */
package com.android.anima.scene.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.config.SceneTransitionBuilder;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class SlideBitmapAdapter extends AniDecorateAdapter {
    /**
     * Built in initOnce once the canvas size is known, so it stays null until then.
     */
    private LinearGradient gradient;
    /**
     * Paints the backdrop; each backdrop draw sets its shader to gradient, which overrides the
     * solid colour set in initPaint.
     */
    protected Paint fillPaint;
    /**
     * Shared by both modes to ease each phase's linear 0..1 progress.
     */
    private AccelerateDecelerateInterpolator interpolator; // 缓动
    /**
     * Frames of the horizontal slide: the slide in at the start of the first mode, or the slide
     * out at the end of the second.
     */
    private int fadeFrames;
    /**
     * Frames held at one third scale between the slide phase and the scale phase.
     */
    private int pauseFrames;
    /**
     * Frames of the size change between one third and full scale.
     */
    private int scaleFrames;
    /**
     * First active frame in the slide-in mode; in the other mode the slot's distance takes its
     * place.
     */
    private int startFrame;
    /**
     * Null selects the slide-in mode; non-null selects the slide-out mode, timed from its distance
     * field.
     */
    private SceneTransitionBuilder.TransitionSlot transConfig;
    /**
     * firstBitmap and secondBitmap are drawn left and right in the slide-out mode.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    /**
     * leftBitmap and rightBitmap are drawn left and right in the slide-in mode.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Source crops for firstBitmap, secondBitmap, leftBitmap and rightBitmap, in that order; each
     * stays null if its bitmap is null.
     */
    private Rect rectA, rectB, rectC, rectD;

    /**
     * Slides the step in at one third scale with its neighbour bitmaps drawn left and right,
     * then scales it up to full size over a gradient background.
     */
    public SlideBitmapAdapter(AnimationStep step, Bitmap leftBitmap,
                              Bitmap rightBitmap) {
        super(step);
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
        initPaint();
    }

    private void initPaint() {
        interpolator = new AccelerateDecelerateInterpolator();
        // With these values the slide-in mode runs frames 10 to 27 (slide 10–17, hold 18–19, grow
        // 20–27), and the slide-out mode runs distance to distance+17 in the reverse order.
        fadeFrames = 8;
        pauseFrames = 2;
        scaleFrames = 8;
        startFrame = 10;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL); // 填充样式
        fillPaint.setColor(Color.parseColor("#2655DA"));
    }

    /**
     * Reverse of the other constructor: scales the step down to one third, then slides it out
     * to the left, starting at the slot's frame.
     */
    public SlideBitmapAdapter(AnimationStep step, SceneTransitionBuilder.TransitionSlot config,
                              Bitmap first, Bitmap second) {
        super(step);
        transConfig = config;
        firstBitmap = first;
        secondBitmap = second;
        initPaint();
    }

    /**
     * The frame ranges here must match beforeDraw exactly, because each restore() balances a
     * save() made there; a mismatch would leave the canvas stack unbalanced or throw on a restore
     * with nothing saved.
     */
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (transConfig == null) {
            if (currentFrame >= startFrame) {
                if (currentFrame < startFrame + fadeFrames) {
                    drawBitmapPair(canvas, paint);
                    canvas.restore();
                } else if (currentFrame < startFrame + fadeFrames + pauseFrames + scaleFrames) {
                    drawBitmapPair(canvas, paint);
                    canvas.restore();
                }
            }
        } else {
            if (currentFrame >= transConfig.distance) {
                if (currentFrame < transConfig.distance + scaleFrames + pauseFrames) {
                    drawSecondPhase(canvas, paint);
                    canvas.restore();
                } else if (currentFrame < transConfig.distance + scaleFrames + pauseFrames + fadeFrames) {
                    drawSecondPhase(canvas, paint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (transConfig == null) {
            if (currentFrame >= startFrame) {
                if (currentFrame < startFrame + fadeFrames) {
                    // At frame 10 the raw progress is 1/8 and at frame 17 it is 8/8, so the last
                    // slide frame lands in place; the clamp only keeps the eased value from going
                    // above 1.
                    float progress = interpolator.getInterpolation(((float) (currentFrame - startFrame + 1)) / fadeFrames);
                    if (progress > 1) {
                        progress = 1;
                    }
                    // The translate is applied after the 1/3 scale, so 3 × canvasWidth here moves
                    // the content one canvas width on screen; it starts just past the right edge
                    // and reaches zero.
                    float transX = 3 * canvasWidth * (1 - progress); // 位移程度 负数表示向左移动
                    canvas.save();
                    // Scaling by a third about the centre maps x = -canvasWidth to 0, x = 0 to a
                    // third, and x = 2 × canvasWidth to canvasWidth, so the step and both
                    // neighbours fill the width as three equal panels.
                    canvas.scale(1 / 3f, 1 / 3f, canvasWidth / 2, canvasHeight / 2);
                    canvas.translate(transX, 0);
                } else if (currentFrame < startFrame + fadeFrames + pauseFrames + scaleFrames) {
                    drawGradientBackground(canvas);
                    float scale = 1 / 3f;
                    // Frames 18 and 19 keep scale 1/3; from frame 20 the raw progress is (f - 19)
                    // / 8, so frame 27 reaches scale 1 and the neighbour panels lie fully off
                    // screen.
                    if (currentFrame >= startFrame + fadeFrames + pauseFrames) {
                        float progress = interpolator.getInterpolation(((float) (currentFrame - startFrame - fadeFrames + 1 - pauseFrames)) / scaleFrames);
                        progress = progress > 1 ? 1 : progress;
                        scale = 1 / 3f + progress * (2 / 3f);
                    }
                    canvas.save();
                    canvas.scale(scale, scale, canvasWidth / 2, canvasHeight / 2);
                }
            }
        } else {
            if (currentFrame >= transConfig.distance) {
                if (currentFrame < transConfig.distance + scaleFrames + pauseFrames) {
                    drawGradientBackground(canvas);
                    float scale = 1 / 3f;
                    // Shrinks first: frame distance gives scale 1 - eased(1/8) × 2/3 and frame
                    // distance+7 gives 1/3, which then holds for the two pause frames.
                    if (currentFrame < transConfig.distance + scaleFrames) {
                        float progress = interpolator.getInterpolation(((float) (currentFrame - transConfig.distance + 1)) / scaleFrames);
                        progress = progress > 1 ? 1 : progress;
                        scale = 1 - progress * (2 / 3f);
                    }
                    canvas.save();
                    canvas.scale(scale, scale, canvasWidth / 2, canvasHeight / 2);
                } else if (currentFrame < transConfig.distance + scaleFrames + pauseFrames + fadeFrames) {
                    drawGradientBackground(canvas);
                    // Raw progress is (f - distance - 9) / 8, which runs from 1/8 at distance+10
                    // to 1 at distance+17, where the strip has moved one canvas width to the left.
                    float progress = interpolator.getInterpolation(((float) (currentFrame - transConfig.distance - scaleFrames - pauseFrames + 1)) / fadeFrames);
                    progress = progress > 1 ? 1 : progress;
                    float transX = -3 * canvasWidth * (progress); // 位移程度 负数表示向左移动
                    canvas.save();
                    canvas.scale(1 / 3f, 1 / 3f, canvasWidth / 2, canvasHeight / 2);
                    canvas.translate(transX, 0);
                }
            }
        }
    }

    /**
     * Same panel layout as drawBitmapPair, using the slide-out mode's bitmaps and crops.
     */
    private void drawSecondPhase(Canvas canvas, Paint paint) {
        canvas.drawBitmap(firstBitmap, rectA, new RectF(-canvasWidth, 0, 0, canvasHeight), paint); // 画左边
        canvas.drawBitmap(secondBitmap, rectB, new RectF(canvasWidth, 0, 2 * canvasWidth, canvasHeight), paint);
    }

    private void drawGradientBackground(Canvas canvas) {
        fillPaint.setShader(gradient);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, fillPaint);
    }

    private void drawBitmapPair(Canvas canvas, Paint paint) {
        canvas.drawBitmap(leftBitmap, rectC, new RectF(-canvasWidth, 0, 0, canvasHeight), paint); // 画左边
        canvas.drawBitmap(rightBitmap, rectD, new RectF(canvasWidth, 0, 2 * canvasWidth, canvasHeight), paint);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        if (leftBitmap != null) {
            rectC = AreaUtils.getInCenter(leftBitmap, canvasWidth / canvasHeight);
        }
        if (rightBitmap != null) {
            rectD = AreaUtils.getInCenter(rightBitmap, canvasWidth / canvasHeight);
        }
        if (firstBitmap != null) {
            rectA = AreaUtils.getInCenter(firstBitmap, canvasWidth / canvasHeight);
        }
        if (secondBitmap != null) {
            rectB = AreaUtils.getInCenter(secondBitmap, canvasWidth / canvasHeight);
        }
        int[] colors = {Color.parseColor("#180030"), Color.parseColor("#236FF3")};
        // The gradient runs from the bottom-left corner to the top-right corner and is clamped
        // beyond its two stops.
        gradient = new LinearGradient(
                0, canvasHeight,
                canvasWidth, 0,
                colors,
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP
        );
    }

    @Override
    public boolean isDrawProxyAdapter(int currentFrame) {
        if (transConfig != null) {
            if (currentFrame >= transConfig.distance + scaleFrames + pauseFrames + fadeFrames) {
                return false;
            }
        } else {
            if (currentFrame < startFrame) {
                return false;
            }
        }
        return super.isDrawProxyAdapter(currentFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
    }
}
