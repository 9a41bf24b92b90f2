/*
 * Animates each word of a text block with bubbles in three stages, all timed in frames. prepare
 * must run first: it builds a random WordState per word, and drawAnimated reads it without a null
 * check. Before the word's normal slot, drawAnimated flies the word in from a random offset with a
 * colored outline, then fades the outline. It also lazily spawns four to seven rising, blurred
 * bubble sprites that keep drawing afterwards. During the slot [preIn, preIn+pre), onDrawWord
 * swells the word and a bubble sprite behind it, then shrinks them back. The five bitmaps and five
 * colors share one index.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.utils.ElasticOutInterpolator;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleTextEffect extends WordEffect{
    /**
     * Indexed 0 to 4, the same indices as colors; onDrawWord also derives the index from swell
     * progress.
     */
    Bitmap[] bubbleBitmaps=new Bitmap[5];
    /**
     * Outline and glow colors; a word's appearance color is colors[wordIndex % 5], so indices 5
     * and 10 reuse the first color.
     */
    String[] colors={"#23F599","#EEF610","#3100F0","#F7520A","#F600C3"};
    BounceInterpolator bounceInterpolator;
    ElasticOutInterpolator elasticInterpolator;
    ElasticOutInterpolator slowInterpolator;
    LinearInterpolator linearInterpolator;
    /**
     * Keyed by OneWord.wordIndex, filled once per word in prepare.
     */
    SparseArray<WordState> wordStates=new SparseArray<>();
    FixDrawTxtParam borderParam;//描边绘制参数
    float maxScale=1.4f;//字最大放大倍数
    float growPhase=0.65f;//字膨胀时间占比
    /**
     * The constructor overrides this and wordDelay with frame counts, so these initial values are
     * never used.
     */
    float lifeSpan=3f;//每个字出现后停留时间
    float wordDelay=2f;//每个字之间开始出现的时间间隔
    float minScale=0.4f;//字出现时最小的缩放倍数
    /**
     * Set in prepare to the screen width of 150 design units; spawned bubbles scale their bitmaps
     * against it.
     */
    float bubbleSize;//气泡最长长度
    Paint blurPaint;
    float startTime;//文字开始出现的帧
    /**
     * A bubble's alpha falls linearly to zero over its last fadeFrames frames before endTime.
     */
    float fadeFrames = 30;//气泡淡出持续帧数
    float fadeInDuration;//字出现时淡入持续时间
    /**
     * Used as each bubble's lifetime: endTime = startTime + riseDistance.
     */
    float riseDistance;//泡泡存在的帧数
    float riseSpeed;//泡泡上升速度
    float sideSpeed;//泡泡左右移动速度
    /**
     * Length of a bubble's scale change for scale modes 0, 2 and 3; mode 1 uses 1.5 times this.
     */
    float offset;//气泡缩放持续时间
    Random random=new Random();;

    public BubbleTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Bitmaps are shared through the style's bitmap cache under keys txt_bubble_0 to txt_bubble_4. The
        // presence of key 1 is taken to mean all five are there.
        if(style.bmpCacheHm.containsKey("txt_bubble_"+1)){
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i]= style.bmpCacheHm.get("txt_bubble_"+i);
            }
        }else {
            // Cache miss: the bitmaps are decoded from resources and stored under the same keys
            // for later instances.
            int[] resId={R.drawable.txt_bubbles_1,R.drawable.txt_bubbles_2,R.drawable.txt_bubbles_3,R.drawable.txt_bubbles_4,R.drawable.txt_bubbles_5};
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i]= ImageUtils.getBitmap(resId[i]);
                style.bmpCacheHm.put("txt_bubble_"+i,bubbleBitmaps[i]);
            }
        }
        // First frame of word 0's appearance; word n starts wordDelay * n frames later.
        startTime = host.style6.getTimeDelayFrame()-host.style6.timeAdvanceShow;
        wordDelay=6;//每个字之间开始出现的间隔帧数
        lifeSpan=34.8f;//字停留时间
        fadeInDuration=16.8f;//字淡入时间
        riseDistance = 210f;//气泡存在的帧数
        offset=30f;//气泡缩放持续的帧数
        // Design distance of 50 units every 60 frames, so a bubble alive for 210 frames rises at
        // most 175 units.
        riseSpeed= host.getRealWidth(50f)/60f;//气泡每帧上升速度
        sideSpeed = host.getRealWidth(50f)/60f;;//泡泡左右移动速度
        bounceInterpolator=new BounceInterpolator();
        elasticInterpolator=new ElasticOutInterpolator();
        slowInterpolator=new ElasticOutInterpolator(0.4f);
        linearInterpolator=new LinearInterpolator();
        blurPaint=new Paint();
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    /**
     * Builds the outline parameters and one WordState per word across all lines, then fixes
     * bubbleSize. Must be called before drawAnimated.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        borderParam = new FixDrawTxtParam();
        borderParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        borderParam.setFixedTxtColor("#ffffff");
        borderParam.setShadowRadius(16);
        float maxrise=this.host.getRealWidth(100);//默认上移距离
        int lineSize = this.txtInfo.mLineList.size();
        for (int i=0;i<lineSize;i++){
            TxtSpiltHelper.Line line= this.txtInfo.mLineList.get(i);
            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++){
                TxtSpiltHelper.OneWord oneWord= line.words.get(j);
                WordState wordState = new WordState();
                wordStates.put(oneWord.wordIndex,wordState);
                wordState.tiltAngle=45;//顺时针旋转最大角度
                // The tilt sign is a coin flip, giving either +45 or -45 degrees.
                if (random.nextInt(2)==0){
                    wordState.tiltAngle=-wordState.tiltAngle;
                }
                // The start offset is always upward, between 0.6 and 1.0 of maxrise; with maxrise
                // 100 the range is -60 to -100.
                wordState.offsetY=-maxrise*(0.6f+random.nextFloat()*0.4f);
                // Horizontal start offset is uniform in ±0.8 * maxrise.
                wordState.offsetX=(random.nextFloat()-0.5f)*maxrise*1.6f;
                wordState.colorHex=colors[oneWord.wordIndex%colors.length];
                // Example: startTime 10 with wordDelay 6 puts word 3 at frame 28. Its burstStart
                // is then 28 + 34.8 = 62.8.
                wordState.fadeStart=startTime+oneWord.wordIndex*wordDelay;
                wordState.burstStart=wordState.fadeStart+lifeSpan;
            }
        }
        this.bubbleSize=this.host.getRealWidth(150);
    }
    /**
     * Runs only inside the word's normal slot. Its progress is split at growPhase: swelling up to
     * maxScale, then shrinking back to 1.
     */
    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int preIn, float preProgress, int curFrame, float pre){
        super.onDrawWord(canvas, oneWord, paint, preIn, preProgress, curFrame, pre);
        // The inclusive start and exclusive end match the slot that drawAnimated treats as already
        // handled.
        if (curFrame<preIn||curFrame>=pre+preIn){
            return;
        }
        float progress=this.linearInterpolator.getInterpolation(preProgress);
        //泡泡放大(动作)
        float scale;
        int bitmapIndex;
        if (progress <growPhase) {
            // Each bitmap covers 0.13 of progress. Progress 0.3 gives 0.3 / 0.13 = 2.3, so index
            // 2; just below 0.65 it gives 4.
            bitmapIndex=(int) (progress/(growPhase/bubbleBitmaps.length));//当前膨胀阶段的泡泡资源下标，有5个
            scale = (maxScale - 1) * progress / growPhase + 1;//缩放比例
        }else{
            bitmapIndex=bubbleBitmaps.length-1;
            // Linear from 1.4 at progress 0.65 back to 1.0 at progress 1. Progress 0.825 gives
            // 1.2.
            scale = maxScale + (1 - maxScale) * (progress - growPhase) / (1 - growPhase);
        }
        //绘制描边字
        borderParam.setFixedBorderColor(this.colors[bitmapIndex]);
        borderParam.setShadowColor(this.colors[bitmapIndex]);

        canvas.save();
        canvas.scale(scale, scale, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
        this.host.drawWordWithParam(canvas,paint,oneWord,borderParam);
        canvas.restore();

        //绘制泡泡
        Bitmap bitmap = this.bubbleBitmaps[bitmapIndex];
        // The larger ratio makes the sprite cover the word's longer side, and the factor 3 then
        // makes it three times that.
        float wordScale = Math.max(oneWord.getWordShowRectF().width() / bitmap.getWidth(), oneWord.getWordShowRectF().height() / bitmap.getHeight());
        float bubbleScale = wordScale * 3.0f * scale;
        float y = oneWord.getWordShowRectF().centerY();
        // Centers the bitmap on the word's center in unscaled coordinates; the scale below is
        // about that same center.
        float x = oneWord.getWordShowRectF().centerX()- bitmap.getWidth() / 2;
        canvas.save();
        canvas.scale(bubbleScale, bubbleScale, oneWord.getWordShowRectF().centerX(), y);
        canvas.drawBitmap(bitmap, x, y - bitmap.getHeight() / 2, null);
        canvas.restore();
    }
    /**
     * Draws the word's ambient bubbles on every call once spawned. Before preIn it also draws the
     * appearance animation: fly-in, then outline fade, then a plain word after burstStart.
     */
    @Override
    public void drawAnimated(Canvas canvas,TxtSpiltHelper.OneWord oneWord,TextPaint paint,int preIn,float preProgress,int curFrame,float pre){
        WordState wordState = wordStates.get(oneWord.wordIndex);
        //绘制弥漫气泡
        if (!wordState.spawned) {
            wordState.spawned=true;
            // Four to seven bubbles per word, created once on the first call and then reused.
            int num=random.nextInt(4)+4;
            // Scale that makes a bubble bitmap span bubbleSize on its longer side; every
            // particle's scale is a fraction of this.
            float wordScale = Math.max(this.bubbleSize/bubbleBitmaps[0].getWidth(), this.bubbleSize/bubbleBitmaps[0].getHeight());
            for (int i=0;i<num;i++){
                BubbleParticle bubbleParticle = new BubbleParticle();
                bubbleParticle.bitmapIndex=random.nextInt(bubbleBitmaps.length);
                // Start times are spread evenly over the slot. With pre 60 and 4 bubbles they are
                // preIn+15, +30, +45 and +60.
                bubbleParticle.startTime=preIn+(i+1)*pre/num;
                bubbleParticle.endTime=bubbleParticle.startTime+riseDistance;
                // Start points fall only right of and below the word's center, within half its
                // width and height.
                bubbleParticle.startX=(oneWord.getWordShowRectF().centerX())+random.nextFloat()* oneWord.getWordShowRectF().width()/2;
                bubbleParticle.startY=(oneWord.getWordShowRectF().centerY())+random.nextFloat()* oneWord.getWordShowRectF().height()/2;
                float riseStart = 0.5f;
                // Each bubble rises at 50% to 100% of riseSpeed and drifts sideways by at most
                // ±0.6 * sideSpeed.
                bubbleParticle.driftY = -this.riseSpeed*(riseStart + (1-riseStart)* (random.nextFloat()));//y移动速度
                bubbleParticle.driftX = this.sideSpeed*(random.nextFloat()-0.5f)*1.2f;//左右移动速度
                bubbleParticle.blurRadius=random.nextFloat()*30;//模糊
                bubbleParticle.rotation = random.nextFloat()*360;//气泡的初始角度
                // Values are 100 to 299, so the clamp below caps about a quarter of them at 255.
                bubbleParticle.alpha=random.nextInt(200)+100;
                if (bubbleParticle.alpha>255){
                    bubbleParticle.alpha=255;
                }
                // startScale is 10% to 50% of wordScale. endScale then closes 10% to 50% of the
                // gap to wordScale, so a bubble only grows.
                float startScale = (random.nextFloat()*0.4f+0.1f) * wordScale;
                bubbleParticle.startScale = startScale;
                bubbleParticle.endScale = startScale+(wordScale-startScale) * (random.nextFloat()*0.4f+0.1f);
                int scaleMode = random.nextInt(4);
                //气泡缩放的时间段与插值方式
                if (scaleMode==0){
                    bubbleParticle.moveStart = bubbleParticle.startTime + (bubbleParticle.endTime - bubbleParticle.startTime) * (random.nextFloat()*0.6f+0.1f);
                    bubbleParticle.moveEnd = bubbleParticle.moveStart + offset;
                    bubbleParticle.interpolator=elasticInterpolator;
                }else if (scaleMode==1){
                    bubbleParticle.moveEnd = bubbleParticle.endTime;
                    // Mode 1 changes scale in the final 45 frames, ending exactly at endTime. The
                    // other modes use 30 frames starting partway through life.
                    bubbleParticle.moveStart = bubbleParticle.endTime-offset*1.5f;
                    bubbleParticle.interpolator=linearInterpolator;
                }else if (scaleMode==2){
                    bubbleParticle.moveStart = bubbleParticle.startTime + (bubbleParticle.endTime - bubbleParticle.startTime) * (random.nextFloat()*0.6f+0.15f);
                    bubbleParticle.moveEnd = bubbleParticle.moveStart + offset;
                    bubbleParticle.interpolator=slowInterpolator;
                }else if (scaleMode==3){
                    bubbleParticle.moveStart = bubbleParticle.startTime + (bubbleParticle.endTime - bubbleParticle.startTime) * (random.nextFloat()*0.6f+0.2f);
                    bubbleParticle.moveEnd = bubbleParticle.moveStart + offset;
                    bubbleParticle.interpolator=bounceInterpolator;
                }
                wordState.bubbles.add(bubbleParticle);
            }
        }
        //气泡移动
        for (BubbleParticle bubble : wordState.bubbles) {
            // A bubble is visible only in [startTime, endTime). Before its scale window it holds
            // startScale, and after it holds endScale.
            if (curFrame< bubble.startTime||curFrame>= bubble.endTime){
                continue;
            }
            float scale;
            if (curFrame< bubble.moveStart){
                scale =bubble.startScale;
            }else if (curFrame< bubble.moveEnd){
                // Fraction of the scale window elapsed, 0 to 1, passed through the bubble's own
                // interpolator.
                float moveDu = (curFrame- bubble.moveStart) / (bubble.moveEnd - bubble.moveStart);
                scale = bubble.startScale + (bubble.endScale- bubble.startScale) * bubble.interpolator.getInterpolation(moveDu);
            }else{
                scale=bubble.endScale;
            }
            int alpha=paint.getAlpha();
            int realA=bubble.alpha;
            // Example: endTime 300 and frame 285 give 1 - (285 - 300 + 30) / 30 = 0.5, so half the
            // bubble's alpha.
            if (curFrame>bubble.endTime-fadeFrames){//气泡在 fadeFrames 帧内淡出
                realA = (int) (bubble.alpha * (1f - (curFrame-bubble.endTime+fadeFrames)/fadeFrames));
            }
            // The bubble is never more opaque than the text paint, so it fades along with the
            // text.
            if (realA>alpha){
                realA=alpha;
            }
            blurPaint.setAlpha(realA);
            Bitmap bitmap = bubbleBitmaps[bubble.bitmapIndex];
            blurPaint.setMaskFilter(new BlurMaskFilter(bubble.blurRadius, BlurMaskFilter.Blur.NORMAL));
            canvas.save();
            // Translation is applied before rotation, so drift moves in screen axes whatever the
            // bubble's random rotation.
            canvas.translate(bubble.driftX * (curFrame -  bubble.startTime), bubble.driftY * (curFrame -  bubble.startTime));
            canvas.rotate(bubble.rotation,bubble.startX, bubble.startY);
            canvas.scale(scale, scale, bubble.startX, bubble.startY);
            canvas.drawBitmap(bitmap, bubble.startX - bitmap.getWidth()/2,bubble.startY - bitmap.getHeight()/2, blurPaint);
            canvas.restore();
        }
        //到达正常绘制阶段后不再绘制出现动画
        if (curFrame >= preIn) {
            return;
        }
        //绘制文字出现动画
        if (curFrame< wordState.burstStart){
            if (curFrame>=wordState.fadeStart) {
                borderParam.setFixedBorderColor(wordState.colorHex);
                borderParam.setShadowColor(wordState.colorHex);
                if (curFrame<=wordState.fadeStart+fadeInDuration){//出现淡入
                    // p runs from 0 to 1 over fadeInDuration frames. Alpha goes from 15 to 255 and
                    // scale from minScale to 1.
                    float p = (curFrame-wordState.fadeStart)/ fadeInDuration;
                    paint.setAlpha((int) (240*p+15));
                    float scale= minScale + (1- minScale)*p;
                    canvas.save();
                    // The offset shrinks to zero while the tilt grows to tiltAngle, so the word
                    // lands tilted. The next phase straightens it.
                    canvas.translate(wordState.offsetX*(1-p), wordState.offsetY*(1-p));
                    canvas.scale(scale,scale,oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                    canvas.rotate(wordState.tiltAngle*p, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                    this.host.drawWordWithParam(canvas,paint,oneWord,borderParam);
                    canvas.restore();
                    paint.setAlpha(255);
                }else{//描边淡出
                    // p runs from 0 to 1 over the remaining 18 frames. The tilt returns linearly
                    // and reaches 0 at p = 0.4, where it meets the angle = 0 branch.
                    float p = (curFrame-wordState.fadeStart-fadeInDuration)/(lifeSpan-fadeInDuration);//淡出进度
                    // 在前40%时间内快速恢复角度
                    float angle=0;
                    if (p<0.4f){
                        // 平滑恢复角度
                        angle = wordState.tiltAngle * (1 - 2.5f * p);
                    }
                    //绘制白色字并淡出描边
                    canvas.save();
                    canvas.rotate(angle, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                    // A plain white word is drawn first, then the outlined copy on top with alpha
                    // 255 - 250p, so only the outline appears to fade.
                    this.host.drawWord(canvas,paint,oneWord);
                    paint.setAlpha((int) (255-250*p));
                    this.host.drawWordWithParam(canvas,paint,oneWord,borderParam);
                    canvas.restore();
                    paint.setAlpha(255);
                }
            }
        }else{
            // After burstStart and before preIn, the plain word holds still until the normal slot
            // begins.
            this.host.drawWord(canvas,paint,oneWord);
        }
    }
    /**
     * One ambient bubble. Times are absolute frames; scale follows the interpolator only between
     * moveStart and moveEnd.
     */
    class BubbleParticle {
        float startTime;
        float endTime;
        float startX, startY;
        int bitmapIndex;
        float driftX,driftY;//每一帧移动的距离
        float blurRadius,rotation;
        int alpha;
        float moveStart;
        float moveEnd;
        float startScale;
        float endScale;
        Interpolator interpolator;
    }
    /**
     * Per-word appearance and bubble state, created in prepare. spawned marks that bubbles were
     * created.
     */
    class WordState {
        boolean spawned=false;
        float tiltAngle,offsetX,offsetY;
        String  colorHex;
        List<BubbleParticle> bubbles=new ArrayList<>();
        float fadeStart;//开始出现的帧
        float burstStart;//出现动画结束的帧
    }
}
