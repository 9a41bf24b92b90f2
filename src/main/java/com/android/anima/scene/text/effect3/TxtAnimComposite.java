/*
 * Joins an optional TextEffect with an optional TxtTransition and drives both through one text and
 * word draw cycle. The transition runs first on the way in and last on the way out, and it can
 * veto a word before the effect sees it. The effect gets frame numbers shifted by the style's
 * delay and advance values, while the transition gets them unchanged.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.android.anima.scene.text.effect2.TextEffect;

public class TxtAnimComposite {

    protected ShotTxtAppStyle style;

    protected TxtTransition transition;

    protected TextEffect anim;

    /**
     * Private, so instances come only from create.
     */
    private TxtAnimComposite(){
    }

    public static TxtAnimComposite create(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo mTxtInfo,ShotTxtAppStyle appStyle,
                           int textDuration,TxtTransition transition){

        TextEffect inAnim= TextEffect.create(owner,mTxtInfo,textDuration);


        // Returns null when there is nothing to run.
        if(inAnim==null&&transition==null){
            return null;
        }
        TxtAnimComposite animComposite=new TxtAnimComposite();
        animComposite.style=appStyle;
        animComposite.transition=transition;
        animComposite.anim=inAnim;
        return animComposite;
    }


    public void drawText(Canvas canvas,TextPaint textPaint,Paint mBackgroundPaint,int frameOfLayer){
        if(transition!=null){
            transition.startText(canvas,textPaint,frameOfLayer);
        }
        if(anim!=null){
            // With a delay of 5 and an advance of 2, frame 10 reaches the effect as 13.
            anim.prepare(canvas,textPaint,frameOfLayer+style.getTimeDelayFrame()-style.timeAdvanceShow);
        }

    }

    /**
     * 将绘制指定到某个ONEWORD
     * @return 返回true 表示当前frame可以绘制这个词汇，否则当前词汇直接跳过
     */
    public boolean drawWord(Canvas canvas,TxtSpiltHelper.OneWord mLastWord,TextPaint textPaint,int frameOfText){

        boolean canDraw=true;
        if(transition!=null){
            canDraw=transition.startWord(canvas,mLastWord,textPaint,frameOfText);
        }
        // A veto skips beforeWord and tells the caller to skip the word.
        if(canDraw==false){
            return false;
        }
        if(anim!=null){
            anim.beforeWord(canvas,mLastWord,textPaint,frameOfText+style.getTimeDelayFrame()-style.timeAdvanceShow);
        }
        return true;
    }

    public void endWord(Canvas canvas,TxtSpiltHelper.OneWord mLastWord,TextPaint textPaint,int frameOfText){
        // Runs in the reverse of drawWord's order, so the transition's cleanup, which pairs with
        // setup done before the effect ran, comes after the effect's own.
        if(anim!=null){
            anim.endWord(canvas,mLastWord,textPaint,frameOfText + style.getTimeDelayFrame()-style.timeAdvanceShow);
        }

        if(transition!=null){
            transition.endWord(canvas,mLastWord,textPaint,frameOfText);
        }

    }

    public void endText(Canvas canvas,TextPaint textPaint,Paint mBackgroundPaint,int frameOfLayer){
        if(anim!=null){
            anim.endPrepare(canvas,textPaint,frameOfLayer + style.getTimeDelayFrame()-style.timeAdvanceShow);
        }

        if(transition!=null){
            transition.endText(canvas,textPaint,frameOfLayer);
        }
    }
}
