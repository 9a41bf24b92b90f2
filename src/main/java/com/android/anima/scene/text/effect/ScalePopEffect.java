/*
 * Pops each word in. Over its show ratio the word grows from half size to 1.2 while alpha rises to
 * full, then over holdFrames (12 × 2 = 24 frames) it settles back to size 1. shouldDrawWord saves
 * the canvas and scales it about the word's centre. drawWordOverlay restores it under the same two
 * conditions, so those tests must stay identical to keep saves and restores paired.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;

public class ScalePopEffect extends TextEffect {

    float popScale = 1.2f;
    float startScale = 0.5f;
    float holdFrames = 12;
    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public ScalePopEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        holdFrames *= 2;
    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, OneWord word, TextPaint paint, int startFrame, float showRatio, int frame, float showFrames) {
        if(showRatio >0&&showRatio<1){//缩放动画过程中，[0,1]
            float ratio = interpolator.getInterpolation(showRatio);
            // The decelerated ratio drives both scale and alpha; an interpolated 0.5 gives scale
            // 0.85 and alpha 127.
            float scale = startScale+(popScale-startScale)*ratio;
            canvas.save();
            canvas.scale(scale,scale,word.drawX+word.txtWidth/2f,word.bottomY-word.txtHeight/2f);
            paint.setAlpha((int) (255*ratio));
            return true;
        }else if(showRatio>=1 && frame<startFrame+showFrames+holdFrames){//从最大缩放回落到1
            // Linear over holdFrames: 12 frames after showFrames gives ratio 0.5 and scale 1.1.
            float ratio = 1-(frame-startFrame-showFrames)/holdFrames;//[0,1]
            float scale = (popScale-1)*ratio+1;//[popScale,1]
            canvas.save();
            canvas.scale(scale,scale,word.drawX+word.txtWidth/2f,word.bottomY-word.txtHeight/2f);
            return true;
        }

        // Only a word that has not started (showRatio ≤ 0) gets false.
        return showRatio>=1;//true->会画出来
    }

    @Override
    public void drawWordOverlay(Canvas canvas, OneWord word, TextPaint paint, int startFrame, float showRatio, int frame, float showFrames) {
        if(showRatio >0&&showRatio<1){
            canvas.restore();
            // Returns the text paint to full alpha after the fade set in shouldDrawWord.
            paint.setAlpha(255);
        }else if(showRatio>=1&& frame<startFrame+showFrames+holdFrames){
            canvas.restore();
        }

    }
}
