/*
 * Wipes in the drawable's layer during its appear frames. It draws a moving white linear gradient
 * with MULTIPLY blending, which keeps pixels behind a soft edge and clears those ahead of it.
 * Direction 1 wipes right to left, 2 left to right, 3 top to bottom and 4 bottom to top.
 * beforeDraw saves the canvas and afterDraw restores it under the same frame conditions, so the
 * two must stay matched.
 */
package com.android.anima.scene.gradient;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

public class LinearWipeDecorate extends AniDecorateAdapter {

    private int[] colors;
    private Paint paint;
    private int startFrame;
    /**
     * Gradient length as a multiple of the canvas side. Being above 1 lets the soft edge leave the
     * canvas by the last frame.
     */
    private float factor = 1.1f;
    private int direction = 3;
    private float[] stops;

    public LinearWipeDecorate(AnimationStep animationStep, int direction) {
        super(animationStep);
        this.direction = direction;
        // Values outside 1..4 fall back to 2.
        if (direction < 1 || direction > 4) {
            this.direction = 2;
        }
        // With startFrame at 0, the early returns never trigger and progress is frame + 1 over the
        // appear count.
        this.startFrame = 0;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The first 6% of the gradient length ramps from transparent to opaque white; the rest
        // stays opaque.
        stops = new float[]{0f, 0.06f, 1f};
        colors = new int[]{
                BitmapEffects.withAlpha(Color.WHITE, 0),
                BitmapEffects.withAlpha(Color.WHITE, 255),
                BitmapEffects.withAlpha(Color.WHITE, 255)

        };

    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            if (frame < startFrame) {
                return;
            }
            // 计算当前帧的进度 (0.0 到 1.0)
            float progress = (float) (frame + 1 - startFrame) / (aniDrawable.getAppearFrameCount() - this.startFrame);
            LinearGradient gradient = null;
            switch (direction) {
                case 2: {
                    float length = canvasWidth * factor;
                    progress = progress * length;
                    // Direction 2, worked through with width 1000 and 10 appear frames: frame 4
                    // gives 0.5 × 1100 = 550. Pixels right of x 550 are cleared, those left of 484
                    // (550 - 66) are kept, and a ramp lies between. On the last frame the edge is
                    // at 1100 and the opaque part reaches 1034, past the canvas.
                    progress = (int) progress;
                    gradient = new LinearGradient(
                            progress,
                            0,
                            progress - length,
                            0, // 渐变结束点
                            colors, stops, Shader.TileMode.CLAMP
                    );

                }
                break;
                case 1: {
                    float length = canvasWidth * factor;
                    progress = progress * length;
                    // Mirror of direction 2: the edge starts at the right side and moves left,
                    // keeping the part to its right. For a width of 1000 it ends at -100, with the
                    // opaque part starting at -34.
                    progress = (int) (canvasWidth - progress);
                    gradient = new LinearGradient(
                            progress,
                            0,
                            progress + length,
                            0, // 渐变结束点
                            colors, stops, Shader.TileMode.CLAMP
                    );
                }
                break;
                case 3: {
                    float length = canvasHeight * factor;
                    progress = progress * length;
                    // Same as direction 2 along the height, clearing everything below the edge.
                    progress = (int) (progress);
                    gradient = new LinearGradient(
                            0,
                            progress,
                            0,
                            progress - length, // 渐变结束点
                            colors, stops, Shader.TileMode.CLAMP
                    );
                }
                break;
                case 4: {
                    float length = canvasHeight * factor;
                    progress = progress * length;
                    // Mirrors direction 3 from the bottom edge upward, clearing everything above
                    // the edge.
                    progress = (int) (canvasHeight - progress);
                    gradient = new LinearGradient(
                            0,
                            progress,
                            0,
                            progress + length, // 渐变结束点
                            colors, stops, Shader.TileMode.CLAMP
                    );
                }
                break;
            }


            this.paint.setShader(gradient);

            // 使用MULTIPLY混合模式实现透明度擦除效果
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // MULTIPLY scales the destination by the source color and alpha, so opaque white
            // leaves pixels unchanged and transparent white clears them. drawPaint covers the
            // whole clip.
            canvas.drawPaint(this.paint);
            this.paint.setXfermode(null);
            this.paint.setShader(null);
            // Pairs with the save in beforeDraw.
            canvas.restore();
        }
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {
        if (i < aniDrawable.getAppearFrameCount()) {
            if (i < startFrame) {
                return;
            }
            // Saved only under the same conditions afterDraw checks before it restores.
            canvas.save();
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
    }
}
