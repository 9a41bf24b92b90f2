/*
 * Reveals the drawable's layer during its appear frames with a circular mask centred on the
 * canvas. Mode 1 grows a circle whose inside is kept; mode 2 shrinks a circle whose inside is
 * cleared. initOnce sets the radius limits that afterDraw needs, and beforeDraw's save is paired
 * with afterDraw's restore.
 */
package com.android.anima.scene.gradient;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

/**
 * 径向渐变装饰器，用于创建从中心向外扩展的径向渐变效果
 * 支持从内向外或从外向内两种模式
 */
public class RadialRevealDecorate extends AniDecorateAdapter {
    // 渐变模式：1-从内向外，2-从外向内
    private int mode = 1;
    private int[] colors;
    private float colors2[];
    private Paint paint;
    private float maxRadius;
    private float factor = 1.1f;
    private float edge=0.05f;
    /**
     * Width of the soft rim in pixels, kept constant by the stop calculation in afterDraw.
     */
    private float radiusThreshold;
    private int startFrame;

    /**
     * 构造函数
     * @param animationStep 动画步骤
     * @param mode 渐变模式：1-从内向外，2-从外向内
     */
    public RadialRevealDecorate(AnimationStep animationStep, int mode) {
        super(animationStep);
        this.mode = mode;
        if (mode < 1 || mode > 2) {
            this.mode = 1;
        }
        this.startFrame=0;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        colors = new int[]{
                BitmapEffects.withAlpha(Color.WHITE, 255),
                BitmapEffects.withAlpha(Color.WHITE, 255),
                BitmapEffects.withAlpha(Color.WHITE, 0)
        };
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            if (frame < startFrame) {
                return;
            }
            // 计算当前帧的进度 (0.0 到 1.0)
            float progress = (float) (frame + 1-startFrame) / (aniDrawable.getAppearFrameCount()-startFrame);

            // 计算当前渐变半径
            float currentRadius;
            switch (mode) {
                case 2:  // 从外向内
                    currentRadius=maxRadius*(1-progress);
                    break;
                case 1:  // 从内向外 (默认)
                default:
                    currentRadius=maxRadius*progress;
                    break;
            }
            // Below the rim width, the gradient ramps over the whole radius; otherwise only the
            // outer radiusThreshold pixels ramp. For example, width 1000 gives a rim of 50 / 1.1 ≈
            // 45.5, so radius 500 gets stops 0, 0.909, 1: opaque to about 454, fading out by 500.
            if(currentRadius<radiusThreshold){
                colors2=new float[]{0,0,1};
            }else {
                float sub=radiusThreshold/(currentRadius);
                colors2=new float[]{0,1-sub,1};
            }
            // RadialGradient rejects a radius of zero or less, so the radius is held at 1; mode 2
            // reaches 0 on its last frame.
            currentRadius=currentRadius<=1?1:currentRadius;
            // 创建径向渐变
            RadialGradient gradient = new RadialGradient(
                    canvasWidth / 2, canvasHeight / 2,
                    currentRadius,
                    colors,colors2,
                    Shader.TileMode.CLAMP
            );
            // Shader and mode are set on the paint passed in, so both are cleared again after
            // drawing.
            paint.setShader(gradient);

            switch (mode) {
                case 2:  // 从外向内
                    // DST_OUT removes the destination where the source is opaque. This clears the
                    // inside of the shrinking circle, while the transparent clamped outer color
                    // leaves the outside untouched.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    break;
                case 1:
                    // MULTIPLY keeps the destination under opaque white and clears it where the
                    // clamped outer color is transparent, so only the inside of the growing circle
                    // stays.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    break;
            }

            canvas.drawPaint(paint);
            paint.setXfermode(null);
            paint.setShader(null);
            // Pairs with the save in beforeDraw.
            canvas.restore();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {
        if (i < aniDrawable.getAppearFrameCount()) {
            if (i < startFrame ) {
                return;
            }
            canvas.save();
        }
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // 计算对角线长度的一半作为最大半径，确保能覆盖整个画布
        maxRadius = (float) (Math.sqrt(canvasWidth / 2 * canvasWidth / 2 +
                canvasHeight / 2 * canvasHeight / 2)*factor);
        // The rim is 5% of the width divided by factor. The 1.1 factor on maxRadius pushes the rim
        // past the corners on the last mode 1 frame: a 1000 × 1000 canvas has corners at about
        // 707, maxRadius is about 778, and the opaque part reaches about 732.
        radiusThreshold=edge*canvasWidth/factor;
    }

}
