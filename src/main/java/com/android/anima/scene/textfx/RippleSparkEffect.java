/*
 * Draws a word exit built from light streaks that slide down onto an arc below the word, a swell
 * of the word, and then a blurred ring under it. The ring grows and fades while dots fly up from
 * it and the word rises and vanishes. drawAnimated works out every phase from nowFrame,
 * startFrameInt, backDuration and interpolatedTime. Streaks appear in the last leadFrames before
 * startFrameInt + backDuration, the swell runs while interpolatedTime is between 0 and 1, and the
 * ring phase follows. createSpokes and createSparks build the random streaks and dots on first
 * use, cached by wordIndex; prepare must run first so the sizes are set.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * 字出现消失弹动-2
 * <p>
 * 在字下面出现圆弧，圆弧上方出现飙上升的光点
 * 字消失时，向上移动
 */

public class RippleSparkEffect extends WordEffect {
    private float arcMaxHeight;// 最大弧高度
    private float arcMaxWidth;// 最大弧宽度
    private float dotWidth;// 闪光点宽
    private float dotHeight;// 闪光点高
    private float riseFrames = 18f;// 字从峰值缩回原大小的帧数
    private float holdFrames = 30f;// 字上移并渐隐的帧数
    private float shrinkFrames = 21.6f;// 圆弧渐隐的帧数
    private float leadFrames = 48f;// 消失前绘制闪光线条的帧数
    private float peakScale = 1.3f;// 峰值时的缩放

    /**
     * One colour shared by the swelling text, the ring, the streaks and the dots.
     */
    private int ringColor = Color.parseColor("#BAD2ED");
    private Paint paint;

    public RippleSparkEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);

        // Per-word particle lists keyed by wordIndex, built lazily in drawAnimated.
        sparkCache = new SparseArray<>();
        spokeCache = new SparseArray<>();
        random = new Random();
    }

    private SparseArray<ArrayList<Particle>> sparkCache;
    private SparseArray<ArrayList<Particle>> spokeCache;

    /**
     * Swelling and rising text is drawn in ringColor instead of the normal style.
     */
    private FixDrawTxtParam textParam = FixDrawTxtParam.builder().setFixedTxtColor("#BAD2ED");
    private Random random;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // A streak is 2 scaled units wide and 13 times as tall.
        dotWidth = host.getRealWidth(2f);
        dotHeight = 13 * dotWidth;
        arcMaxWidth = host.getRealWidth(40);
        // The ring keeps a 70:18 width to height ratio; a width of 70 px gives a height of 18.
        arcMaxHeight = arcMaxWidth * 18f / 70f;

    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int startFrameInt, float interpolatedTime, int nowFrame, float backDuration) {
        // Saved so the alpha changes below are undone at the end.
        int oldAlpha = textPaint.getAlpha();
        // Streaks cover the leadFrames frames just before the after-phase timer starts at
        // startFrameInt + backDuration.
        if (nowFrame >= (startFrameInt + backDuration) - leadFrames && nowFrame < (startFrameInt + backDuration)) {
            ArrayList<Particle> spokes = spokeCache.get(word.wordIndex);
            if (spokes == null) {
                // Every streak of a word aims at the centre of the ring drawn later.
                spokes = createSpokes(word, word.getWordShowRectF().centerX(), word.bottomY - arcMaxHeight / 2f);
                spokeCache.put(word.wordIndex, spokes);
            }

            // reset drops the blur, shader and stroke style left from other phases, so the streaks
            // are filled.
            paint.reset();
            paint.setColor(ringColor);

            // Runs from -1/48 on the first frame of the window to 46/48 on the last; with 24
            // frames left it is 1 - 25/48, about 0.48.
            float spokeInterp = 1 - ((startFrameInt + backDuration - nowFrame + 1) / (leadFrames));
            for (Particle particle : spokes) {
                canvas.save();
                // The sideways offset shrinks toward the centre and the vertical lift shrinks
                // toward the ring, so the streaks slide down onto it.
                float startX = particle.endX + particle.driftX * (1 - spokeInterp);
                float startY = (particle.endY - dotHeight);
                float curY = startY - particle.jitter + particle.jitter * spokeInterp;
                canvas.translate(startX, curY);
                // Rotates about the streak's top centre, tilting all three streaks by the same 15
                // to 20 degrees.
                canvas.rotate(particle.angle, dotWidth / 2, 0);

                // The gradient runs from transparent at the top corner to ringColor at the
                // opposite one, leaving a faint tail above the bright end.
                LinearGradient viewShader1 = new LinearGradient(0, 0, dotWidth, dotHeight, new int[]{0, ringColor}, null, Shader.TileMode.CLAMP);

                paint.setShader(viewShader1);
                canvas.drawRoundRect(new RectF(0, 0, dotWidth, dotHeight), dotWidth, dotHeight, paint);
                canvas.restore();
            }
        }

        // Before the exit the word is drawn normally; during it the word grows from 1 to
        // peakScale.
        if (interpolatedTime <= 0) {
            host.drawWord(canvas, textPaint, word);
        } else if (interpolatedTime < 1) {
            float scale = 1 + (peakScale - 1) * interpolatedTime;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            host.drawWordWithParam(canvas, textPaint, word, textParam);
            canvas.restore();
        } else {
            // 显示完成后的动画
            float frameInDelay = nowFrame - startFrameInt - backDuration;
            if (frameInDelay < 0f) {
                frameInDelay = 0f;
            }

            // The ring lives for 69.6 frames: it grows over the first 48 and fades over the last
            // 21.6.
            if (frameInDelay < riseFrames + holdFrames + shrinkFrames) {
                float arcScale = 1f;
                if (frameInDelay < riseFrames + holdFrames) {
                    // The +1 makes the first frame non-zero, and the ring reaches full size at
                    // frame 47.
                    arcScale = (frameInDelay + 1) / (riseFrames + holdFrames);
                }
                int arcAlpha = 255;
                if (frameInDelay >= riseFrames + holdFrames) {
                    // Example: at frame 59, alpha is (1 - 11/21.6)*255 = 125.
                    arcAlpha = (int) ((1f - (frameInDelay - riseFrames - holdFrames) / shrinkFrames) * 255f);
                }

                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3f * 2, BlurMaskFilter.Blur.NORMAL);
                paint.reset();
                paint.setColor(ringColor);
                paint.setMaskFilter(blurMaskFilter);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(arcAlpha);
                float arcWidth = arcMaxWidth;
                float arcHeight = arcMaxHeight;
                float sparkSourceCenterX = word.getWordShowRectF().centerX();
                // The ellipse is centred half its height above bottomY, so at full size its lower
                // edge sits on the word's bottom line.
                float sparkSourceCenterY = word.bottomY - arcHeight / 2f;
                paint.setStrokeWidth(arcHeight / 2.2f);
                float rdx = arcWidth * arcScale / 2;
                float rdy = arcHeight * arcScale / 2;

                RectF rf = new RectF(sparkSourceCenterX - rdx, sparkSourceCenterY - rdy, sparkSourceCenterX + rdx, sparkSourceCenterY + rdy);
                canvas.drawArc(rf, 0f, 360f, false, paint);
                // The blur is cleared so the dots drawn next are sharp; they keep the ring's
                // alpha.
                paint.setMaskFilter(null);

                // 小圆点
                if (frameInDelay >= riseFrames) {
                    ArrayList<Particle> sparks = sparkCache.get(word.wordIndex);
                    if (sparks == null) {
                        sparks = createSparks(word, sparkSourceCenterX, sparkSourceCenterY);
                        sparkCache.put(word.wordIndex, sparks);
                    }

                    paint.setStyle(Paint.Style.FILL);
                    // Dots travel from 0 to 1 over the rest of the ring's life and reach their end
                    // just as the ring vanishes.
                    float sparkInterp = (frameInDelay - riseFrames) / (holdFrames + shrinkFrames);
                    for (Particle particle : sparks) {
                        float curX = particle.startX + (particle.endX - particle.startX) * sparkInterp;
                        float curY = particle.startY + (particle.endY - particle.startY) * sparkInterp;
                        canvas.drawCircle(curX, curY, 2f, paint);
                    }
                }
            }

            if (frameInDelay < riseFrames) {
                // The word shrinks back from peakScale to 1 over riseFrames, at full opacity.
                float scale = peakScale - (peakScale - 1) * (frameInDelay / riseFrames);
                textPaint.setAlpha(255);
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWordWithParam(canvas, textPaint, word, textParam);
                canvas.restore();
            } else if (frameInDelay < riseFrames + holdFrames) {
                float keepdis = riseFrames;
                // The word then rises by up to half its height while fading; at frame 33 it is a
                // quarter height up with alpha 127, and after frame 48 it is not drawn.
                float moveProcess = (frameInDelay - keepdis) / holdFrames;
                float wordHeight = word.getWordShowRectF().height() * 0.5f;
                float moveMax = wordHeight;
                float offY = moveProcess * moveMax;
                int risingAlpha = (int) ((1 - moveProcess) * 255f);
                textPaint.setAlpha(risingAlpha);
                canvas.save();
                canvas.translate(0, -offY);
                host.drawWordWithParam(canvas, textPaint, word, textParam);
                canvas.restore();
            }
        }
        textPaint.setAlpha(oldAlpha);
    }

    /**
     * The fields serve two kinds of particle: streaks use driftX, jitter, angle, endX and endY,
     * and dots use the start and end points.
     */
    class Particle {
        public float driftX;
        public float jitter;
        public float angle;
        public float startX, startY, endX, endY;
    }

    /**
     * Makes three streaks with one shared random tilt, each ending at the arc centre. Each has a
     * sideways offset of up to 0.2 word widths either way and a starting lift of 1.2 to 1.6 word
     * heights.
     */
    private ArrayList<Particle> createSpokes(TxtSpiltHelper.OneWord word, float arcCenterX, float arcBaseY) {
        ArrayList<Particle> spokes = new ArrayList<>();
        float baseAngle = 15f + random.nextFloat() * 5f;
        for (int i = 0; i < 3; i++) {
            Particle particle = new Particle();
            particle.angle = baseAngle;
            particle.endX = arcCenterX;
            particle.endY = arcBaseY;
            particle.driftX = word.getWordShowRectF().width() * 0.4f * (-0.5f + random.nextFloat());
            particle.jitter = word.getWordShowRectF().height() * (1.6f - 0.4f * random.nextFloat());
            spokes.add(particle);
        }
        return spokes;
    }

    /**
     * Makes eight dots that start on the ring's centre line, offset by i*2 px, even ones to the
     * left and odd ones to the right. Each dot ends 0.5 to 1 word widths toward the opposite side
     * and 0.3 to 1 word heights higher, so the dots cross as they rise.
     */
    private ArrayList<Particle> createSparks(TxtSpiltHelper.OneWord word, float centerX, float baseY) {
        ArrayList<Particle> sparks = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Particle particle = new Particle();
            if (i % 2 == 0) {
                particle.startX = centerX - i * 2;
                particle.endX = centerX - i * 2 + (random.nextFloat() + 1) * word.getWordShowRectF().width() / 2f;
            } else {
                particle.startX = centerX + i * 2;
                particle.endX = centerX + i * 2 - (random.nextFloat() + 1) * word.getWordShowRectF().width() / 2f;
            }

            particle.startY = baseY;
            particle.endY = baseY - (random.nextFloat() * 1.4f + 0.6f) * word.getWordShowRectF().height() / 2f;
            sparks.add(particle);
        }
        return sparks;
    }
}
