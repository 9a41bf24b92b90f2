/*
 * Sweeps two translucent colour bands, white and dark brown, across the frame of one animation
 * step, while an inner PathEraser is handed a region that follows the bands. afterDraw computes a
 * linear progress from frameIndex and draws one of six motions chosen by direction. Four are
 * straight sweeps across the canvas, and two open from the centre outward, either vertically or
 * horizontally. beforeDraw and afterDraw both stop at endFrame, 117% of the step's appear frame
 * count, and nothing is drawn after that. initOnce must run before afterDraw, because it sizes
 * slantWidth from the canvas.
 */
package com.android.anima.scene.transition5;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

/**
 * 双色双向运动
 */
public class TwoColorDoubleAdapter extends AniDecorateAdapter {

    /**
     * 方向常量
     */
    private int direction = DIRECTION_LEFT_EXPAND;
    /**
     * Direction codes as passed to the constructor; any other value matches no case, so slantWidth
     * stays 0 and afterDraw draws nothing.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_TOP = 2;
    private static final int DIRECTION_BOTTOM = 3;
    private static final int DIRECTION_VERTICAL_EXPAND = 4;
    private static final int DIRECTION_LEFT_EXPAND = 5;

    /**
     * 色带宽度
     */
    private float slantWidth;

    /**
     * 画笔
     */
    private Paint lightPaint;
    private Paint darkPaint;

    /**
     * Built with the step itself, while the description adapters pass null.
     */
    private PathEraser innerAdapter;

    /**
     * 插补器
     */
    private Interpolator interpolator;
    /**
     * secondInterpolator only scales the inner-band threshold in the two expand modes.
     */
    private Interpolator secondInterpolator;

    /**
     * 变更点
     */
    private int stage1Frames;
    /**
     * With an appear count of 30: stage1Frames = 6, stage2Frames = (int) 10.8 = 10, endFrame =
     * (int) 35.1 = 35.
     */
    private int stage2Frames;
    private int endFrame;

    public TwoColorDoubleAdapter(AnimationStep step, int direction) {
        super(step);
        this.direction = direction;

        lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lightPaint.setStyle(Paint.Style.FILL);
        // Alpha 102 of 255, about 40% opacity, for both bands.
        lightPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, 102f));

        darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setColor(BitmapEffects.withAlpha(Color.parseColor("#804000"), 102f));

        innerAdapter = new PathEraser(step);

        interpolator = new LinearInterpolator();
        secondInterpolator = new LinearInterpolator();

        // Small appear counts give 0 here. The frameIndex < stage guards then never hold for
        // non-negative frames, so the divisions by these values are never reached.
        stage1Frames = (int) (step.getAppearFrameCount() * 0.20f);
        stage2Frames = (int) (step.getAppearFrameCount() * 0.36f);

        // For an appear count of 30 the effect runs through frame 34, past the appear count.
        endFrame = (int) (step.getAppearFrameCount() *1.17f);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {

        //动画已经绘制完成
        if (frameIndex >= endFrame) {
            return;
        }

        // Linear progress (frameIndex + 1) / endFrame, which reaches exactly 1 on the last drawn
        // frame, endFrame - 1.
        float speed = interpolator.getInterpolation((frameIndex + 1) * 1f / endFrame);
        switch (direction) {
            case DIRECTION_LEFT: {
                // The travel covers the canvas plus both bands, so at progress 1 the right edge of
                // the dark band is canvasWidth - offsetWidth + 2 * slantWidth = 0, fully off the
                // left side.
                float offsetWidth = (canvasWidth + slantWidth * 2) * speed;

                //涂黑矩形
                Path path = new Path();
                // Region from x = 0 to the boundary between the light and dark bands; it shrinks
                // as the bands move left.
                path.moveTo(0, 0);
                path.lineTo(0, canvasHeight);
                path.lineTo(canvasWidth + slantWidth - offsetWidth, canvasHeight);
                path.lineTo(canvasWidth + slantWidth - offsetWidth, 0);
                path.close();

                innerAdapter.replacePath(path);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                RectF rectLight = new RectF(canvasWidth - offsetWidth, 0, canvasWidth - offsetWidth + slantWidth, canvasHeight);
                RectF rectDark = new RectF(canvasWidth - offsetWidth + slantWidth, 0, canvasWidth - offsetWidth + slantWidth * 2, canvasHeight);

                canvas.drawRect(rectLight, lightPaint);
                canvas.drawRect(rectDark, darkPaint);
                break;
            }
            case DIRECTION_RIGHT: {
                float offsetWidth = (canvasWidth + slantWidth * 2) * speed;

                //涂黑矩形
                Path path = new Path();
                // Mirror of LEFT: the region runs from the light/dark boundary to canvasWidth, and
                // the bands start off the left side and move right.
                path.moveTo(canvasWidth, 0);
                path.lineTo(canvasWidth, canvasHeight);
                path.lineTo(-slantWidth + offsetWidth, canvasHeight);
                path.lineTo(-slantWidth + offsetWidth, 0);
                path.close();

                innerAdapter.replacePath(path);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                RectF rectLight = new RectF(-slantWidth * 2 + offsetWidth, 0, -slantWidth + offsetWidth, canvasHeight);
                RectF rectDark = new RectF(-slantWidth + offsetWidth, 0, offsetWidth, canvasHeight);

                canvas.drawRect(rectLight, lightPaint);
                canvas.drawRect(rectDark, darkPaint);

                break;
            }
            case DIRECTION_TOP: {
                // Vertical form of RIGHT using canvasHeight: the bands start above the canvas and
                // move down, and the region lies below their boundary.
                float offsetHeight = (canvasHeight + slantWidth * 2) * speed;
                //涂黑矩形
                Path path = new Path();
                path.moveTo(0, canvasHeight);
                path.lineTo(canvasWidth, canvasHeight);
                path.lineTo(canvasWidth, -slantWidth + offsetHeight);
                path.lineTo(0, -slantWidth + offsetHeight);
                path.close();

                innerAdapter.replacePath(path);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                RectF rectLight = new RectF(0, -slantWidth * 2 + offsetHeight, canvasWidth, -slantWidth + offsetHeight);
                RectF rectDark = new RectF(0, -slantWidth + offsetHeight, canvasWidth, offsetHeight);

                canvas.drawRect(rectLight, lightPaint);
                canvas.drawRect(rectDark, darkPaint);
                break;
            }
            case DIRECTION_BOTTOM: {

                // Vertical form of LEFT: the bands start below the canvas and move up, and the
                // region lies above their boundary.
                float offsetHeight = (canvasHeight + slantWidth * 2) * speed;
                //涂黑矩形
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(canvasWidth, 0);
                path.lineTo(canvasWidth, canvasHeight + slantWidth - offsetHeight);
                path.lineTo(0, canvasHeight + slantWidth - offsetHeight);
                path.close();

                innerAdapter.replacePath(path);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                RectF rectLight = new RectF(0, canvasHeight - offsetHeight, canvasWidth, canvasHeight - offsetHeight
                        + slantWidth);
                RectF rectDark = new RectF(0, canvasHeight + slantWidth - offsetHeight, canvasWidth, canvasHeight - offsetHeight
                        + slantWidth * 2);

                canvas.drawRect(rectLight, lightPaint);
                canvas.drawRect(rectDark, darkPaint);
                break;
            }
            case DIRECTION_VERTICAL_EXPAND: {
                // Progress here runs over the appear count, not endFrame, so it exceeds 1 on the
                // last frames. With an appear count of 30, frame 34 gives 35 / 30 ≈ 1.17, and
                // offsetHeight passes canvasHeight / 2.
                float expand = interpolator.getInterpolation((frameIndex + 1) * 1f / aniDrawable.getAppearFrameCount());
                float offsetHeight = (canvasHeight / 2f) * expand;

                Path path = new Path();
                // Two regions, one above and one below a centred gap of height 2 * offsetHeight;
                // they are added with addErasePath rather than replacePath.
                path.moveTo(0, canvasHeight / 2f - offsetHeight);
                path.lineTo(canvasWidth, canvasHeight / 2f - offsetHeight);
                path.lineTo(canvasWidth, 0);
                path.lineTo(0, 0);
                path.close();

                Path bottomPath = new Path();
                bottomPath.moveTo(0, canvasHeight);
                bottomPath.lineTo(canvasWidth, canvasHeight);
                bottomPath.lineTo(canvasWidth, canvasHeight / 2f + offsetHeight);
                bottomPath.lineTo(0, canvasHeight / 2f + offsetHeight);
                bottomPath.close();

                innerAdapter.addErasePath(path);
                innerAdapter.addErasePath(bottomPath);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                // Inner dark band thickness: it tracks the gap until the gap passes a threshold,
                // and after that it is slantWidth - (1 + 2 * frameIndex), thinning every frame.
                // Example with canvasHeight 1000, appear count 30, stage2Frames 10 and slantWidth
                // 100, at frame 0: offsetHeight ≈ 16.7 and the threshold is 1 + 100 * 1 / 10 = 11,
                // so the else branch gives 100 - 1 = 99.
                float firstStageHeight = 1 + frameIndex * 2;

                float offsetY = slantWidth;
                if (offsetHeight < firstStageHeight + ((frameIndex < stage2Frames)
                        ? offsetY * secondInterpolator.getInterpolation((frameIndex + 1) * 1f / stage2Frames) : offsetY)) {
                    offsetY = offsetHeight - firstStageHeight;
                } else {
                    offsetY -= firstStageHeight;
                }

                //内侧深色条
                RectF topDarkRect = new RectF(0, canvasHeight / 2f - offsetHeight,
                        canvasWidth, canvasHeight / 2f - offsetHeight + offsetY);
                RectF bottomDarkRect = new RectF(0, canvasHeight / 2f + offsetHeight - offsetY,
                        canvasWidth, canvasHeight / 2f + offsetHeight);

                // Dark bands sit just inside each edge of the gap; the light bands below sit just
                // outside.
                canvas.drawRect(topDarkRect, darkPaint);
                canvas.drawRect(bottomDarkRect, darkPaint);

                float offsetY2;
                // The outer light band grows to slantWidth over stage1Frames frames: with
                // stage1Frames 6, frame 0 gives slantWidth / 6 and frame 5 gives the full width.
                if (frameIndex < stage1Frames) {
                    offsetY2 = slantWidth * (frameIndex + 1) / stage1Frames;
                } else {
                    offsetY2 = slantWidth;
                }

                //外侧白色条
                RectF topLightRect = new RectF(0, canvasHeight / 2f - offsetHeight - offsetY2,
                        canvasWidth, canvasHeight / 2f - offsetHeight);
                RectF bottomLightRect = new RectF(0, canvasHeight / 2f + offsetHeight,
                        canvasWidth, canvasHeight / 2f + offsetHeight + offsetY2);

                canvas.drawRect(topLightRect, lightPaint);
                canvas.drawRect(bottomLightRect, lightPaint);
                break;
            }
            case DIRECTION_LEFT_EXPAND: {
                // Horizontal counterpart of VERTICAL_EXPAND, with the same progress over the
                // appear count and the same band rules along x.
                float expand = interpolator.getInterpolation((frameIndex + 1) * 1f / aniDrawable.getAppearFrameCount());
                float offsetWidth = (canvasWidth / 2f) * expand;

                Path path = new Path();
                path.moveTo(canvasWidth / 2f - offsetWidth, 0);
                path.lineTo(canvasWidth / 2f - offsetWidth, canvasHeight);
                path.lineTo(0, canvasHeight);
                path.lineTo(0, 0);
                path.close();

                Path bottomPath = new Path();
                bottomPath.moveTo(canvasWidth, 0);
                bottomPath.lineTo(canvasWidth, canvasHeight);
                bottomPath.lineTo(canvasWidth / 2f + offsetWidth, canvasHeight);
                bottomPath.lineTo(canvasWidth / 2f + offsetWidth, 0);
                bottomPath.close();

                innerAdapter.addErasePath(path);
                innerAdapter.addErasePath(bottomPath);
                innerAdapter.afterDraw(canvas, paint, frameIndex);

                // Same threshold and thinning rule as firstStageHeight, measured along x.
                float firstStageWidth = 1 + frameIndex * 2;

                float offsetX = slantWidth;
                if (offsetWidth < firstStageWidth + ((frameIndex < stage2Frames)
                        ? offsetX * secondInterpolator.getInterpolation((frameIndex + 1) * 1f / stage2Frames) : offsetX)) {
                    offsetX = offsetWidth - firstStageWidth;
                } else {
                    offsetX -= firstStageWidth;
                }

                //涂黑矩形
                RectF leftLightRect = new RectF(canvasWidth / 2f - offsetWidth, 0,
                        canvasWidth / 2f - offsetWidth + offsetX, canvasHeight);
                RectF rightLightRect = new RectF(canvasWidth / 2f + offsetWidth - offsetX, 0,
                        canvasWidth / 2f + offsetWidth, canvasHeight);

                // The rects at the gap edges are filled with darkPaint, and the outer rects below
                // use lightPaint, as in the vertical mode.
                canvas.drawRect(leftLightRect, darkPaint);
                canvas.drawRect(rightLightRect, darkPaint);

                float offsetX2 = 0;
                if (frameIndex < stage1Frames) {
                    offsetX2 = slantWidth * (frameIndex + 1) / stage1Frames;
                } else {
                    offsetX2 = slantWidth;
                }

                //白色渐变
                RectF leftDarkRect = new RectF(canvasWidth / 2f - offsetWidth - offsetX2, 0,
                        canvasWidth / 2f - offsetWidth, canvasHeight);
                RectF rightDarkRect = new RectF(canvasWidth / 2f + offsetWidth, 0,
                        canvasWidth / 2f + offsetWidth + offsetX2, canvasHeight);

                canvas.drawRect(leftDarkRect, lightPaint);
                canvas.drawRect(rightDarkRect, lightPaint);
                break;
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        //动画已经绘制完成
        if (frameIndex >= endFrame) {
            return;
        }
        // Skipped from endFrame on, like afterDraw, so the eraser's before and after calls stay
        // paired.
        innerAdapter.beforeDraw(canvas, paint, frameIndex);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // Band thickness scales against the dimension it moves along: canvasWidth for the
        // horizontal sweeps and LEFT_EXPAND, canvasHeight for the vertical ones. An unknown
        // direction leaves it at 0.
        switch (direction) {
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT: {
                slantWidth = AnimationMath.scaleHeight(120f, canvasWidth);
                break;
            }
            case DIRECTION_TOP:
            case DIRECTION_BOTTOM:
            case DIRECTION_VERTICAL_EXPAND: {
                slantWidth = AnimationMath.scaleHeight(120f, canvasHeight);
                break;
            }
            case DIRECTION_LEFT_EXPAND: {
                slantWidth = AnimationMath.scaleHeight(120f, canvasWidth);
                break;
            }
        }
    }
}
