/*
 * Blends between the wrapped step and a second step with a horizontal stretch, in one of two
 * modes. Start mode works over the wrapped step's appear period. First the wrapped step is not
 * drawn. Then, while the canvas is stretched to 1.4× in width, the second step fades in, and
 * finally the stretch relaxes back to 1 as the second step fades out. End mode begins at the
 * config's next begin frame, and there the stretch and the second step's alpha both ramp up over
 * half of the next appear count and then hold. beforeDraw saves the canvas under exactly the same
 * frame tests that afterDraw uses to restore it.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;

/**
 * Paris_Fashion_Week独有特效：水平拉伸模糊切换！
 */
public class StretchBlurAdapter extends AniDecorateAdapter {
    private ParisFashionConfig config;
    private LinearInterpolator interpolator;
    private boolean isStartMode;
    /**
     * This is the extra width at full stretch; a canvas scale of 1 + 0.4 is applied on the x axis
     * only.
     */
    private float stretchRatio = 0.4f;
    private int stretchFrames, stretchInFrames, stretchOutFrames, holdFrames,totalStretchFrames;
    private AnimationStep nextAnimation;

    /**
     * 拉伸/很明显不是缩小！
     * ！！！当isStartMode=true  开头背景，结尾前景！
     * ！！！当isStartMode=false 开头前景，结尾背景！
     *
     * @param adapter       当前动画片段实例！
     * @param config        配置
     * @param isStartModel  规定适配器放置的位置
     * @param nextAnimation isStartModel=true为拉伸背景，false为前景！
     */
    public StretchBlurAdapter(AnimationStep adapter, ParisFashionConfig config, boolean isStartModel, AnimationStep nextAnimation) {
        super(adapter);
        this.config = config;
        // The second step is drawn inside the stretched canvas, so it takes on the same distortion
        // as the wrapped step.
        this.isStartMode = isStartModel;
        this.nextAnimation = nextAnimation;
        interpolator = new LinearInterpolator();
        if (isStartModel) {
            // Each phase is 40% of the appear count, truncated to an int; appear 10 gives phases
            // of 4 frames each, and the stretched period before the relax phase totals 8 frames.
            stretchInFrames = (int) (adapter.getAppearFrameCount() * 0.4f);
            holdFrames = (int) (adapter.getAppearFrameCount() * 0.4f);
            stretchOutFrames = (int) (adapter.getAppearFrameCount() * 0.4f);
            //拉伸模式下
            totalStretchFrames = stretchInFrames + holdFrames ;
        } else {
            // In end mode only this ramp length is used; next appear 10 gives 5 frames.
            stretchFrames = (int) (config.nextAppearFrame * 0.5f);
        }
    }

    /**
     * 拉伸缩放，0.4f的系数
     */
    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int index) {
        //blur 前/后景！
        if (isStartMode) {
            //blur背不景！
            if (index >= stretchInFrames && index < (stretchInFrames + holdFrames)) {
                canvas.save();
                canvas.scale(1 + stretchRatio, 1f, canvasWidth / 2f, canvasHeight / 2f);
            }
            //打开前景一致！
            else if (index >= (stretchInFrames + holdFrames) && index < (stretchInFrames + holdFrames + stretchOutFrames)) {
                // The relax phase counts from 1, so for the 4-frame example the scale on frames
                // 8–11 is 1.3, 1.2, 1.1 and then 1.0.
                float input = interpolator.getInterpolation((float) (index + 1 - stretchInFrames-holdFrames)/stretchOutFrames);
                float s = (1 - input) * stretchRatio;
                canvas.save();
                canvas.scale(1 + s, 1f, canvasWidth / 2f, canvasHeight / 2f);
            }
        }

        //blur 打开！
        else {
            //打开前景一致！
            if (index >= config.nextBeginFrame) {
                // With next begin 50 and a ramp of 5, frame 50 gives an input of 0.2 and a scale
                // of 1.08. From frame 54 the input is clamped to 1, so the stretch holds at 1.4.
                float input = interpolator.getInterpolation((float) (index - config.nextBeginFrame + 1)/stretchFrames);
                if(input>1) input=1;
                float s = input  * stretchRatio;
                canvas.save();
                canvas.scale(1+s, 1f, canvasWidth / 2f, canvasHeight / 2f);
            }
        }
    }

    /**
     * 渐隐
     */
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int index) {
        //渐隐！
        if (isStartMode) {
            //渐现
            if (index >= stretchInFrames && index < (stretchInFrames + holdFrames)) {
                // In the example, frames 4–7 draw the second step at alpha 50, 100, 150 and 200,
                // while the canvas stays at full stretch.
                float input = interpolator.getInterpolation((float) (index + 1 - stretchInFrames) / holdFrames);
                paint.setAlpha((int) (200 * input));
                nextAnimation.drawAdapter(canvas, paint, index);
                paint.setAlpha(255);
                // Every branch here that restores matches a branch in beforeDraw that saved under
                // the same range; changing one range without the other unbalances the canvas
                // stack.
                canvas.restore();
            }
            //渐隐
            else if (index >= (stretchInFrames+holdFrames) && index < (stretchInFrames + holdFrames + stretchOutFrames)) {
                // In the example, frames 8–11 fade the second step back through 150, 100, 50 and 0
                // as the stretch relaxes.
                float input = 1f - interpolator.getInterpolation((float) (index + 1 - stretchInFrames - holdFrames) / stretchOutFrames);
                paint.setAlpha((int) (200 * input));
                nextAnimation.drawAdapter(canvas, paint, index);
                paint.setAlpha(255);
                canvas.restore();
            }
        }
        //渐显呗！
        else {
            if (index >= config.nextBeginFrame) {
                float input = interpolator.getInterpolation((float) (index - config.nextBeginFrame + 1) / stretchFrames);
                if (input > 1) input = 1;
                // In end mode the alpha runs up to the full 255, reaching 51 on the first frame of
                // the example and staying at 255 once the ramp is done.
                paint.setAlpha((int) (255 * input));
                nextAnimation.drawAdapter(canvas, paint, index);
                paint.setAlpha(255);
                canvas.restore();
            }
        }
    }

    /**
     * 拉伸效果期间不绘制
     */
    @Override
    public boolean isDrawProxyAdapter(int index) {
        // In start mode this returns false for every frame before the relax phase (frames 0–7 in
        // the example); every other frame uses the base class's answer.
        if (isStartMode && (index < totalStretchFrames)) {
            return false;
        } else {
            return super.isDrawProxyAdapter(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This adapter owns the second step and destroys it along with itself.
        if (nextAnimation != null) {
            nextAnimation.onDestroy();
            nextAnimation = null;
        }
    }
}
