/*
 * Animates each subtitle word through three frame-driven phases. Before its own start frame, the
 * word flies in from a random offset up and to the left while it scales up and fades in. During
 * its active time it pulses larger with a magenta bordered copy, and for 21 frames afterwards it
 * shrinks and fades out. prepare builds one HeartWordState per word index, holding the random
 * entry offsets and staggered entry end frames. drawWord calls start on that state the first time
 * the word is drawn, which fixes the rotating-heart window and spawns the sparks; drawWord draws
 * the heart, sparks and fly-in, while onWordDrawn draws the pulse and exit.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 爱心旋转 闪现移动
 */
public class HeartWordEffect extends TextEffect {
    Bitmap heartBitmap;
    FixDrawTxtParam borderParam;
    float dotSize;
    float heartSize;
    float halfDotSize;
    float dotOffset;
    Path dotPath;
    /**
     * Per-word state keyed by OneWord.wordIndex. It is filled in prepare and read in drawWord, so
     * prepare has to run before any word is drawn.
     */
    SparseArray<HeartWordState> wordStates = new SparseArray<>();
    /**
     * First frame of the text's entry: the style's delay frame moved earlier by its advance-show
     * frames. Every word's entry fade starts here.
     */
    float startDelay;
    AccelerateInterpolator accelInterp;
    Random random;
    float sparkFadeFrames;
    float ascentFrames;
    CycleInterpolator pulseInterp;
    Paint heartPaint;
    Paint sparkPaint;

    public HeartWordEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        heartBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_36_heart", R.drawable.txt_ani_love_2, "");
        startDelay = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        random = new Random();
        // Length in frames of the post-word shrink and fade, and of each spark's alpha ramp in and
        // out.
        sparkFadeFrames = 21;
        // Base length of the entry fly-in; prepare adds 3 frames per position in the line.
        ascentFrames = 18;
        // A CycleInterpolator with one cycle yields sin(2πx). Callers pass progress/2, so the
        // result rises 0→1→0 as progress goes 0→0.5→1.
        pulseInterp = new CycleInterpolator(1.0f);
        heartPaint = new Paint();
        heartPaint.setStyle(Paint.Style.FILL);
        sparkPaint = new Paint();
        sparkPaint.setStyle(Paint.Style.FILL);
        sparkPaint.setColor(Color.WHITE);
        accelInterp = new AccelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        borderParam = new FixDrawTxtParam();
        borderParam.setFixedBorderWidth(3);
        borderParam.setFixedBorderColor("#E3007B");
        borderParam.setShadowRadius(16);//留白区域
        borderParam.setShadowColor("#80E3007B");
        dotSize = scene.getRealWidth(18);
        // Sparks are positioned and rotated about (halfDotSize, dotOffset): horizontally centred
        // in the path and 0.28 of dotSize from its top.
        halfDotSize = dotSize / 2;
        dotOffset = dotSize * 0.28f;
        BlurMaskFilter blur = new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID);
        sparkPaint.setMaskFilter(blur);
        dotPath = createHeartPath(scene.getRealWidth(18), scene.getRealWidth(27));
        // drawWord overwrites this with two thirds of each word's height before using it.
        heartSize = scene.getRealWidth(30);
        float yShiftRange = scene.getRealWidth(70);
        float maxH = scene.getRealWidth(200);
        float maxW = txtInfo.getTxtShowRectF().width();
        int lineSize = txtInfo.mLineList.size();
        for (int i = 0; i < lineSize; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                HeartWordState wordState = new HeartWordState();
                wordStates.put(word.wordIndex, wordState);
                wordState.word = word;
                wordState.fadeStart = startDelay;
                // One random draw drives both scale and vertical offset, so words that start
                // smaller also start higher. For example, randomY 0.5 gives startScale 0.65 and
                // offsetY −1.5×yShiftRange.
                float randomY = random.nextFloat();
                wordState.startScale = 0.8f - randomY * 0.3f;
                // randomX grows with the word's position in the line (0.6·j/wordSize) plus up to
                // 0.4 of noise, so later words tend to start further left. For example, j=2 of 4
                // with noise 0.5 gives 0.3+0.2=0.5 and offsetX = −(maxH + 0.5·maxW).
                float randomX = 0.6f * (float) j / wordSize + random.nextFloat() * 0.4f;
                wordState.offsetX = -(maxH + maxW * randomX);
                wordState.offsetY = -(yShiftRange + randomY * yShiftRange);
                // Entries end staggered by 3 frames per word position: the third word (j=2) ends
                // 18+6=24 frames after fadeStart. start later clamps this to the word's own start
                // frame.
                wordState.fadeEnd = wordState.fadeStart + ascentFrames + (float) j * 3;
            }
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord wordItem, TextPaint mPaint, int startFrame, float progress, int baseFrame, float wordTime) {
        // Active window: the word scales about its centre from 1 up to 1.6 at progress 0.5 and
        // back. The plain word is drawn first, then the bordered version on top with alpha
        // following the same pulse (255 at the peak).
        if (baseFrame >= (startFrame) && baseFrame < (startFrame + wordTime)) {
            int originalADrawn = mPaint.getAlpha();
            float pulseProgress = pulseInterp.getInterpolation(progress / 2);
            float scale = 1 + pulseProgress * 0.6f;
            int alpha = (int) (pulseInterp.getInterpolation(progress / 2) * 255);
            canvas.save();
            canvas.scale(scale, scale, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
            mPaint.setAlpha(alpha);
            scene.drawWord(canvas, mPaint, wordItem, scene.style4, borderParam);
            canvas.restore();
            // Puts the caller's paint back to the alpha it had on entry.
            mPaint.setAlpha(originalADrawn);
        } else if (baseFrame >= (startFrame + wordTime) && (baseFrame < (startFrame + wordTime + sparkFadeFrames))) {
            int originalADrawn = mPaint.getAlpha();
            float startScale = 1;
            float endScale = 1 - 0.3f;
            // Exit phase lasting sparkFadeFrames after the word's time: percent runs 0→1, scale
            // 1→0.7 and alpha 255→0. For example, 10 frames in gives percent ≈0.476, scale ≈0.857
            // and alpha 133.
            float percent = (baseFrame - startFrame - wordTime) / sparkFadeFrames;
            float scale = startScale + (endScale - startScale) * percent;
            int alpha = (int) ((1 - percent) * 255);
            mPaint.setAlpha(alpha);
            canvas.save();
            canvas.scale(scale, scale, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
            canvas.restore();
            mPaint.setAlpha(originalADrawn);
        }
    }

    /**
     * The state's spark and heart windows are fixed on the first call, when the word's startFrame
     * and wordTime are first known.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord wordItem, TextPaint mPaint, int startFrame, float progress, int baseFrame, float wordTime) {
        HeartWordState wordState = wordStates.get(wordItem.wordIndex);
        if (!wordState.started) {
            wordState.start(startFrame, wordTime);
        }
        // The heart shows from 72 frames before the word starts until the exit fade ends, going
        // from transparent to opaque linearly across that span.
        if (baseFrame >= wordState.sparkStart && baseFrame < wordState.sparkEnd) {
            //画一个旋转的心
            float onePercent = (baseFrame - wordState.sparkStart) / (wordState.sparkEnd - wordState.sparkStart);
            heartPaint.setAlpha((int) (onePercent * 255));
            heartSize = wordItem.getWordShowRectF().height() * 2 / 3;
            RectF dst = new RectF(wordItem.getWordShowRectF().centerX() - heartSize / 2
                , wordItem.getWordShowRectF().centerY() - heartSize / 2
                , wordItem.getWordShowRectF().centerX() + heartSize / 2
                , wordItem.getWordShowRectF().centerY() + heartSize / 2);
            canvas.save();
            // AccelerateInterpolator with its default factor returns x², so the heart turns from
            // 180° to 0° slowly at first and faster near the end. At onePercent 0.5 it is at 135°.
            canvas.rotate((1 - accelInterp.getInterpolation(onePercent)) * 180, dst.centerX(), dst.centerY());
            canvas.drawBitmap(heartBitmap, null, dst, heartPaint);
            canvas.restore();
        }
        //画粒子
        for (SparkParticle spark : wordState.sparks) {
            //开始
            if (baseFrame < spark.startFrame)
                break;
            // All of a word's sparks share the word's startFrame, so the break above skips the
            // whole list before the word starts. After its endFrame a spark is not drawn.
            if (baseFrame < spark.endFrame) {
                // Elapsed frames are divided by 60, so velX, velY and spin are amounts per 60
                // frames.
                float time = (baseFrame - spark.startFrame) / 60;
                float x = spark.startX + spark.velX * time;
                float y = spark.startY + spark.velY * time;
                int alpha;
                // Alpha ramps 0→200 over the first sparkFadeFrames, falls back to 0 over the last
                // sparkFadeFrames before endFrame, and holds 200 in between. For example, 7 frames
                // in gives 200·7/21 = 66.
                if (baseFrame < spark.startFrame + sparkFadeFrames)
                    alpha = (int) ((200 * (baseFrame - spark.startFrame)) / sparkFadeFrames);
                else if (baseFrame > spark.endFrame - sparkFadeFrames)
                    alpha = (int) (200 - ((baseFrame - spark.endFrame + sparkFadeFrames) * 200 / sparkFadeFrames));
                else
                    alpha = 200;
                sparkPaint.setAlpha(alpha);
                canvas.save();
                // Puts the path's pivot point (halfDotSize, dotOffset) on (x, y) and spins the
                // path about that same point.
                canvas.translate(x - halfDotSize, y - dotOffset);
                canvas.rotate(spark.spin * time, halfDotSize, dotOffset);
                canvas.drawPath(dotPath, sparkPaint);
                canvas.restore();
            }
        }
        // Fly-in before the word's own start frame. Once fadeEnd is reached the word sits at rest,
        // unscaled and drawn plain.
        if (baseFrame < startFrame) {
            if (baseFrame >= wordState.fadeEnd)
                scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
            else {
                //alpha变化要比缩放快
                int originalADrawn = mPaint.getAlpha();
                float percent = (baseFrame - wordState.fadeStart) / (wordState.fadeEnd - wordState.fadeStart);
                float scale = wordState.startScale + (1 - wordState.startScale) * percent;
                // Alpha reaches 255 at percent ≈0.77 while scale and offset keep moving to the
                // end. For example, percent 0.5 gives alpha 165, scale 0.8 for startScale 0.6, and
                // half the original offsets.
                int alpha = (int) (percent * 255 * 1.3f);
                if (alpha > 255)
                    alpha = 255;
                mPaint.setAlpha(alpha);
                canvas.save();
                canvas.translate(wordState.offsetX * (1 - percent), wordState.offsetY * (1 - percent));
                canvas.scale(scale, scale, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
                scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
                canvas.restore();
                mPaint.setAlpha(originalADrawn);
            }
        }
    }


    /**
     * Per-word timing and particles. fadeStart, fadeEnd, startScale and the offsets come from
     * prepare; the spark window and the sparks come from start.
     */
    class HeartWordState {
        TxtSpiltHelper.OneWord word;
        boolean started = false;
        float startScale;
        float fadeStart;
        float fadeEnd;
        float offsetX;
        float offsetY;
        float sparkStart;
        float sparkEnd;
        List<SparkParticle> sparks;


        public HeartWordState() {
            sparks = new ArrayList<>();
        }

        public void start(int startFrame, float wordTime) {
            started = true;
            // Makes the entry finish no later than the word's start frame, after which drawWord
            // stops drawing the fly-in.
            if (fadeEnd > startFrame)
                fadeEnd = startFrame;

            sparkStart = startFrame - 72;//往前添加
            sparkEnd = startFrame + wordTime + sparkFadeFrames;//最后添加
            // Spawns 4 to 6 sparks, each placed in the top-left 30% of the word rectangle.
            int sparkNum = 4 + random.nextInt(3);
            for (int i = 0; i < sparkNum; i++) {
                SparkParticle spark = new SparkParticle();
                sparks.add(spark);
                spark.startX = word.getWordShowRectF().left + word.getWordShowRectF().width() * 0.3f * random.nextFloat();
                spark.startY = word.getWordShowRectF().top + word.getWordShowRectF().height() * 0.3f * random.nextFloat();
                // Every spark starts with the word. The next statement makes them end 60, 62.4,
                // 64.8… frames after the word's time, growing by 2.4 frames per index.
                spark.startFrame = startFrame;
                //以60帧为参照
                spark.endFrame = startFrame + wordTime + (1 + i * 0.04f) * 60;
                // The horizontal speed factor lies in [−1.4, 0.6), so sparks drift left more often
                // and faster than right. The vertical factor is symmetric in [−1, 1).
                spark.velX = (random.nextFloat() * 2 - 1.4f) * scene.getRealWidth(30);
                spark.velY = (random.nextFloat() * 2 - 1) * scene.getRealWidth(40);
                // Spin in degrees per 60 frames, between −30 and 30.
                spark.spin = (random.nextFloat() * 2 - 1) * 30;
            }
        }
    }

    class SparkParticle {
        float startX;
        float startY;
        float startFrame;
        float endFrame;
        float velX;
        float velY;
        float spin;
    }

    /**
     * Returns true without loading anything; the heart bitmap is loaded in the constructor.
     */
    @Override
    public boolean loadStyles() {
        return true;
    }
}
