/*
 * Each word enters large and faded, shrinking from 2.5 times its size to full size while its alpha
 * rises. It then holds, and grows back to 2.5 while fading out. Start delays come from a six-entry
 * table cycled by word index, and each exit is placed so the word leaves about as long before the
 * end as it entered after the start. startWord and endWord test the entry window before the exit
 * window, so saves and restores pair up.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 放大后淡入收缩淡出，视觉效果为从大到小
 */
public class ScaleTransition extends TxtTransition {

    private float animFrames = 12;
    private float [] startDelays={8,6,4,5,7,2};
    private float [] offsets={50,50,50,50,50,50};

    private float scaleTo=2.5f;
    private DecelerateInterpolator decelerator;
    private AccelerateInterpolator accelerator;

    public ScaleTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        super(owner,txtInfo,duration);
        animFrames=24.0f;
        decelerator=new DecelerateInterpolator();
        accelerator=new AccelerateInterpolator();
        // Cast to int in prepare, these give start frames 16, 12, 8, 10, 14 and 4 for indices 0 to
        // 5, then repeat.
        startDelays=new float[]{16.2f,12.0f,8.04f,10.0199995f,14.04f,4.02f};

    }


    @Override
    public void prepare(Canvas canvas) {
        int cnt=offsets.length;
        for(int i=0;i<cnt;i++){
            // Converted through scene.getRealWidth before the null check, and only once, since the
            // base class runs prepare once.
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
        //达到开始时间，从放大状态收缩并淡入
        if (frameOfText >= mLastWord.aniStartFrame) {
            if (frameOfText >=mLastWord.aniStartFrame&&frameOfText < animFrames + mLastWord.aniStartFrame){
                int w = mLastWord.aniStartFrame;
                // animFrames is a float, so this divides in floating point; the default
                // decelerator gives 1-(1-t)^2.
                float o = decelerator.getInterpolation((frameOfText - w +1) / animFrames);
                float scale = 1+(scaleTo-1)*(1-o);
                // On the first entry frame t is 1/24, o about 0.08, scale about 2.38 and alpha 57,
                // so the word never starts fully transparent.
                textPaint.setAlpha( 40+(int)(215f*o));

                canvas.save();
                canvas.scale(scale, scale, mLastWord.drawX + mLastWord.txtWidth/2.0f, (mLastWord.drawY -txtInfo.oneWordHeight/3.0f));
                return true;
            }
        }
        /**
         * 后面消出
         */

        if (frameOfText >= mLastWord.aniEndFrame){
            if(frameOfText >=mLastWord.aniEndFrame&&frameOfText < mLastWord.aniEndFrame+animFrames){
                int w = mLastWord.aniEndFrame;
                // The default accelerator gives t squared, so the exit starts slowly and speeds
                // up.
                float o = accelerator.getInterpolation((frameOfText - w +1) / animFrames);
                float scale = 1+(scaleTo-1)*(o);
                textPaint.setAlpha( (int)(255* (1 - o)));
                canvas.save();
                canvas.scale(scale, scale, mLastWord.drawX + mLastWord.txtWidth/2.0f, (mLastWord.drawY  -txtInfo.oneWordHeight/3.0f));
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
