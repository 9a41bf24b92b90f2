/*
 * Draws a per-word bubble animation: while a word animates, a copy of it is shown enlarged with a
 * coloured border and glow that shrinks back to normal size, and a stream of bubble bitmaps rises
 * and drifts away from it. The constructor loads ten bubble bitmaps through a shared bitmap cache.
 * prepare builds the outline parameters and one WordState per word index. drawAnimated fills each
 * word's bubble list on its first call and then draws the live bubbles on every frame. Outside the
 * animation window the word is drawn unchanged, and inside it onDrawWord draws the scaled,
 * outlined copy.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 气泡字体模板，共十种气泡图片，后五种气泡带随机透明度
 */
public class BubbleTxtEffect extends WordEffect {
    FixDrawTxtParam fixParam;
    /**
     * Border and glow colour for each word, picked by wordIndex modulo the array length, so word
     * 12 uses entry 2.
     */
    String[] colors = {"#23F599", "#EEF610", "#3100F0", "#F7520A", "#F600C3", "#B194CB", "#D1CB73", "#FED8C7",
            "#AFF6FE", "#F9A287"};
    /**
     * Starting scale of the animated copy in onDrawWord; it falls linearly to 1 over the
     * animation.
     */
    float minScale = 1.6f;
    float floatHeight = 3f;
    float delayStep = 2f;   //每个字出现的延迟帧数
    float scaleWidth;   //气泡显示的宽度

    SparseArray<WordState> wordStates = new SparseArray<>();
    Bitmap[] bubbleBitmaps = new Bitmap[10]; //气泡图片固定为10张
    float startFrame;   //动画开始帧数
    float fadeFrames;   //渐变帧数
    Random random;

    //气泡参数

    float lifeFrames;    //气泡生命周期
    float spawnInterval;  //每隔几帧释放一个气泡
    float horizontalSpeed, verticalSpeed;    //水平速度和垂直速度

    Paint bubblePaint;

    public BubbleTxtEffect(VerticalTxtDraw drawText, TxtSpiltHelper.TxtInfo txtInfo) {
        super(drawText, txtInfo);
        // The bitmaps live in style.bmpCacheHm so later instances reuse them; when the key is
        // present, all ten are read back from keys txt_bubble2_0 to txt_bubble2_9, the same keys
        // the else branch writes.
        if (style.bmpCacheHm.containsKey("txt_bubble2_" + 1)) {
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = style.bmpCacheHm.get("txt_bubble2_" + i);
            }
        } else {
            // Indices 0 to 4 are the txt_bubble2 images and 5 to 9 the txt_bubbles images;
            // drawAnimated gives a random alpha only to index 5 and up, so this order must be
            // kept.
            int[] bmpIds = new int[]{R.drawable.txt_bubble2_1, R.drawable.txt_bubble2_2, R.drawable.txt_bubble2_3
                    , R.drawable.txt_bubble2_4, R.drawable.txt_bubble2_5, R .drawable.txt_bubbles_1
                    , R .drawable.txt_bubbles_2, R .drawable.txt_bubbles_3, R .drawable.txt_bubbles_4, R .drawable.txt_bubbles_5};
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = ImageUtils.getBitmap(bmpIds[i]);
                style.bmpCacheHm.put("txt_bubble2_" + i, bubbleBitmaps[i]);
            }
        }
        // Frame at which the text starts to show, moved earlier by timeAdvanceShow.
        startFrame = drawText.style6.getTimeDelayFrame() - drawText.style6.timeAdvanceShow;

        this.fadeFrames = 15;
        this.random = new Random();
        this.delayStep = 6;
        this.floatHeight=34.8f;

        this.lifeFrames=48;
        this.spawnInterval=1.8f;
        // Distances are converted with getRealWidth and divided by 60 to give a per-frame speed;
        // drawAnimated multiplies it by the elapsed frames.
        this.horizontalSpeed=drawText.getRealWidth(110)/60;    //水平速度
        this.verticalSpeed=drawText.getRealWidth(150)/60;

        LinearInterpolator linearInterpolator=new LinearInterpolator();
        bubblePaint=new Paint();
    }

    //气泡类，管理每个气泡的生命周期及各种属性
    class Bubble {
        int imageIndex;
        float startTime, endTime;
        float x, y;
        float dx, dy;
        float blurRadius;
        float rotation;
        float scale;
        int alpha;
    }

    class WordState {
        boolean initialized = false;
        List<Bubble> bubbles=new ArrayList<>();
        float startTime;
    }


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // 初始化描边参数及每个字的状态
        fixParam = new FixDrawTxtParam();
        fixParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        fixParam.setFixedTxtColor("#ffffff");
        fixParam.setShadowRadius(20);

        int lineSize=txtInfo.mLineList.size();
        for (int i = 0; i <lineSize ; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordCount=line.words.size();
            for (int j = 0; j <wordCount ; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordState wordState=new WordState();
                wordStates.put(word.wordIndex,wordState);
                // Words start delayStep frames apart by index, e.g. word 3 starts at startFrame +
                // 18 with delayStep 6.
                wordState.startTime=startFrame+word.wordIndex*delayStep;
            }
        }
        // Target on-screen width of every bubble; drawAnimated divides it by the width of the
        // first bitmap to get one scale shared by all bubbles.
        scaleWidth = host.getRealWidth(30);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int fontAlpha, float time, int curFrame, float animatedFrameCount) {
        WordState wordState=wordStates.get(word.wordIndex);
        // Bubbles are built once per word, on the first draw, because they depend on
        // animatedFrameCount and the word's rectangle passed in here.
        if (!wordState.initialized) {
            wordState.initialized = true;//初始化
            // One bubble per spawnInterval frames, truncated: 30 animated frames give (int)(30 /
            // 1.8) = 16 bubbles. Zero frames give an empty list, which the size check below
            // handles.
            int totalBubble=(int)(animatedFrameCount/spawnInterval);
            float centerCharScale = scaleWidth / bubbleBitmaps[0].getWidth();

            for (int i = 0; i <totalBubble ; i++) {
                Bubble bubble=new Bubble();
                bubble.imageIndex=random.nextInt(bubbleBitmaps.length);
                // fontAlpha serves as the animation start frame. Start times are spread evenly and
                // ascend: with 30 frames and 16 bubbles they are 1.875 frames apart, and the last
                // starts at fontAlpha + 30. Because they ascend, the draw loop can stop at the
                // first bubble not yet started, and the last bubble's endTime can stand for all of
                // them.
                bubble.startTime=fontAlpha+(i+1)*animatedFrameCount/totalBubble;
                bubble.endTime = bubble.startTime + lifeFrames;
                // The spawn point is jittered within the middle half of the word's rectangle, at
                // most a quarter of its width or height from the centre.
                bubble.x = word.getWordShowRectF().centerX() + word.getWordShowRectF().width() * (random.nextFloat() - 0.5f) * 0.5f;
                bubble.y = word.getWordShowRectF().centerY() + word.getWordShowRectF().height() * (random.nextFloat() - 0.5f) * 0.5f;
                bubble.dx = horizontalSpeed * (random.nextFloat() - 0.5f) * 2;
                // dy is negative so bubbles rise, at 60% to 100% of verticalSpeed; dx lies
                // anywhere between -horizontalSpeed and +horizontalSpeed.
                bubble.dy = -verticalSpeed * (0.6f + random.nextFloat()*0.4f);
                bubble.blurRadius = random.nextFloat()*30;
                bubble.rotation = random.nextFloat()*360;
                if (bubble.imageIndex >= 5) {
                    // Gives 100 to 299, clamped to 255, so 45 of the 200 possible draws end fully
                    // opaque.
                    bubble.alpha = random.nextInt(200) + 100;
                    if (bubble.alpha > 255){
                        bubble.alpha=255;
                    }
                } else {
                    bubble.alpha=255;
                }
                bubble.scale = centerCharScale;
                wordState.bubbles.add(bubble);
            }
        }
        if (wordState.bubbles.size()>0){
            if (curFrame<wordState.bubbles.get(wordState.bubbles.size()-1).endTime){
                for (Bubble bubble : wordState.bubbles) {
                    if (curFrame < bubble.startTime) {
                        break;
                    }
                    if (curFrame >= bubble.startTime && curFrame < bubble.endTime) {
                        //绘制气泡
                        int alpha=paint.getAlpha();
                        alpha=bubble.alpha;
                        // Linear fade over the last fadeFrames frames: with endTime 100 and
                        // fadeFrames 15, frame 90 gives 255 * (1 - 5/15) = 170.
                        if (curFrame>bubble.endTime-fadeFrames) {
                            alpha *= (1 - (curFrame - bubble.endTime + fadeFrames) / fadeFrames);
                        }
                        // Bubbles never draw more opaque than the word paint, so they follow its
                        // current alpha.
                        if (alpha>paint.getAlpha()){
                            alpha=paint.getAlpha();
                        }
                        bubblePaint.setAlpha(alpha);
                        Bitmap bitmap=bubbleBitmaps[bubble.imageIndex];
                        BlurMaskFilter maskFilter=new BlurMaskFilter(bubble.blurRadius, BlurMaskFilter.Blur.NORMAL);
                        bubblePaint.setMaskFilter(maskFilter);
                        canvas.save();
                        // Translation is applied before rotation and scale, so the drift (velocity
                        // times elapsed frames) stays in screen axes while rotation and scale
                        // pivot on the spawn point; the bitmap is then drawn centred on that
                        // point.
                        canvas.translate(bubble.dx*(curFrame-bubble.startTime),bubble.dy*(curFrame-bubble.startTime));
                        canvas.rotate(bubble.rotation,bubble.x,bubble.y);
                        canvas.scale(bubble.scale,bubble.scale,bubble.x,bubble.y);
                        canvas.drawBitmap(bitmap, bubble.x - bitmap.getWidth() / 2, bubble.y - bitmap.getHeight() / 2, bubblePaint);
                        canvas.restore();
                    }
                }
            }
        }

        //未到达动画时间 绘制原本的字体
        if (curFrame<fontAlpha){
            // Before the window and after it, the plain word is drawn here; inside the window the
            // word comes from the scaled copy drawn in onDrawWord.
            host.drawWord(canvas, paint, word);
        }
        //动画结束
        else if (curFrame>=fontAlpha+animatedFrameCount){
            host.drawWord(canvas, paint, word);
        }
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int fontAlpha, float time, int curFrame, float animatedFrameCount) {
        super.onDrawWord(canvas, word, paint, fontAlpha, time, curFrame, animatedFrameCount);
        if (curFrame>=fontAlpha&&curFrame<fontAlpha+animatedFrameCount){
            int colorIndex=word.wordIndex%colors.length;
            // The scale goes linearly from minScale to 1 as time goes from 0 to 1 (time 0.5 gives
            // 1.3), pivoting on the word's centre.
            float scale=minScale+(1-minScale)*time;
            int alpha=paint.getAlpha();

            fixParam.setFixedBorderColor(colors[colorIndex]);
            fixParam.setShadowColor(colors[colorIndex]);

            canvas.save();
            canvas.scale(scale,scale,word.getWordShowRectF().centerX(),word.getWordShowRectF().centerY());
            // The outlined copy is drawn at full alpha, and the caller's alpha is put back
            // afterwards so later drawing with this paint is unaffected.
            paint.setAlpha(255);
            host.drawWordWithParam(canvas,paint,word,fixParam);
            canvas.restore();
            paint.setAlpha(alpha);
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
