/*
 * Decorator that moves, scales and rotates its photo about the Y axis through the eight FlipTiming
 * segments. The photo rests on the left, sweeps to the right, holds there, swings into a shrunken
 * centred pose, floats, returns to the left, rests, then fades out. beforeDraw saves the canvas
 * and installs the segment's transform and paint alpha. afterDraw has to follow to restore the
 * canvas and reset the alpha. initOnce derives sizes and offsets from the canvas, while
 * setPhotoSize supplies the rotation pivot.
 */
package com.android.anima.scene.transition3;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * @brief 3D翻页：照片连续翻转装饰器
 */
public class PageTurnAdapter extends AniDecorateAdapter {
    private Camera camera;
    /**
     * Photo scale in the side poses, fixed at 0.5 in initOnce.
     */
    private float scaleX;
    /**
     * Photo scale in the centred floating pose: the share of canvas height left between the top
     * and bottom margins.
     */
    private float scaleY;
    private float halfHeight;
    /**
     * Shift that moves a half-size photo from the canvas centre to one side, a quarter of the
     * canvas width (for example, 270 on a 1080-wide canvas).
     */
    private float halfWidth;
    private float topMargin;
    private float bottomMargin;
    /**
     * Vertical centre of the band between topMargin and bottomMargin, where the floating photo
     * sits.
     */
    private float centerY;

    /**
     * Y rotation in degrees of the left pose; the right pose uses the negation, +15.
     */
    private float rotationAngle = -15;
    private float depthShift = 6f;

    public int photoWidth;
    public int photoHeight;
    /**
     * Starting paint alpha of the segment 7 fade, which falls linearly to 0.
     */
    public float alphaRange = 168f;
    private Paint fillPaint;
    private boolean drawProxy;

    private LinearInterpolator linearInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private AccelerateDecelerateInterpolator accelerateInterpolator;

    public PageTurnAdapter(AnimationStep base) {
        super(base);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.drawProxy = false;
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.linearInterpolator = new LinearInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        this.accelerateInterpolator = new AccelerateDecelerateInterpolator();
        this.camera = new Camera();
    }

    public PageTurnAdapter setDrawProxy(boolean drawProxy) {
        this.drawProxy = drawProxy;
        return this;
    }

    /**
     * Restores the canvas saved in beforeDraw and resets basePaint alpha, which segment 7 lowers,
     * so later drawing with the same paint starts opaque.
     */
    @Override
    public void afterDraw(Canvas canvas, Paint basePaint, int cycle) {
        basePaint.setAlpha(0xFF);
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint basePaint, int cycle) {
        canvas.save();

        float startOffsetX = -this.halfWidth;
        float startOffsetY;

        float offsetX = 0;
        float offsetY;

        // Segments that do not set scale keep the side-pose scale.
        float scale = this.scaleX;

        float offsetZ = 0;
        float offsetA = 0f;

        int section = FlipTiming.getSegmentIndex(cycle);
        int startFrame = FlipTiming.getSegmentStart(section);
        int sectionLength = FlipTiming.getSegmentDuration(section);
        // 1-based, so the last frame of a segment gives progress exactly 1.
        int localCycle = cycle - startFrame + 1;
        float denominator = sectionLength;
        switch (section) {
            // Left pose: half size, shifted left by halfWidth, rotated -15 degrees. offsetY is 0
            // because halfHeight equals half the canvas height.
            case 0:
                offsetX = -this.halfWidth;
                offsetY = halfHeight - this.canvasHeight / 2f;
                offsetZ = this.depthShift;
                offsetA = this.rotationAngle;
                break;
            case 1:// 把照片翻转
                // Decelerating sweep from left to right, with offsetX going from -halfWidth to
                // +halfWidth and the angle from -15 to +15. Halfway through (t = 0.5),
                // DecelerateInterpolator gives 1 - 0.25 = 0.75, so offsetX is +halfWidth/2 and the
                // angle is +7.5.
                float progress = this.decelerateInterpolator.getInterpolation(localCycle / denominator);
                float percent = progress;
                offsetX = -this.halfWidth + this.halfWidth * 2 * percent;
                offsetY = halfHeight - this.canvasHeight / 2f;
                offsetZ = this.depthShift - this.depthShift * 2 * percent;
                offsetA = this.rotationAngle - this.rotationAngle * 2 * percent;
                break;
            case 2:
                /** 第三阶段,照片的最大范围在左右两边,但是照片并不翻转 */
                offsetX = this.halfWidth;
                offsetY = halfHeight - this.canvasHeight / 2f;
                offsetZ = -this.depthShift;
                offsetA = -this.rotationAngle;
                break;
            case 3:
                /** 第四阶段:照片横着缩小到正中央漂浮,照片翻转 */
                float progress1 = this.accelerateInterpolator.getInterpolation(localCycle / denominator);
                float percent1 = progress1;
                offsetX = this.halfWidth * (1 - percent1);
                startOffsetY = halfHeight - this.canvasHeight / 2f;
                offsetY = startOffsetY + (this.centerY - halfHeight) * percent1;
                float realScaleFrom = scaleX;
                float realScaleTo = scaleY;
                scale = realScaleFrom + (realScaleTo - realScaleFrom) * percent1;

                offsetZ = -this.depthShift * (1 - percent1);
                offsetA = -this.rotationAngle * (1 - percent1);
                break;

            case 4:
                /** 等待过程,照片保持在漂浮的状态 */
                offsetY = this.centerY - this.canvasHeight / 2f;
                scale = scaleY;
                break;
            case 5:
                /** 第六阶段:照片恢复正常状态 */
                float progress2 = this.accelerateInterpolator.getInterpolation(localCycle / denominator);
                float percent2 = progress2;
                offsetX = -this.halfWidth * percent2;
                startOffsetY = this.centerY - this.canvasHeight / 2f;
                offsetY = startOffsetY + (halfHeight - this.centerY) * percent2;
                float realScaleFrom2 = scaleY;
                float realScaleTo2 = scaleX;
                scale = realScaleFrom2 + (realScaleTo2 - realScaleFrom2) * percent2;

                offsetZ = 0 + this.depthShift * percent2;
                offsetA = 0 + this.rotationAngle * percent2;
                break;
            case 6:

                offsetX = -this.halfWidth;
                offsetY = halfHeight - this.canvasHeight / 2f;
                offsetZ = this.depthShift;
                offsetA = this.rotationAngle;
                break;
            case 7:
                /** 页面渐隐消失,而不是直接消失 */
                float progress3 = this.linearInterpolator.getInterpolation(localCycle / denominator);
                float percent3 = progress3;
                offsetX = -this.halfWidth;
                offsetY = halfHeight - this.canvasHeight / 2f;
                scale = scaleX;
                // Cycles past the end of the timeline still map to segment 7, but with local
                // frames above the segment length. That turns aa1 negative, so it is clamped to 0.
                float aa1 = alphaRange * (1 - percent3);
                if (aa1 >= 0) {
                    basePaint.setAlpha((int) aa1);
                } else {
                    basePaint.setAlpha(0);
                }

                offsetZ = 0 + this.depthShift;
                offsetA = 0 + this.rotationAngle;
                break;
            // Fully transparent at the left pose.
            default:
                offsetX = startOffsetX;
                offsetY = halfHeight - this.canvasHeight / 2f;
                scale = scaleX;
                basePaint.setAlpha(0);
                offsetZ = this.depthShift;
                offsetA = this.rotationAngle;
                break;
        }

        // setMatrix replaces the canvas matrix with the rotation outright. The translate and scale
        // then pre-concatenate, so content is first scaled about the canvas centre, then shifted,
        // then rotated.
        Matrix revert = this.buildMatrix(canvas, cycle, offsetZ, offsetA);
        canvas.setMatrix(revert);
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale, this.canvasWidth / 2f, this.canvasHeight / 2f);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        getRealHeight(15);
        getRealHeight(80);
        getRealHeight(0);

        // Side poses draw the photo at half size.
        this.scaleX = 0.5f;
        // 第二阶段操作时需要传入的参数
        this.halfHeight = this.canvasHeight / 2f;
        this.halfWidth = (this.canvasWidth - this.canvasWidth * this.scaleX) / 2;
        // 第四阶段操作
        this.topMargin = getRealHeight(55);
        this.bottomMargin = getRealHeight(85);
        // For example, margins of 55 and 85 on a 700-high canvas give scaleY = 560/700 = 0.8 and
        // centerY = 55 + 280 = 335.
        this.scaleY = (this.canvasHeight - this.topMargin - this.bottomMargin) / this.canvasHeight;
        this.centerY = this.topMargin + (this.canvasHeight - this.topMargin - this.bottomMargin) / 2;
    }

    /**
     * In segment 0 the answer comes only from the drawProxy flag, which PhotoStackScene sets for
     * the page at position 2. Every other segment defers to the base class.
     */
    @Override
    public boolean isDrawProxyAdapter(int cycle) {
        int section = FlipTiming.getSegmentIndex(cycle);
        if (section == 0) {
            if (this.drawProxy) {
                // 需要绘制的最开始的翻页时机
                return true;
            } else {
                return false;
            }
        } else {
            return super.isDrawProxyAdapter(cycle);
        }
    }

    /**
     * @brief 获取绕Y轴旋转的矩阵
     */
    private Matrix buildMatrix(Canvas canvas, int cycle, float zTranslate, float angle) {
        Matrix revert = new Matrix();
        int width = this.photoWidth;
        int height = this.photoHeight;
        // The Camera is saved and restored around each use, so rotations do not accumulate from
        // frame to frame.
        this.camera.save();
        this.camera.rotateY(angle);
        this.camera.getMatrix(revert);
        // Moving the photo centre to the origin before the rotation, and back after it, makes the
        // rotation pivot on (photoWidth/2, photoHeight/2); with the size left at 0, the pivot is
        // the origin.
        revert.preTranslate(-width / 2, -height / 2);
        revert.postTranslate(width / 2, height / 2);
        this.camera.restore();
        return revert;
    }

    /**
     * Returns this so it can be chained with setDrawProxy. The sizes become the pivot used by
     * buildMatrix.
     */
    public PageTurnAdapter setPhotoSize(int photoWidth, int photoHeight) {
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        return this;
    }
}
