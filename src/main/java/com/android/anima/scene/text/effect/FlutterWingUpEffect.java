/*
 * Wings carry each word upward while the word shrinks and fades out. Wing frames are loaded and
 * cached the same way as in the cycling wing effect. drawWord gives each word an end frame and a
 * constant rise speed in wordStates on its first draw. The word is drawn plainly before
 * frameOffset. While it appears, a looping wing frame is drawn at a shrinking scale and a rising
 * offset. The word shares that offset, shrinks from 1 toward minScale, fades over the last
 * fadeWindow frames, and is not drawn after endTime.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

public class FlutterWingUpEffect extends TextEffect {
    /**
     * endTime is the last frame the word is drawn; riseSpeed is a negative per-frame y offset, so
     * the word moves up.
     */
    class FlutterWingState {
        float endTime;
        float riseSpeed;
    }

    Bitmap[] wingFrames;  //翅膀的Bitmap列表，用于动画效果

    float minScale = 0.3f;  //翅膀和文字的最小缩放比例

    float lifetimeFrames;  //文字在翅膀动画结束后继续显示的帧数

    float cycleFrames;  //每个翅膀飞行循环的帧数

    float riseDistance;  //翅膀的上升距离

    float fadeWindow;  //文字淡出的帧数

    SparseArray<FlutterWingState> wordStates = new SparseArray<>();  //用于存储每个词的状态信息


    public FlutterWingUpEffect(TxtSceneDrawer base, TxtSpiltHelper.TxtInfo txtInfo) {
        super(base,txtInfo);

        if(style.wingPathList != null && style.wingPathList.size()>0){
            wingFrames = new Bitmap[style.wingPathList.size()];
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

        lifetimeFrames = 30;
        cycleFrames = 45;
        fadeWindow = 30;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        riseDistance = scene.getRealWidth(150);
    }

    @Override
    public void drawWord(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float times) {

        FlutterWingState state = wordStates.get(word.wordIndex);
        if(state == null){
            state = new FlutterWingState();
            state.endTime = frameOffset+times+lifetimeFrames;
            // With riseDistance 150, times 60 and fadeWindow 30, riseSpeed is −150 / 90 ≈ −1.67
            // per frame. Because lifetimeFrames and fadeWindow are both 30, the word has risen
            // exactly riseDistance when it reaches endTime.
            state.riseSpeed = -riseDistance/(fadeWindow+times);
            wordStates.put(word.wordIndex,state);
        }


        if(curFrame <frameOffset){
            scene.drawWordPlain(canvas,paint,word, scene.style4);
        }else if(curFrame >=frameOffset&&curFrame < frameOffset+times){
            Bitmap wingBmp = null;
            // When the appearance is longer than cycleFrames, the wing frames loop every 45
            // frames; otherwise one pass is driven by percent, and the modulo maps percent 1 back
            // to frame 0.
            if(times>cycleFrames){
                float fscale = (curFrame-frameOffset)%cycleFrames*1f/cycleFrames;
                wingBmp = wingFrames[(int)(fscale * wingFrames.length)%wingFrames.length];
            }else{
                wingBmp = wingFrames[(int)(percent * wingFrames.length)%wingFrames.length];
            }

            float curLife = (curFrame-frameOffset)*1f/(state.endTime-frameOffset);
            // The scale goes linearly from 1 at frameOffset to minScale at endTime; at mid-life it
            // is 0.3 + 0.7 × 0.5 = 0.65. The wings get the same factor below.
            float levelPer = minScale+(1-minScale)*(1 - curLife);
            float scaleP = Math.max(word.getWordShowRectF().width()/wingBmp.getWidth(),word.getWordShowRectF().height()/wingBmp.getHeight())*style.wingScaleRatio;
            scaleP *= levelPer;

            float centerX = word.getWordShowRectF().centerX();
            float centerY = word.getWordShowRectF().centerY()-word.getWordShowRectF().height()*style.wingOffsetHRatio;
            canvas.save();

            // Wings and word use the same offset, so they rise together.
            float offsetY = state.riseSpeed*(curFrame - frameOffset);
            canvas.translate(0,offsetY);
            canvas.scale(scaleP,scaleP,centerX,centerY);
            float pl = centerX - wingBmp.getWidth()/2;
            float pt = centerY - wingBmp.getHeight()/2;
            canvas.drawBitmap(wingBmp,pl,pt,null);
            canvas.restore();



        }

        // The word is drawn only from frameOffset up to endTime; after that nothing is drawn.
        if(curFrame>=frameOffset&&curFrame<state.endTime){
            if(curFrame>= state.endTime-fadeWindow){
                // With endTime 90 and fadeWindow 30, the fade covers frames 60 to 90. At frame 75,
                // alp = 15 / 30 × 255 = 127, so alpha is 128.
                int alp = (int) ((curFrame - state.endTime + fadeWindow)/fadeWindow * 255);
                paint.setAlpha(255 - alp);
            }

            float curLife = (curFrame-frameOffset)*1f/(state.endTime-frameOffset);
            float levelPer = minScale+(1-minScale)*(1 - curLife);

            canvas.save();

            float offsetY = state.riseSpeed*(curFrame - frameOffset);

            canvas.translate(0,offsetY);
            // The word shrinks about its own centre, after the rise offset has been applied.
            canvas.scale(levelPer,levelPer,word.getWordShowRectF().centerX(),word.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas,paint,word, scene.style4);
            canvas.restore();


            // Puts the paint back to fully opaque after the fade so later words are not dimmed.
            if(curFrame>=state.endTime-fadeWindow){
                paint.setAlpha(255);
            }
        }

    }

}
