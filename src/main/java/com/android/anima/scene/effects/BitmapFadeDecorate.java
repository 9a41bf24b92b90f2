/*
 * Draws a bitmap into fixed bounds after the decorated step has drawn, and changes the source
 * region's scale linearly across the step's total frames, from a start factor toward an end
 * factor.
 */
package com.android.anima.scene.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

/**
 * 作用于位图，按帧逐渐改变缩放比例绘制位图
 */
public class BitmapFadeDecorate extends AniDecorateAdapter {
    private RectF bounds;
    /**
     * 开始的缩放比例
     */
    private float startScale;

    /**
     * 每帧的缩放变化量
     */
    private float scaleStep;
    private Bitmap bitmap;

    public BitmapFadeDecorate(AnimationStep drawable, Bitmap bitmap, float startScale, float endScale, RectF bounds) {
        super(drawable);
        this.startScale = startScale;
        this.bounds = bounds;
        // This is the per-frame change, so frame i uses startScale + i * step. With 20 frames,
        // fadeIn's step is -0.01 and frame 10 uses 0.9. The last drawn frame (19) stops one step
        // short of endScale.
        this.scaleStep = (endScale - startScale) / drawable.getTotalFrame();
        this.bitmap = bitmap;
    }

    public static BitmapFadeDecorate fadeIn(AnimationStep drawable, Bitmap bitmap, RectF bounds) {
        // Scale runs from 1 down toward 0.8.
        return new BitmapFadeDecorate(drawable, bitmap, 1f, 0.8f, bounds);
    }

    public static BitmapFadeDecorate fadeOut(AnimationStep drawable, Bitmap bitmap, RectF bounds) {
        // Scale runs from 0.8 up toward 1.
        return new BitmapFadeDecorate(drawable, bitmap, 0.8f, 1f, bounds);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < aniDrawable.getTotalFrame()) {
            float scale = startScale + scaleStep * frameIndex;
            // The scale and the bounds' aspect ratio select the source region, which is stretched
            // into bounds with the caller's paint.
            canvas.drawBitmap(bitmap, AreaUtils.getInCenterScale(bitmap, scale, bounds.width() / bounds.height()), bounds, paint);
        }
    }
}
