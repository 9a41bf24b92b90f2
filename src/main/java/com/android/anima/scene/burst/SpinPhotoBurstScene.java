/*
 * Plays a spin-in burst over the first 15 frames: the canvas is shrunk and rotated, ten enlarged
 * copies of the photo are stacked with the background layer drawn over them, and a tinted glow
 * fades out on top. A horizontal gradient wash also fades over the first three frames, and after
 * frame 14 only the background layer is drawn. updateCanvasSize builds the gradient and both
 * layers, so it must run before draw.
 */
package com.android.anima.scene.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.effects.BitmapFadeDecorate;
import com.android.anima.utils.BitmapEffects;

public class SpinPhotoBurstScene extends BitmapAniDrawable {
    private BitmapFadeDecorate overlayLayer;
    private BitmapFadeDecorate baseLayer;
    private Bitmap photo;
    private LinearInterpolator linearInterp;
    private DecelerateInterpolator decelerateInterp;
    private int glowColor;
    protected Paint paint;
    private int fadeFrames;
    private int durationFrames;

    public SpinPhotoBurstScene(Bitmap backgroundBitmap, Bitmap photo, int appearFrames, int delayB, int delayAfterMusic, int disappearFrames) {
        super(backgroundBitmap, appearFrames, delayB, delayAfterMusic, disappearFrames);
        this.photo = photo;
        this.glowColor = Color.parseColor("#5C90DC");
        // The spin lasts 15 frames; the gradient wash covers only the first 3 of them.
        this.durationFrames=15;
        this.fadeFrames=3;
        linearInterp = new LinearInterpolator();
        decelerateInterp = new DecelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        int[] colors = {
                Color.parseColor("#FFC1BD"),
                Color.parseColor("#FFEDDE"),
                Color.parseColor("#FFC1BD")
        };

        float[] positions = {0f, 0.5f, 1f};
        // Spans the canvas width from left to right, with the centre color at the midpoint. draw
        // reads it only during the first fadeFrames frames.
        gradient = new LinearGradient(
                0, 0, canvasWidth, 0,
                colors, positions,
                Shader.TileMode.CLAMP
        );
        // Both layers fill the whole canvas: the base layer shows the background bitmap held by
        // the superclass, and the overlay shows the photo.
        baseLayer = BitmapFadeDecorate.fadeIn(this, bitmap,new RectF(0,0,canvasWidth, canvasHeight));
        overlayLayer = BitmapFadeDecorate.fadeIn(this, photo,new RectF(0,0,canvasWidth, canvasHeight));
    }

    /**
     * Must stay declared above scales, since the array initializer reads it.
     */
    private float maxScale=10.1f;
    private float minScale=0.1f;
    private LinearGradient gradient;
    /**
     * Each copy's scale is applied inside the outer shrink, so the largest copy is drawn at 10.1 ×
     * currentScale.
     */
    private float[] scales = new float[]
            {1.15f,1.35f,1.55f,1.85f,2.3f, 3.0f, 4.5f, 6.0f, 8.0f, maxScale
            };
    @Override
    public void draw(Canvas canvas, Paint paint, int i) {
        super.draw(canvas, paint, i);
        if (i < durationFrames) {
            // 计算动画进度
            float timeNormalized = (float) (i + 1) / durationFrames;
            // The default DecelerateInterpolator maps t to 1 - (1 - t)². Frame 0 gives t = 1/15 ≈
            // 0.067 and progress ≈ 0.129; frame 14 gives exactly 1.
            float animProgress = decelerateInterp.getInterpolation(timeNormalized);
            float reverseProgress = 1 - animProgress;

            // 计算当前缩放比例
            float currentScale = minScale + (1f - minScale) * animProgress;

            // 应用缩放与旋转变换
            canvas.save();
            // At frame 0 the canvas is scaled to 0.1 + 0.9 × 0.129 ≈ 0.216 and turned by -45 ×
            // 0.871 ≈ -39°. By frame 14 these reach a scale of 1 and 0°, both about the canvas
            // centre.
            canvas.scale(currentScale, currentScale,
                    canvasWidth / 2, canvasHeight / 2);
            canvas.rotate(-45 * reverseProgress,
                    canvasWidth / 2, canvasHeight / 2);

            // 绘制多个叠加层
            for (int idx = scales.length - 1; idx >= 0; idx--) {
                // Copies are drawn from largest to smallest, so each smaller copy lands over the
                // larger ones. The inner save/restore keeps each copy's scale from compounding.
                canvas.save();
                canvas.scale(scales[idx], scales[idx],
                        canvasWidth / 2, canvasHeight / 2);
                overlayLayer.afterDraw(canvas, paint, i);
                canvas.restore();
            }

            // 绘制基础层并恢复画布状态
            baseLayer.afterDraw(canvas, paint, i);
            // Drops the outer shrink and rotation before the full-canvas glow.
            canvas.restore();

            // 绘制发光效果
            this.paint.setColor(BitmapEffects
                    .withAlpha(glowColor, (float) (reverseProgress * 178.5)));
            // Glow alpha is 178.5 (70% of 255) times the remaining progress: about 155 on frame 0
            // and 0 on frame 14.
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight),
                    this.paint);

            // 处理前三帧的渐变过渡
            if (i < fadeFrames) {
                float positionProgress = linearInterp
                        .getInterpolation((float) i / fadeFrames);

                this.paint.setShader(gradient);
                // Alpha steps through 255, 170 and 85 for frames 0 to 2. The shader overrides the
                // glow color, but this alpha stays on the paint until the next frame's setColor
                // replaces it.
                this.paint.setAlpha(255-(int) (255 * (positionProgress )));
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);
                this.paint.setShader(null);
            }
        } else {
            // After the spin, only the base layer is drawn, still passed the raw frame number.
            baseLayer.afterDraw(canvas, paint, i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only the photo; the background bitmap was handed to the superclass.
        if(photo!=null&&!photo.isRecycled()){
            photo.recycle();
            photo=null;
        }
    }
}
