/*
 * Draws each word with a colored outline and glow that shrinks from 1.6x to normal size, while
 * bubble bitmaps rise and drift away from the word. The constructor loads or reuses ten bubble
 * bitmaps, and prepare() builds the shared draw parameters and one WordState per word, so
 * prepare() must run before drawing. On its first drawWord call, each word generates its particles
 * once, spaced evenly across its zoom window. Each later frame draws the live particles from those
 * stored start times. onWordDrawn draws the scaled, outlined word inside the window, and drawWord
 * draws it plain outside it.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleTextEffect extends TextEffect {
    Random random;
    /**
     * Outline and glow colors, picked by wordIndex modulo the array length, so consecutive words
     * cycle through the ten colors.
     */
    String bubbleColors[] = {
            "#23F599",
            "#EEF610",
            "#3100F0",
            "#F7520A",
            "#F600C3",
            "#B194CB",
            "#D1CB73",
            "#FED8C7",
            "#AFF6FE",
            "#F9A287",
            };

    /**
     * Shared by every word; the border and shadow colors are overwritten before each draw in
     * onWordDrawn, so the value depends on the word last drawn.
     */
    FixDrawTxtParam txtParam;
    float shrinkScale = 1.6f; //收缩阶段的缩放倍数
    float startTime; //执行时间（相对于字的时间）
    float emitInterval;//发射气泡的间隔时间，越小气泡越密集
    float particleSpread;//气泡的生命时长（出现到消失的时长）
    float riseDistance = 3;
    float particleDriftY;// 每一帧上移的距离
    float particleDriftX;// 每一帧水平移动的距离
    float fadeDuration;//气泡的消失时长（结束前xx帧消失）
    float wordDelay = 2f; //每个字开始显示的延迟帧
    float wordWidth;

    /**
     * Keyed by wordIndex and filled in prepare(); drawWord reads the entry directly, so each word
     * it receives needs an entry created there.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();
    /**
     * Slots 0 to 4 come from one resource set and 5 to 9 from another; drawWord gives slots 5 to 9
     * a random alpha and slots 0 to 4 full opacity.
     */
    Bitmap bubbleBitmaps[] = new Bitmap[10];
    Paint bubblePaint;
    /**
     * All times are absolute frame numbers; x and y are the bubble center at startTime, and the
     * drift values are added once per elapsed frame.
     */
    class Particle {
        float startTime;
        float endTime;
        float x;
        float y;
        float driftX;  // 每一帧水平移动的距离
        float driftY;  // 每一帧上移的距离
        float scale;
        float rotation;
        float blurRadius;
        int bitmapIndex;
        int alpha;
    }
    
    /**
     * The emitted flag makes particle generation happen only on the first drawWord call for the
     * word, so its random layout stays fixed across frames.
     */
    class WordState {
        boolean emitted = false;
        List<Particle> particles = new ArrayList<>();
        float startTime;
    }

    public BubbleTextEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        //加载气泡bitmap共10张，已缓存时直接从缓存读取
        if (style.bmpCacheHm.containsKey("txt_bubble2_" + 1)){
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = style.bmpCacheHm.get("txt_bubble2_" + i);
            }
        }else {
            int resIds1[] = new int[]{
                    R.drawable.txt_bubble2_1,
                    R.drawable.txt_bubble2_2,
                    R.drawable.txt_bubble2_3,
                    R.drawable.txt_bubble2_4,
                    R.drawable.txt_bubble2_5};
            int resIds2[] = new int[]{
                    R.drawable.txt_bubbles_1,
                    R.drawable.txt_bubbles_2,
                    R.drawable.txt_bubbles_3,
                    R.drawable.txt_bubbles_4,
                    R.drawable.txt_bubbles_5
            };
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                // Index 0 to 4 maps to resIds1[i], and index 5 to 9 maps to resIds2[i - 5], so
                // index 7 loads resIds2[2].
                bubbleBitmaps[i] = ImageUtils.getBitmap(i < 5 ? resIds1[i] : resIds2[i - 5]);
                style.bmpCacheHm.put("txt_bubble2_" + i, bubbleBitmaps[i]);
            }
        }

        startTime = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        fadeDuration = 15; //气泡的消失时长（结束前xx帧消失）
        random = new Random();
        wordDelay = 6f;
        riseDistance = 34.8f;
        particleSpread = 48; //气泡的生命时长（出现到消失的时长）
        emitInterval = 1.8f;//发射气泡的间隔时间，越小气泡越密集
        // Pixels per frame: the scaled width of 110 spread over 60 frames.
        particleDriftX = scene.getRealWidth(110) / 60;
        particleDriftY = scene.getRealWidth(150) / 60;

        new LinearInterpolator();

        bubblePaint = new Paint();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        txtParam = new FixDrawTxtParam();
        txtParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        txtParam.setFixedTxtColor("#ffffff");
        txtParam.setShadowRadius(20);



        // Words are staggered by wordDelay frames per index, so word 3 starts 18 frames after
        // startTime.
        for (int i = 0,size = txtInfo.mLineList.size(); i < size; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            for (int j = 0,size2 = line.words.size(); j < size2; j++) {
                TxtSpiltHelper.OneWord wd = line.words.get(j);
                WordState state = new WordState();
                wordStates.put(wd.wordIndex, state);
                state.startTime = startTime + wd.wordIndex * wordDelay;
            }
        }
        wordWidth = scene.getRealWidth(30);
    }
    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int blockStart, float inSpeed, int nowFrame, float timeToSpeed) {
        super.onWordDrawn(canvas, word, paint, blockStart, inSpeed, nowFrame, timeToSpeed);
        // Only inside the zoom window [blockStart, blockStart + timeToSpeed); drawWord covers the
        // frames outside it.
        if (nowFrame >= blockStart && nowFrame < blockStart + timeToSpeed) {
            int index = word.wordIndex % bubbleColors.length;
            // Goes linearly from 1.6 at inSpeed 0 to 1 at inSpeed 1; at inSpeed 0.5 it is 1.6 -
            // 0.6 * 0.5 = 1.3.
            float scaleProgress = shrinkScale + (1 - shrinkScale) * (inSpeed);
            int prev = paint.getAlpha();
            txtParam.setFixedBorderColor(bubbleColors[index]);
            txtParam.setShadowColor(bubbleColors[index]);
            canvas.save();
            canvas.scale(scaleProgress, scaleProgress, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // The word is forced fully opaque while zooming, and the caller's alpha is put back
            // afterwards.
            paint.setAlpha(255);
            scene.drawWord(canvas, paint, word, scene.style4, txtParam);
            canvas.restore();
            paint.setAlpha(prev);
        }
    }

    @Override
    public boolean loadStyles() {
        return true;
    }


    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int blockStart, float inSpeed, int nowFrame, float timeToSpeed) {
        WordState state = wordStates.get(word.wordIndex);
        if (!state.emitted) {
            state.emitted = true;
            // 生成气泡
            int emitCount = (int) (timeToSpeed / emitInterval);
            // Every bubble is sized so that bitmap 0 would be wordWidth wide; the other bitmaps
            // use the same factor whatever their width.
            float scale = wordWidth / bubbleBitmaps[0].getWidth();
            for (int i = 0; i < emitCount; i++) {
                Particle particle = new Particle();
                particle.bitmapIndex = random.nextInt(bubbleBitmaps.length);
                // Start times rise with i and end at the window's last frame: with timeToSpeed 18
                // and 10 bubbles, they are blockStart + 1.8, 3.6, … 18.
                particle.startTime = blockStart + (i + 1) * timeToSpeed / emitCount;
                particle.endTime = particle.startTime + particleSpread;
                // Each spawn point falls in a box half the word's width and height, centered on
                // the word.
                particle.x = word.getWordShowRectF().centerX() + word.getWordShowRectF().width() * (random.nextFloat() - 0.5f) * 0.5f;
                particle.y = word.getWordShowRectF().centerY() + word.getWordShowRectF().height() * (random.nextFloat() - 0.5f) * 0.5f;
                // Horizontal drift falls in [-particleDriftX, particleDriftX); vertical drift is
                // always upward, at 60 to 100 percent of particleDriftY.
                particle.driftX = particleDriftX * (random.nextFloat() - 0.5f) * 2;
                particle.driftY = -particleDriftY * (0.6f + 0.4f * random.nextFloat());
                particle.blurRadius = random.nextFloat() * 30;
                particle.rotation = random.nextFloat() * 360;
                if(particle.bitmapIndex >= 5){
                    // The random value spans 100 to 299, so any roll of 255 or more is clamped to
                    // full opacity.
                    particle.alpha = 100 + random.nextInt(200);
                    if(particle.alpha > 255) particle.alpha = 255;
                }else{
                    particle.alpha = 255;
                }
                particle.scale = scale;
                state.particles.add(particle);
            }
        }
        // All particles share one lifespan and rising start times, so the last one ends latest;
        // once it has ended, the loop is skipped entirely.
        if(state.particles.size() > 0 && nowFrame < state.particles.get(state.particles.size() - 1).endTime){
            for (Particle particle : state.particles) {
                // Particles are stored in start order, so the first one that has not started means
                // none after it has either.
                if(nowFrame < particle.startTime) break;
                if (nowFrame >= particle.startTime && nowFrame < particle.endTime) {
                    int prev = paint.getAlpha();
                    int alpha = particle.alpha;
                    // Linear fade over the last fadeDuration frames; with endTime 60 and nowFrame
                    // 55, the factor is 1 - (55 - 60 + 15) / 15 = 1/3, so alpha 255 becomes 85.
                    if (nowFrame > particle.endTime - fadeDuration) {
                        alpha *= 1 - ((nowFrame - particle.endTime + fadeDuration) / fadeDuration);
                    }
                    // Capped by the text paint's current alpha, so bubbles never appear stronger
                    // than the word's own opacity.
                    alpha = alpha > prev?prev:alpha;
                    bubblePaint.setAlpha(alpha);

                    Bitmap bitmap = bubbleBitmaps[particle.bitmapIndex];

                    // The blur radius is fixed per particle, from 0 to 30, and a new filter is
                    // built on each draw.
                    bubblePaint.setMaskFilter(new BlurMaskFilter(particle.blurRadius, BlurMaskFilter.Blur.NORMAL));

                    canvas.save();

                    // Apply transformations
                    canvas.translate(particle.driftX * (nowFrame - particle.startTime), particle.driftY * (nowFrame - particle.startTime));
                    // Drift is translated before rotating and scaling, so it moves in unscaled
                    // canvas units; rotation and scale pivot on the bubble's own center.
                    canvas.rotate(particle.rotation, particle.x, particle.y);
                    canvas.scale(particle.scale, particle.scale, particle.x, particle.y);

                    // Draw the bitmap
                    canvas.drawBitmap(bitmap, particle.x - bitmap.getWidth()/2, particle.y - bitmap.getHeight()/2, bubblePaint);

                    // Restore canvas state
                    canvas.restore();
                }
            }
        }

        //缩放阶段之外按原样绘制文字
        if (nowFrame < blockStart) {
            // Outside the zoom window the word is drawn without outline or scaling; inside it,
            // onWordDrawn draws the word.
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        } else if (nowFrame >= blockStart + timeToSpeed) {
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        }

    }

}
