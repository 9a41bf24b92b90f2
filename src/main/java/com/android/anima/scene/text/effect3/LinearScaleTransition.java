/*
 * Makes words appear one by one, each growing from a sixth of its size to full size over six
 * frames, and fades the whole text out at the end. prepare spaces the start frames four apart.
 * startWord saves and scales the canvas inside a word's window, and endWord restores it under the
 * same test, so saves and restores pair up. The fade is applied to the shared paint in startText
 * and undone in endText.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 逐字快速放大出现，视觉效果像打印机，结尾整体淡出
 */
public class LinearScaleTransition extends TxtTransition {

    private int animFrames = 3;

    //每个文字出现时的间隔帧数
    private int stagger=2;

    public LinearScaleTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        super(owner,txtInfo,duration);
        animFrames=6;
        stagger=4;
        interpolator=new LinearInterpolator();
        // 350/16.66f is about 21.008, so the fade lasts 21 frames and ends at duration.
        fadeFrames= (int) (350/16.66f);
        fadeOutStart=duration-fadeFrames;
    }


    @Override
    public void prepare(Canvas canvas) {
        if (txtInfo.mLineList == null) {
            return;
        }
        //按顺序逐个出现文字
        for (TxtSpiltHelper.Line line : txtInfo.mLineList){

            for (TxtSpiltHelper.OneWord word : line.words) {

                // Word indices 0, 1 and 2 start at frames 0, 4 and 8.
                word.aniStartFrame = stagger * (word.wordIndex);
            }
        }
    }

    private LinearInterpolator interpolator;
    private int fadeOutStart;
    private int fadeFrames;

    @Override
    public void startText(Canvas canvas, TextPaint textPaint, int frameOfLayer) {
        super.startText(canvas, textPaint, frameOfLayer);

        /**
         * 后面消失
         */
        if (frameOfLayer >= fadeOutStart) {
            //越到后面 透明度越低
            float a = 1.0f - ((frameOfLayer - fadeOutStart + 1) / (float) (fadeFrames));
            // Alpha counts the current frame, so the first fade frame is already 242 and frame
            // duration-1 reaches 0.
            a *= 255;
            if (a < 0) {
                a = 0;
            }
            textPaint.setAlpha( (int)a);
        }
    }


    @Override
    public void endText(Canvas canvas, TextPaint textPaint, int frameOfLayer) {
        super.endText(canvas, textPaint, frameOfLayer);
        /**
         * 后面消失阶段，绘制完后恢复透明度
         */
        if (frameOfLayer >= fadeOutStart) {
            textPaint.setAlpha( 255);
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.startWord(canvas, mLastWord, textPaint, frameOfText);
        //达到开始时间，从0线性放大到原大小
        if (frameOfText >= mLastWord.aniStartFrame && (frameOfText >=mLastWord.aniStartFrame&&frameOfText < animFrames + mLastWord.aniStartFrame)){
            int w = mLastWord.aniStartFrame;
            // The +1 gives 1/6 on the window's first frame and exactly 1 on its sixth.
            float o = interpolator.getInterpolation((float) (frameOfText - w +1) / animFrames);

            canvas.save();
            canvas.scale(o, o, mLastWord.drawX + mLastWord.txtWidth/2.0f, mLastWord.drawY);
            return true;
        }else if(frameOfText >= mLastWord.aniStartFrame + animFrames){
            return true;
        }
        // Before its start frame the word is skipped.
        return false;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int currentFrame) {
        super.endWord(canvas, mLastWord, textPaint, currentFrame);
        // Alpha goes back to 255 only outside the fade phase, so startText's fade alpha carries
        // across words.
        if(currentFrame>=mLastWord.aniStartFrame&&currentFrame<animFrames+mLastWord.aniStartFrame){
            canvas.restore();
            if (currentFrame < fadeOutStart) {
                textPaint.setAlpha( 255);
            }
        }else if(currentFrame<mLastWord.aniStartFrame+animFrames){
            if (currentFrame < fadeOutStart) {
                textPaint.setAlpha( 255);
            }
        }
    }

}
