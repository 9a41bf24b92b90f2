/*
 * Wraps an animation step and rotates it in 3D about a vertical canvas edge during an opening span
 * and a closing span. beforeDraw saves the canvas and sets a perspective matrix built by
 * computeMatrix from a shared Camera. afterDraw checks the same frame conditions to clear the
 * matrix and restore, so the two calls must bracket each frame's drawing. The opening span lasts
 * the wrapped step's appear frame count, and the closing span is placed relative to endFrame,
 * which callers must set. reversed skips the opening flip and skipEnd skips the closing flip.
 */
package com.android.anima.scene.transition;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 3D翻转
 */
public class FlipDecorate extends AniDecorateAdapter {

    private int direction = 1;// 0：以左边缘为轴翻转  1：以右边缘为轴翻转

    private Camera camera;

    private AccelerateDecelerateInterpolator interpolator;

    private float endRatio = 0.3f;

    private int endFrame;

    /**
     * 30% of the appear frame count, truncated; for example, 30 frames give 9.
     */
    private int endSpan;// 变换结束的时间片段

    private int startFrame;

    private boolean reversed;//跳过进场翻转

    private boolean skipEnd;

    public FlipDecorate(AnimationStep aniStep, int direction) {
        super(aniStep);
        this.direction = direction;
        camera = new Camera();
        interpolator = new AccelerateDecelerateInterpolator();
        // The appear frame count is copied once here, so the span lengths come from the wrapped
        // step as it is at construction.
        startFrame = aniStep.getAppearFrameCount();
        endSpan = (int) (aniStep.getAppearFrameCount() * endRatio);
    }

    public FlipDecorate setEndFrame(int endFrame) {
        this.endFrame = endFrame;
        return this;
    }

    public FlipDecorate setSkipEnd(boolean skipEnd) {
        this.skipEnd = skipEnd;
        return this;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        // These conditions must match beforeDraw exactly so every canvas.save has exactly one
        // restore; changing only one side unbalances the canvas state stack.
        if (frame < startFrame && !reversed) {
            canvas.setMatrix(null);
            canvas.restore();
        } else if (frame >= endFrame - startFrame - endSpan && frame < endFrame && !skipEnd) {
            canvas.setMatrix(null);
            canvas.restore();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < startFrame && !reversed) {
            canvas.save();
            // For example, with startFrame 30, frame 0 feeds 1/30 and frame 29 feeds 1. Direction
            // 0 starts at -90 degrees and direction 1 at +90, and both end flat. Any other value
            // uses progress*90, which rises from 0 to 90.
            float progress = interpolator.getInterpolation((float) (frame + 1) / startFrame);// 进度 0~1
            float degress = progress * 90;
            switch (direction) {
                case 0:
                    degress = -90 * (1 - progress);
                    break;
                case 1:
                    degress = 90 * (1 - progress);
                    break;
            }
            //设置Matrix
            Matrix matrix = computeMatrix(canvas, degress);
            canvas.setMatrix(matrix);
        } else if (frame >= endFrame - startFrame - endSpan && frame < endFrame && !skipEnd) {
            canvas.save();
            float progress = interpolator.getInterpolation((float) (frame - (endFrame - startFrame - endSpan) + 1) / startFrame);// 进度 0~1
            progress = progress > 1 ? 1 : progress;
            // Direction 1 turns toward -90 degrees; every other direction, including 0, turns
            // toward +90.
            float degress = progress * 90;
            switch (direction) {
                case 1:
                    degress = -90 * progress;
                    break;
            }
            //设置Matrix
            Matrix matrix = computeMatrix(canvas, degress);
            canvas.setMatrix(matrix);
        }
    }

    public FlipDecorate setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    /**
     * 计算Matrix
     *
     * @param degrees 度数
     */
    private Matrix computeMatrix(Canvas canvas, float degrees) {
        Matrix matrix = new Matrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        float density = SceneManager.GlobalAppContext.getResources().getDisplayMetrics().density;
        float[] values = new float[9];
        matrix.getValues(values);
        values[6] = values[6] / density;// 按屏幕密度缩放透视分量
        values[7] = values[7] / density;
        matrix.setValues(values);

        // The camera rotates about the origin, so the pre and post translations move the pivot to
        // the left-edge midpoint (0) or right-edge midpoint (1). Other directions get no
        // translation and pivot at the top-left corner.
        switch (direction) {
            case 0:
                matrix.preTranslate(0, -canvasHeight / 2f);
                matrix.postTranslate(0, canvasHeight / 2f);
                break;
            case 1:
                matrix.preTranslate(-canvasWidth, -canvasHeight / 2f);
                matrix.postTranslate(canvasWidth, canvasHeight / 2f);
                break;
        }
        // Undoes rotateY so the shared Camera starts from its saved state on the next call.
        camera.restore();
        return matrix;
    }
}
