/*
 * Brings words in from the last one backwards, each shrinking from 1.8 times its size to full size
 * while fading in. Words then leave in the same reversed order, growing toward 1.8 while fading
 * out. prepare walks the words from the end to fill aniStartFrame and aniEndFrame. startWord and
 * endWord test the entry window before the exit window, so canvas saves and restores pair up.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 来自打印机，被反向
 */
public class ReverseScaleTransition extends TxtTransition {

    private int animFrames = 6;

    //每个文字出现时的间隔帧数
    private int stagger=2;
    private float scaleTo = 1.8f;
    private LinearInterpolator inInterpolator;
    private LinearInterpolator outInterpolator;


    public ReverseScaleTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        super(owner,txtInfo,duration);
        animFrames=12;
        stagger=4;
        inInterpolator=new LinearInterpolator();
        outInterpolator=new LinearInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        if (txtInfo.mLineList == null) {
            return;
        }
        // End frame of the word visited just before, which sits after this word in reading order.
        int lastWordPreFrame=0;
        //从后往前开始有顺序地逐个出现文字
        int startFrmae = 0;
        int i = txtInfo.mLineList.size()-1;
        for (;i>=0; i--) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int j = line.words.size() - 1; j >= 0; j--) {

                TxtSpiltHelper.OneWord word =  line.words.get(j);
                // stagger drops by one after each word and stops at 1: with three words the last
                // starts at 4, the middle at 7 and the first at 9. The field keeps the lowered
                // value.
                startFrmae +=stagger;
                word.aniStartFrame = startFrmae;

                /**
                 * 后面消出
                 */
                if(word.wordIndex==txtInfo.totalWordCount-1){
                    // With duration 100 this word exits over frames 86 to 97. In the three-word
                    // case the words before it end at 83 and 81.
                    word.aniEndFrame = this.duration - animFrames-2;
                }else{
                    word.aniEndFrame = lastWordPreFrame-stagger;
                }
                if(word.aniEndFrame<0){
                    // Long texts would otherwise run end frames below zero.
                    word.aniEndFrame=0;
                }
                lastWordPreFrame = word.aniEndFrame;
                if(stagger>1){
                    stagger--;
                }
            }
        }
    }



    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.startWord(canvas, mLastWord, textPaint, frameOfText);
        //达到开始时间，从放大状态收缩并淡入
        if (frameOfText >= mLastWord.aniStartFrame &&(frameOfText >=mLastWord.aniStartFrame&&frameOfText < animFrames + mLastWord.aniStartFrame)){
            int w = mLastWord.aniStartFrame;
            float o = inInterpolator.getInterpolation( (frameOfText - w +1.0f) / animFrames);
            // On the first entry frame o is 1/12, scale about 1.73 and alpha 21; on the twelfth, o
            // is 1, scale 1 and alpha 255.
            float scale = 1+(scaleTo-1)*(1-o);

            textPaint.setAlpha((int)(o * 255));

            canvas.save();
            // Pivot at the word's horizontal centre, a third of a word height above drawY.
            canvas.scale(scale, scale, mLastWord.drawX + mLastWord.txtWidth / 2f,mLastWord.drawY-txtInfo.oneWordHeight/3f);
            return true;
        }

        if(frameOfText >= mLastWord.aniStartFrame+animFrames&&frameOfText<mLastWord.aniEndFrame){
            return true;
        }
        if(frameOfText >= mLastWord.aniEndFrame &&(frameOfText >=mLastWord.aniEndFrame&&frameOfText < animFrames + mLastWord.aniEndFrame)){
            float o = outInterpolator.getInterpolation( (frameOfText - mLastWord.aniEndFrame +1.0f) / animFrames);
            float scale = 1+(scaleTo-1)*(o);

            textPaint.setAlpha((int)((1-o) * 255));

            canvas.save();
            canvas.scale(scale, scale, mLastWord.drawX + mLastWord.txtWidth / 2f,mLastWord.drawY-txtInfo.oneWordHeight/3f);
            return true;
        }
        // Before entry and after the exit window the word is not drawn.
        return false;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        super.endWord(canvas, mLastWord, textPaint, frameOfText);
        if(frameOfText>=mLastWord.aniStartFrame&&frameOfText<animFrames+mLastWord.aniStartFrame){
            canvas.restore();
            textPaint.setAlpha( 255);
        }else if(frameOfText<mLastWord.aniStartFrame+animFrames||frameOfText>=mLastWord.aniEndFrame){
            if(frameOfText>=mLastWord.aniEndFrame&&frameOfText<animFrames+mLastWord.aniEndFrame){
                canvas.restore();
                textPaint.setAlpha(255);
            }else{
                textPaint.setAlpha( 255);
            }
        }
    }

}
