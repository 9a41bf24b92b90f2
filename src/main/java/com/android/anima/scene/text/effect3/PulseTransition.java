/*
 * Gives each word a brief pulse, swelling to 1.6 times its size and back over twelve frames, with
 * start frames staggered by word index. The whole text also fades in at the start and out at the
 * end. Unlike LinearScaleTransition, every word is drawn on every frame; only the scaling is
 * limited to its window. startWord saves and scales the canvas, and endWord restores it under the
 * same window test.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 逐字脉冲放大，整体淡入淡出
 */
public class PulseTransition extends TxtTransition {

    private float scaleFrames = 6;

    //每个文字出现时的间隔帧数
    private float stagger = 2;

    private float overshoot = 1.6f;

    private PulseInterpolator interpolator;

    public PulseTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        super(owner,txtInfo,duration);
        stagger = 4.02f;
        scaleFrames = 12.0f;

        interpolator=new PulseInterpolator();
        // Evaluates to 21 frames, used for both the fade-in and the fade-out.
        fadeFrames= (int) (350/16.66f);
        fadeOutStart=duration-fadeFrames;
    }

    @Override
    public void startText(Canvas canvas, TextPaint textPaint, int frameOfLayer) {
        super.startText(canvas, textPaint, frameOfLayer);

        /**
         * 后面消失
         */
        if (frameOfLayer >= fadeOutStart) {
            //越到后面 透明度越低
            float a = 1.0f - ((frameOfLayer - fadeOutStart + 1) / (float) (fadeFrames));
            a *= 255;
            if (a < 0) {
                a = 0;
            }
            textPaint.setAlpha( (int)a);
        }

        /**
         * 前面出现
         */
        if (frameOfLayer < fadeFrames) {
            // Frame 0 gives 12 and frame 20 reaches 255. This runs after the fade-out block, so on
            // a text shorter than 42 frames the fade-in value wins where both apply.
            float a = (frameOfLayer + 1) * 255 / (float) fadeFrames;
            if(a>255){
                a=255;
            }
            textPaint.setAlpha( (int)a);
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        if (txtInfo.mLineList == null) {
            return;
        }
        //按顺序逐个出现文字
        for (TxtSpiltHelper.Line line : txtInfo.mLineList){

            for (TxtSpiltHelper.OneWord word : line.words) {

                // Index 3 gives 12.06, cast to 12; index 25 gives 100.5, cast to 100. The 0.02
                // therefore adds one frame for every 50 words.
                word.aniStartFrame = (int) (stagger * (word.wordIndex)) ;
            }
        }
    }
    private int fadeOutStart;
    private int fadeFrames;

    @Override
    public void endText(Canvas canvas, TextPaint textPaint, int frameOfLayer) {
        super.endText(canvas, textPaint, frameOfLayer);
        /**
         * 后面消失阶段，绘制完后恢复透明度
         */
        if (frameOfLayer >= fadeOutStart) {
            textPaint.setAlpha( 255);
        }
        /**
         * 前面出现阶段，绘制完后恢复透明度
         */
        if (frameOfLayer < fadeFrames) {
            textPaint.setAlpha( 255);
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.startWord(canvas, mLastWord, textPaint, frameOfText);
        //达到开始时间，做脉冲缩放
        if (frameOfText >= mLastWord.aniStartFrame && (frameOfText >=mLastWord.aniStartFrame&&frameOfText < scaleFrames + mLastWord.aniStartFrame)){
            int w = mLastWord.aniStartFrame;
            // Offsets 0, 5 and 11 give inputs 1/12, 1/2 and 1, so the scale runs 1.1, then 1.6,
            // then back to 1.
            float o = interpolator.getInterpolation((frameOfText - w +1) / scaleFrames);

            canvas.save();
            canvas.scale(o, o, mLastWord.drawX + mLastWord.txtWidth/2.0f, mLastWord.drawY);
        }

        // Always true: words outside their pulse window are drawn unscaled.
        return true;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int currentFrame) {
        super.endWord(canvas, mLastWord, textPaint, currentFrame);
        if(currentFrame>=mLastWord.aniStartFrame&&currentFrame<mLastWord.aniStartFrame+scaleFrames){
            canvas.restore();
        }
    }

    /**
     * Non-static inner class, so it reads the outer overshoot. Input up to 0.5 rises linearly from
     * 1 to overshoot, then falls back to 1 at input 1; anything above 1 returns 1.
     */
    class PulseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input <= 0.5f) {
                return 1 + (overshoot - 1) * input * 2;
            } else if (input <= 1) {
                return 1 + (overshoot - 1) * (1 - (input - 0.5f) * 2);
            }
            return 1f;
        }
    }
}
