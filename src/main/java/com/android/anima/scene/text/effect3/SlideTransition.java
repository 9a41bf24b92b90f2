/*
 * Each word slides vertically into place while fading in, holds, then slides further in the same
 * direction while fading out. Start delays come from a six-entry table cycled by word index. Each
 * exit is placed so it ends about as long before the end as the entry began after the start.
 * startWord translates inside the entry or exit window, and endWord restores under the same
 * ordered tests.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 前面进出自同一方向
 */
public class SlideTransition extends TxtTransition {

    private int animFrames = 12;
    private float [] startDelays={2,5,14,12,7,18};
    private float [] offsets={50,50,50,50,50,50};
    private DecelerateInterpolator decelerator;
    private AccelerateInterpolator accelerator;

    public SlideTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        super(owner,txtInfo,duration);
        animFrames=24;
        decelerator=new DecelerateInterpolator();
        accelerator=new AccelerateInterpolator();
        // Cast to int, these give 4, 10, 28, 24, 14 and 36 for indices 0 to 5, repeating after
        // that.
        startDelays=new float[]{4.02f,10.0199995f,28.2f,24.0f,14.04f,36.0f};

    }


    @Override
    public void prepare(Canvas canvas) {
        int cnt=offsets.length;
        for(int i=0;i<cnt;i++){
            // Scaled through scene.getRealWidth once, since the base class runs prepare only once.
            offsets[i]=scene.getRealWidth(offsets[i]);
        }
        if (txtInfo.mLineList == null) {
            return;
        }

        for (TxtSpiltHelper.Line line : txtInfo.mLineList){

            for (TxtSpiltHelper.OneWord word : line.words) {

                /**
                 * 前面进来
                 */
                word.aniStartFrame = (int) startDelays[word.wordIndex%startDelays.length];

                /**
                 * 后面出去
                 */

                word.aniEndFrame = (int) (this.duration-startDelays[word.wordIndex%startDelays.length] - animFrames);
            }
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.startWord(canvas, mLastWord, textPaint, frameOfText);

        /**
         * 前面进来，后面出去
         */
        //达到开始时间，移动到指定初始偏移位置
        if (frameOfText >= mLastWord.aniStartFrame) {
            if (frameOfText >=mLastWord.aniStartFrame&&frameOfText < animFrames + mLastWord.aniStartFrame){
                int w = mLastWord.aniStartFrame;
                // The float cast keeps the int division from truncating to 0.
                float o = decelerator.getInterpolation((float) (frameOfText - w +1) / animFrames);
                // Starts at minus the offset, above the resting spot since y grows downward, and
                // reaches 0 as o reaches 1.
                float startX = offsets[mLastWord.wordIndex%offsets.length] *(-1+o);

                textPaint.setAlpha( 40+(int)(215f*o));
                canvas.save();
                canvas.translate(0, startX);
                return true;
            }
        }
        /**
         * 后面消出
         */

        if (frameOfText >= mLastWord.aniEndFrame){
            if(frameOfText >=mLastWord.aniEndFrame&&frameOfText < mLastWord.aniEndFrame+animFrames){
                int w = mLastWord.aniEndFrame;
                float o = accelerator.getInterpolation((float) (frameOfText - w +1) / animFrames);
                // A positive offset moves the word downward, the same direction as the entry.
                float startX = offsets[mLastWord.wordIndex%offsets.length] *(o);
                textPaint.setAlpha( (int)(255* (1 - o)));
                canvas.save();
                canvas.translate(0, (startX));
                return true;
            }
        }
        if(frameOfText>=mLastWord.aniStartFrame+animFrames&&frameOfText<mLastWord.aniEndFrame){
            return true;
        }
        // Before entry and after exit the word is skipped.
        return false;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.endWord(canvas, mLastWord, textPaint, frameOfText);
        if(frameOfText>=mLastWord.aniStartFrame&&frameOfText < mLastWord.aniStartFrame+animFrames){
            canvas.restore();
            textPaint.setAlpha(255);
        }else if(frameOfText>=mLastWord.aniEndFrame&&frameOfText < mLastWord.aniEndFrame+animFrames){
            canvas.restore();
            textPaint.setAlpha( 255);
        }
    }
}
