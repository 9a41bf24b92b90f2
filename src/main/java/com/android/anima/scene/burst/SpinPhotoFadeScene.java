/*
 * Runs a spin-in stack like the burst scene's, but only after the appear frames have passed. draw
 * counts frames from the end of the appear phase and spins over 13 of them, starting from a 0.02
 * scale with twenty photo copies reaching 50.1×. A tinted glow fades out on top, and afterwards
 * only the background layer is drawn. There is no gradient wash here, and the layers are built in
 * updateCanvasSize, which must run before draw.
 */
package com.android.anima.scene.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.scene.effects.BitmapFadeDecorate;
import com.android.anima.utils.BitmapEffects;

public class SpinPhotoFadeScene extends BitmapAniDrawable {
    private BitmapFadeDecorate overlayLayer;
    private BitmapFadeDecorate baseLayer;
    private Bitmap photo;
    private int glowColor;
    private DecelerateInterpolator decelerateInterp;
    protected Paint paint;
    private int durationFrames;
    public SpinPhotoFadeScene(Bitmap bitmap, Bitmap photo, int appearCount, int delayCount, int delayAfterMusic, int count) {
        super(bitmap, appearCount, delayCount, delayAfterMusic, count);
        this.photo = photo;
        this.glowColor = Color.parseColor("#5C90DC");
        // The spin lasts 13 frames, counted from the end of the appear phase.
        this.durationFrames=13;
        new LinearInterpolator();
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

        // Both layers cover the full canvas and must exist before the first frame past the appear
        // phase.
        baseLayer = BitmapFadeDecorate.fadeIn(this, bitmap,new RectF(0,0,canvasWidth, canvasHeight));
        overlayLayer = BitmapFadeDecorate.fadeIn(this, photo,new RectF(0,0,canvasWidth, canvasHeight));
    }

    private float minScale=0.02f;
    /**
     * Twenty copy scales, each multiplied by the outer shrink: on the first spin frame the largest
     * copy is about 50.1 × 0.165 ≈ 8.3 times the canvas.
     */
    private float[] scales = new float[]
            {1.15f,1.35f,1.55f,1.85f,2.3f, 3.0f, 4.5f, 6.0f, 8.0f, 10f,12f,14f,17f,20f,22f,25.1f,30f,36f,43f,50.1f
            };
    @Override
    public void draw(Canvas canvas, Paint paint, int rawFrame) {
        super.draw(canvas, paint, rawFrame);
        // During the appear frames only the superclass draws.
        if (rawFrame < getAppearFrameCount()) {
            return;
        }
        // The layers receive this rebased frame, so their own timing starts at 0 when the appear
        // phase ends.
        final int i = rawFrame - getAppearFrameCount() ;
        if (i < durationFrames) {
            // 计算动画进度
            float timeNormalized = (float) (i + 1) / durationFrames;
            // With the default decelerate curve 1 - (1 - t)², the first spin frame has t = 1/13 ≈
            // 0.077 and progress ≈ 0.148. The last frame (12) reaches 1.
            float animProgress = decelerateInterp.getInterpolation(timeNormalized);
            float reverseProgress = 1 - animProgress;

            // 计算当前缩放比例
            float currentScale = minScale + (1f - minScale) * animProgress;

            // 应用缩放与旋转变换
            canvas.save();
            // On the first spin frame the scale is 0.02 + 0.98 × 0.148 ≈ 0.165 and the rotation is
            // -45 × 0.852 ≈ -38°, both about the canvas centre.
            canvas.scale(currentScale, currentScale,
                    canvasWidth / 2, canvasHeight / 2);
            canvas.rotate(-45 * reverseProgress,
                    canvasWidth / 2, canvasHeight / 2);

            // 绘制多个叠加层
            for (int idx = scales.length - 1; idx >= 0; idx--) {
                // Copies are drawn from largest to smallest; the inner save/restore stops their
                // scales from compounding.
                canvas.save();
                canvas.scale(scales[idx], scales[idx],
                        canvasWidth / 2, canvasHeight / 2);
                overlayLayer.afterDraw(canvas, paint, i);
                canvas.restore();
            }

            // 绘制基础层并恢复画布状态
            baseLayer.afterDraw(canvas, paint, i);
            canvas.restore();

            // 绘制发光效果
            this.paint.setColor(BitmapEffects
                    .withAlpha(glowColor, (float) (reverseProgress * 178.5)));
            // Glow alpha is 178.5 × the remaining progress: about 152 on the first spin frame and
            // 0 on the last.
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight),
                    this.paint);
        } else {
            // Past the spin, only the base layer is drawn, with the rebased frame.
            baseLayer.afterDraw(canvas, paint, i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(photo!=null&&!photo.isRecycled()){
            photo.recycle();
            photo=null;
        }
    }
}
