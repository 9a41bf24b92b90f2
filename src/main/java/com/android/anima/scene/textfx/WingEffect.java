/*
 * Makes each word sprout an animated wing and drift away while fading out. The constructor loads
 * the wing frames once into the shared style bitmap cache, taking them from style.wingPathList
 * when it is set and otherwise from 14 built-in drawables. drawAnimated picks a random drift
 * direction per word index. It draws the word plainly before its start and the flapping wing
 * during the word's window. It then moves the word along the same drift until the word fades out
 * spawnDelay frames after the window ends.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

public class WingEffect extends WordEffect {

    SparseArray<WingState> wingStates=new SparseArray<WingState>();
    Bitmap[] wingFrames;
    Random random ;
    float maxDrift;
    float spawnDelay;
    float flapPeriod;//扇翅膀的周期
    float fadeDuration;

    public WingEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        if (style.wingPathList!=null&&style.wingPathList.size()>0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            // Only the first key is probed; if it is present, every frame is assumed to be cached.
            if (style.bmpCacheHm.containsKey("wing_"+0)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            }else {
                for (int i=0;i<wingFrames.length;i++){
                    wingFrames[i]= ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("wing_"+i,wingFrames[i]);
                }
            }

        } else {
            wingFrames = new Bitmap[14];
            // This branch probes wing_1 rather than wing_0.
            if (style.bmpCacheHm.containsKey("wing_" + 1)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("wing_" + i);
                }
            } else {
                final int[] wingResIds = new int[]{R.drawable.wing_01, R.drawable.wing_02, R.drawable.wing_03,
                        R.drawable.wing_04, R.drawable.wing_05, R.drawable.wing_06, R.drawable.wing_07,
                        R.drawable.wing_08, R.drawable.wing_09, R.drawable.wing_10, R.drawable.wing_11,
                        R.drawable.wing_12, R.drawable.wing_13, R.drawable.wing_14};
                for (int i=0;i<wingFrames.length;i++){
                    wingFrames[i]= ImageUtils.getBitmap(wingResIds[i]);
                    style.bmpCacheHm.put("wing_"+i,wingFrames[i]);
                }
            }
        }
        random = new Random();
        // Timings in frames: the wing flaps every 45 frames, and the word fades over 21 frames,
        // ending 21 frames after the window.
        spawnDelay = 7f * 3;
        flapPeriod =15f*3;
        fadeDuration = 7f * 3;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        maxDrift=host.getRealWidth(2.5f);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        WingState wingState = wingStates.get(oneWord.wordIndex);
        if (wingState==null){
            wingState=new WingState();
            // Frame at which the word has fully faded: start plus duration plus spawnDelay.
            wingState.startTime=frame+oneWordDuration+spawnDelay;
            wingState.driftY=-random.nextFloat()*maxDrift;
            wingState.driftX=(random.nextFloat()-0.5f)*2*maxDrift;
            // push drifts that are too small further out
            if (Math.abs(wingState.driftX)+Math.abs(wingState.driftY)<maxDrift*0.8){
                // Small drifts get a fixed total: a negative driftX makes |driftX|+|driftY| equal
                // maxDrift, and a positive one makes it 0.9·maxDrift. For example, with maxDrift
                // 10 and driftY −2, a driftX of 3 becomes 7.
                if (wingState.driftX<0){
                    wingState.driftX=-(1-Math.abs(wingState.driftY)/maxDrift)*maxDrift;
                }else {
                    wingState.driftX=(0.9f-Math.abs(wingState.driftY)/maxDrift)*maxDrift;
                }
            }
            wingStates.put(oneWord.wordIndex,wingState);
        }
        if (oneWordFrame < frame) {
            host.drawWord(canvas, textPaint, oneWord);
        } else if (oneWordFrame >= frame && oneWordFrame < frame+oneWordDuration) {
            Bitmap wingFrame = null;
            // Long windows loop through all frames once per flapPeriod: with 14 frames, 20 frames
            // in gives 20/45·14 ≈ 6.2, so frame 6 is shown. Short windows play a single pass
            // driven by wordPre, and the modulo maps wordPre 1 back to frame 0.
            if (oneWordDuration>flapPeriod){
                int period = wingFrames.length;
                float flapCycleProgress = ((oneWordFrame - frame) % flapPeriod) / flapPeriod;
                int frameIndex = (int) (period * flapCycleProgress) % period;
                wingFrame = wingFrames[frameIndex];
            } else {
                int period = wingFrames.length;
                int frameIndex = (int) (period * wordPre) % period;
                wingFrame = wingFrames[frameIndex];
            }
            float wingScaleX = oneWord.getWordShowRectF().width() / (float) wingFrame.getWidth();
            float wingScaleY = oneWord.getWordShowRectF().height() / (float) wingFrame.getHeight();
            // Taking the larger ratio makes the wing cover the word rect when wingScaleRatio is 1;
            // scaling is about the wing's anchor above the word center.
            float wingScale = Math.max(wingScaleY, wingScaleX)*style.wingScaleRatio;
            float wingY = oneWord.getWordShowRectF().centerY() - oneWord.getWordShowRectF().height() * style.wingOffsetHRatio;
            canvas.save();
            canvas.translate(wingState.driftX * ( (oneWordFrame - frame)  ), wingState.driftY * (oneWordFrame - frame));
            canvas.scale(wingScale, wingScale, oneWord.getWordShowRectF().centerX(), wingY);
            canvas.drawBitmap(wingFrame, oneWord.getWordShowRectF().centerX() - wingFrame.getWidth() / 2, wingY - wingFrame.getHeight() / 2, null);
            canvas.restore();
        }
        // The word drifts with the wing, is drawn after it and so appears on top, and is not drawn
        // from startTime on.
        if (oneWordFrame>=frame&&oneWordFrame<wingState.startTime) {
            if (oneWordFrame >= wingState.startTime - fadeDuration) {
                // The fade starts as the wing window ends: with a duration of 60, 70 frames in
                // gives 255 − 10/21·255, about 134. Alpha is reset to 255 after drawing.
                textPaint.setAlpha(255 - (int) ((oneWordFrame - wingState.startTime + fadeDuration) / fadeDuration * 255f));
            }
            canvas.save();
            canvas.translate(wingState.driftX * (oneWordFrame - frame)  , wingState.driftY * (oneWordFrame - frame) );
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
            if (oneWordFrame >= wingState.startTime - fadeDuration) {
                textPaint.setAlpha(255);
            }
        }
    }

    class WingState{
        float driftX;
        float driftY;
        float startTime;
    }
}
