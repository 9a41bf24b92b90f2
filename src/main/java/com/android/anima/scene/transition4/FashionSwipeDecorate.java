/*
 * Transition decorator that draws a child animation step either as an incoming swipe (isAppearing)
 * or as an outgoing zoom and slide. On the appearing side, afterDraw draws two copies of the child
 * one canvas apart, each with a dark gradient band at its leading edge, and slides them so the
 * second copy ends in place. The proxy adapter is held back until the last appear frame. On the
 * leaving side, beforeDraw saves and zooms the canvas, and afterDraw fades the child in and
 * restores it. After that first quarter, the child is drawn at 1.4 scale and slid off while the
 * proxy adapter is no longer drawn.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.StringSuffixParser;

public class FashionSwipeDecorate extends AniDecorateAdapter {
    private AnimationStep childAdapter;
    /**
     * Direction code: judged by the translations in afterDraw, 0 moves content up, 1 right, 2 left
     * and 3 down.
     */
    private int direction = 3;
    private boolean isAppearing;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private LinearInterpolator linearInterpolator;
    /**
     * A quarter of the relevant appear length in frames; integer division, so 40 frames give 10.
     */
    private int phaseFrames;

    private ParisFashionConfig config;
    private float sweepWidth;
    private Paint gradientPaint;
    private int gradientColor;
    private float scaleFactor = 1.4f;

    public FashionSwipeDecorate(AnimationStep anima, ParisFashionConfig config, boolean isAppearing, AnimationStep childAdapter) {
        super(anima);
        this.config = config;
        this.isAppearing = isAppearing;
        this.childAdapter = childAdapter;
        accelInterpolator = new AccelerateDecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        gradientPaint = new Paint();
        gradientColor = Color.BLACK;
        int adjust = 220;
        // The band colour is black with an alpha set through BitmapEffects.withAlpha. With
        // gradient stops 0, 0.4, 0.6 and 1, the band is transparent at its ends and solid in its
        // middle fifth.
        gradientColor = BitmapEffects.withAlpha(Color.BLACK, (float) adjust);

        if (isAppearing) {
            phaseFrames = anima.getAppearFrameCount() / 4;
            direction = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());
        } else {
            phaseFrames = config.nextAppearFrame / 4;
            direction = this.config.nextDir;
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int matrixIndex) {
        int i;
        if (this.isAppearing) {
            // Runs from phaseFrames up to the frame before the last appear frame; on that last
            // frame isDrawProxyAdapter lets the proxy draw instead.
            if (matrixIndex < this.aniDrawable.getAppearFrameCount() - 1 && matrixIndex >= this.phaseFrames) {
                i = matrixIndex - this.phaseFrames + 1;
                // With 40 appear frames and phaseFrames 10, frames 10–38 give eased inputs from
                // 1/30 to 29/30.
                float lt = this.accelInterpolator.getInterpolation((float) i / (float) (this.aniDrawable.getAppearFrameCount() - this.phaseFrames));
                float offsetX = 0.0F;
                float offsetY = 0.0F;
                float turnToPosX = 0.0F;
                float turnToPosY = 0.0F;
                LinearGradient lg = new LinearGradient(0.0F, 0.0F, this.sweepWidth, 0.0F, new int[]{0, this.gradientColor, this.gradientColor, 0}, new float[]{0.0F, 0.4F, 0.6F, 1.0F}, Shader.TileMode.CLAMP);
                // The first copy is drawn at offset + turnTo and the second at offset + 2 *
                // turnTo. In case 0, at lt 0 the copies sit H and 2H below the origin, and at lt 1
                // at -H and 0, so the second copy ends exactly in place. The other cases mirror
                // this along their own axis.
                switch (this.direction) {
                    case 0:
                        turnToPosY = this.canvasHeight;
                        lg = new LinearGradient(0.0F, -this.sweepWidth / 2.0F, 0.0F, this.sweepWidth / 2.0F, new int[]{0, this.gradientColor, this.gradientColor, 0}, new float[]{0.0F, 0.4F, 0.6F, 1.0F}, Shader.TileMode.CLAMP);
                        offsetY = -lt * (turnToPosY * 2.0F);
                        break;
                    case 1:
                        offsetX = lt * (this.canvasWidth * 2.0F);
                        lg = new LinearGradient(this.canvasWidth - this.sweepWidth / 2.0F, 0.0F, this.canvasWidth + this.sweepWidth / 2.0F, 0.0F, new int[]{0, this.gradientColor, this.gradientColor, 0}, new float[]{0.0F, 0.4F, 0.6F, 1.0F}, Shader.TileMode.CLAMP);
                        turnToPosX = -this.canvasWidth;
                        break;
                    case 2:
                        turnToPosX = this.canvasWidth;
                        offsetX = -lt * (turnToPosX * 2.0F);
                        lg = new LinearGradient(-this.sweepWidth / 2.0F, 0.0F, this.sweepWidth / 2.0F, 0.0F, new int[]{0, this.gradientColor, this.gradientColor, 0}, new float[]{0.0F, 0.4F, 0.6F, 1.0F}, Shader.TileMode.CLAMP);
                        break;
                    case 3:
                        lg = new LinearGradient(0.0F, this.canvasHeight - this.sweepWidth / 2.0F, 0.0F, this.canvasHeight + this.sweepWidth / 2.0F, new int[]{0, this.gradientColor, this.gradientColor, 0}, new float[]{0.0F, 0.4F, 0.6F, 1.0F}, Shader.TileMode.CLAMP);
                        offsetY = lt * (this.canvasHeight * 2.0F);
                        turnToPosY = -this.canvasHeight;
                        break;
                    default:
                        break;
                }

                canvas.save();
                canvas.translate(offsetX, offsetY);
                canvas.translate(turnToPosX, turnToPosY);
                this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
                this.gradientPaint.setShader(lg);
                // drawPaint fills the whole canvas, but CLAMP keeps the transparent end colours
                // outside the band, so only the strip around the copy's edge darkens.
                canvas.drawPaint(this.gradientPaint);
                canvas.translate(turnToPosX, turnToPosY);
                this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
                canvas.drawPaint(this.gradientPaint);
                this.gradientPaint.setShader((Shader) null);
                canvas.restore();
            }
        } else if (matrixIndex >= this.config.nextBeginFrame && matrixIndex < this.config.nextBeginFrame + this.phaseFrames) {
            i = this.config.nextBeginFrame;
            // Child alpha rises linearly from 255 / phaseFrames to 255 over the phase; the paint
            // alpha is reset afterwards.
            paint.setAlpha((int) (255.0F * this.linearInterpolator.getInterpolation((float) (matrixIndex - i + 1) / (float) this.phaseFrames)));
            this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
            paint.setAlpha(255);
            // 与 beforeDraw 中的 save 对应
            canvas.restore();
        } else if (matrixIndex >= this.config.nextBeginFrame && matrixIndex >= this.config.nextBeginFrame + this.phaseFrames) {
            i = this.config.nextBeginFrame + this.phaseFrames;
            // With nextAppearFrame 40 (phaseFrames 10), the input goes 1/30, 2/30, … from
            // nextBeginFrame + 10. The default offset, used by direction 2, slides left by up to
            // two canvas widths.
            float lt = this.accelInterpolator.getInterpolation((float) (matrixIndex - i + 1) / (float) (this.config.nextAppearFrame - this.phaseFrames));
            float offset = -lt * (this.canvasWidth * 2.0F);
            switch (this.direction) {
                case 0:
                    offset = -lt * (this.canvasHeight * 2.0F);
                    break;
                case 1:
                    offset = lt * (this.canvasWidth * 2.0F);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    offset = lt * (this.canvasHeight * 2.0F);
            }

            canvas.save();
            switch (this.direction) {
                case 0:
                    canvas.translate(0.0F, offset);
                    break;
                case 1:
                case 2:
                    canvas.translate(offset, 0.0F);
                    break;
                case 3:
                    canvas.translate(0.0F, offset);
            }

            // The child keeps the full scaleFactor zoom the first phase ended on while it slides
            // away.
            canvas.scale(this.scaleFactor, this.scaleFactor, this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
            canvas.restore();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int matrixIndex) {
        if (!this.isAppearing) {
            if (matrixIndex >= this.config.nextBeginFrame && matrixIndex < this.config.nextBeginFrame + this.phaseFrames) {
                float progress = this.linearInterpolator.getInterpolation((float) (matrixIndex - this.config.nextBeginFrame + 1) / (float) this.phaseFrames);
                // Zoom grows linearly from just above 1 to scaleFactor, which it reaches on the
                // last frame of the phase.
                float scale = 1.0F + progress * (this.scaleFactor - 1.0F);
                canvas.save();
                canvas.scale(scale, scale, this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            }
        }
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // The band width follows the swipe axis: 120 real-height units for directions 0 and 3, and
        // 120 real-width units for 1 and 2.
        switch(this.direction) {
            case 0:
            case 3:
                this.sweepWidth = this.getRealHeight(120.0F);
                break;
            case 1:
            case 2:
                this.sweepWidth = this.getRealWidth(120.0F);
        }

    }

    @Override
    public boolean isDrawProxyAdapter(int frame) {
        // Appearing: the proxy is held back until the last appear frame. Leaving: the proxy is
        // dropped from nextBeginFrame + phaseFrames on, while the child slides alone. Otherwise
        // the base decision applies.
        return this.isAppearing?(frame < this.aniDrawable.getAppearFrameCount() - 1 ? false : super.isDrawProxyAdapter(frame)):(frame >= this.config.nextBeginFrame + this.phaseFrames ? false : super.isDrawProxyAdapter(frame));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child step was handed to this decorator, so it is destroyed and released along with
        // it.
        if (this.childAdapter != null) {
            this.childAdapter.onDestroy();
            this.childAdapter = null;
        }
    }
}
