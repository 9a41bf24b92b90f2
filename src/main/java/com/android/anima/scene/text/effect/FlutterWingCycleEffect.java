/*
 * Each word bobs up and back down on a sine curve, and a looping wing animation is drawn over it
 * while it appears. The constructor loads the wing frames, either from style.wingPathList or from
 * 14 built-in drawables, and stores them in the shared style.bmpCacheHm under "wing_" + index keys
 * so other effects can reuse them. drawWord gives each word an end frame in wordStates on its
 * first draw, lifetimeFrames after its appearance ends. Until that frame the word is drawn with
 * the same vertical offset as its wings, fading in over fadeWindow at the start; after it, the
 * word is drawn plainly.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

public class FlutterWingCycleEffect extends TextEffect {
    /**
     * endTime is fixed the first time the word is drawn, as frameOffset + times + lifetimeFrames.
     */
    class CycleWingState{
        float endTime;
    }

    Bitmap[] wingFrames;

    float lifetimeFrames;//文字在翅膀动画结束后继续显示的帧数
    float cycleFrames;//每个翅膀循环飞行的帧数

    CycleInterpolator cycleInterpolator = new CycleInterpolator(1);
    float riseDistance;//翅膀上升的距离
    float fadeWindow;//文字淡入的帧数

    SparseArray<CycleWingState> wordStates = new SparseArray<>();

    public FlutterWingCycleEffect(TxtSceneDrawer base, TxtSpiltHelper.TxtInfo txtInfo) {
        super(base,txtInfo);

        //加载翅膀资源
        if(style.wingPathList != null && style.wingPathList.size()>0){
            wingFrames = new Bitmap[style.wingPathList.size()];
            // A hit on the checked key makes the loop read one cached bitmap for every index up to
            // the array length, so the cache must already hold that many frames.
            if(style.bmpCacheHm.containsKey("wing_"+0)){
                for(int i = 0;i<wingFrames.length;i++){
                    wingFrames[i] = style.bmpCacheHm.get("wing_"+i);
                }
            }else{
                for(int i = 0;i<wingFrames.length;i++){
                    wingFrames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("wing_"+i,wingFrames[i]);
                }
            }

        }else{
            // Fourteen slots, one for each built-in drawable id listed below.
            wingFrames = new Bitmap[ 14];
            if(style.bmpCacheHm.containsKey("wing_"+1)){
                for(int i = 0;i<wingFrames.length;i++){
                    wingFrames[i] = style.bmpCacheHm.get("wing_"+i);
                }
            }else{
                int[] ids = new int[]{
                        R.drawable.wing_01,
                        R.drawable.wing_02,
                        R.drawable.wing_03,
                        R.drawable.wing_04,
                        R.drawable.wing_05,
                        R.drawable.wing_06,
                        R.drawable.wing_07,
                        R.drawable.wing_08,
                        R.drawable.wing_09,
                        R.drawable.wing_10,
                        R.drawable.wing_11,
                        R.drawable.wing_12,
                        R.drawable.wing_13,
                        R.drawable.wing_14,
                };
                for(int i = 0;i<wingFrames.length;i++){
                    wingFrames[i] = ImageUtils.getBitmap(ids[i]);
                    style.bmpCacheHm.put("wing_"+i,wingFrames[i]);
                }
            }
        }

        lifetimeFrames = 30;//文字在翅膀动画结束后继续显示的帧数
        cycleFrames = 45;//每个翅膀循环飞行的帧数
        // The fade-in lasts 21 frames.
        fadeWindow = 7 * 3f;

    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // The rise height depends on scene scaling, so it is set in prepare.
        riseDistance = scene.getRealWidth(90);
    }

    @Override
    public void drawWord(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float times) {
        //每个文字翅膀的状态信息
        CycleWingState state = wordStates.get(word.wordIndex);
        // Created once per wordIndex; later calls with a different times value leave endTime
        // unchanged.
        if(state == null){
            state = new CycleWingState();
            state.endTime = frameOffset+times+lifetimeFrames;
            wordStates.put(word.wordIndex,state);
        }

        if(curFrame >=frameOffset&&curFrame < frameOffset+times){
            Bitmap wingBmp = null;//当前的翅膀帧
            // When the appearance is longer than cycleFrames, the wing frames loop every 45
            // frames: 60 frames in gives 15 / 45 = 0.33, which is frame 4 of 14. Otherwise one
            // pass is driven by percent, and the modulo maps percent 1 back to frame 0.
            if(times>cycleFrames){
                float fscale = (curFrame-frameOffset)%cycleFrames*1f/cycleFrames;
                wingBmp = wingFrames[(int)(fscale * wingFrames.length)%wingFrames.length];
            }else{
                wingBmp = wingFrames[(int)(percent * wingFrames.length)%wingFrames.length];
            }

            float centerX = word.getWordShowRectF().centerX();
            // The wings are centred above the word's centre by wingOffsetHRatio of the word's
            // height.
            float centerY = word.getWordShowRectF().centerY() - word.getWordShowRectF().height()*style.wingOffsetHRatio*1.0f;

            float percen2 = (curFrame - frameOffset)*1f/(state.endTime-frameOffset);
            // percen2 runs from 0 to 1 over the word's life and is fed in as 0.5 to 1, so sin(2πx)
            // goes 0 → −1 → 0. The word and wings rise by riseDistance at mid-life (y grows
            // downward) and come back down by endTime.
            float offsetY = riseDistance * cycleInterpolator.getInterpolation(percen2/2f+0.5f);


            // Scales the bitmap by the larger of the word-to-bitmap width and height ratios, times
            // wingScaleRatio.
            float scaleP = Math.max(word.getWordShowRectF().width()/wingBmp.getWidth(),word.getWordShowRectF().height()/wingBmp.getHeight())*style.wingScaleRatio;
            canvas.save();

            // The translation comes before the scale, so the scale pivot moves up with the word.
            canvas.translate(0,offsetY);

            canvas.scale(scaleP,scaleP,centerX,centerY);

            // Places the unscaled bitmap centred on (centerX, centerY), which is also the scale
            // pivot, so scaling keeps it centred.
            float pl = centerX - wingBmp.getWidth()/2;
            float pt = centerY - wingBmp.getHeight()/2;

            canvas.drawBitmap(wingBmp,pl,pt,null);
            canvas.restore();
        }

        if(curFrame>=frameOffset&&curFrame<state.endTime){
            if(curFrame< frameOffset+fadeWindow){
                // A linear fade-in: 7 frames in gives 7 × 255 / 21 = 85.
                int alp = (int) ((curFrame - frameOffset)*255/fadeWindow);
                paint.setAlpha( alp);
            }

            float percen2 = (curFrame - frameOffset)*1f/(state.endTime-frameOffset);
            float offsetY = riseDistance * cycleInterpolator.getInterpolation(percen2/2f+0.5f);

            canvas.save();
            canvas.translate(0,offsetY);
            scene.drawWordPlain(canvas,paint,word, scene.style4);
            canvas.restore();
        }else if(curFrame>=frameOffset){
            scene.drawWordPlain(canvas,paint,word, scene.style4);
        }



    }


}
