/*
 * Draws a subtitle word in one of two modes. When duration is zero or less, a glow sweeps across
 * the words once. Otherwise each word gets an enlarging, fading white copy, a glowing orb that
 * drifts down from it, and three small sparks that follow. The constructor sets frame timings and
 * the two text styles, and prepare scales distances to the scene size. drawWord runs per word per
 * frame and works out everything from the frame index. In the second mode, the random orb and
 * spark targets are made on a word's first draw and cached by word index in sparkCenters and
 * sparkTrails, so later frames reuse them.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkleTxtEffect extends TextEffect {
    /**
     * smallParam styles the sweep glow; bigParam styles the enlarging copy.
     */
    private FixDrawTxtParam smallParam, bigParam;
    /**
     * Scale the enlarging copy reaches at the end of its display window.
     */
    private float scaleMax = 1.36f;
    private float startFrame;
    /**
     * Frames the sweep takes to pass from the first word to three past the last.
     */
    private float burstDuration;
    private float glowRadius;
    private float sparkRadius;
    private float spread;
    private float sideSpread;
    private Paint glowPaint;
    private float fadeFrames;
    /**
     * Frames over which the orb and sparks fade out. It also sets the orb's fade-in length when
     * txtCount is short.
     */
    private float fadeWidth;
    private float glowFrames;
    /**
     * Frames the orb takes to move from the word centre to its target.
     */
    private float trailFrames;  // 发光动画移动的时长
    /**
     * Frames each small spark takes to drift to its target.
     */
    private float driftFrames;
    private SparseArray<List<SparkleParticle>> sparkTrails;
    private SparseArray<SparkleParticle> sparkCenters;
    Random random;

    public SparkleTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        fadeFrames = 12.0f;
        fadeWidth = 18.0f;
        burstDuration = 19.199999f;
        glowFrames = 30.0f;
        trailFrames = 60.0f;
        driftFrames = 90.0f;
        sparkTrails = new SparseArray<>();
        sparkCenters = new SparseArray<>();

        bigParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setShadowColor("#FFFFFF").setShadowDx(0).setShadowDy(0).setShadowRadius(8);
        smallParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setFixedBorderColor("#FFFFFF").setFixedBorderWidth(3).setHasBlurMaskFilter(true).setBlurRadius(3).setShadowColor("#FFFFFF").setShadowDx(0).setShadowDy(0).setShadowRadius(12);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);

        random = new Random();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        glowRadius = scene.getRealWidth(25.0f);
        sparkRadius = scene.getRealWidth(8.0f);
        // Vertical distances scale with height, sideways ones with width.
        spread = scene.getRealHeight(50.0f);
        sideSpread = scene.getRealWidth(30.0f);

    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int beginFrameIdx, float duration, int currentFrameIdx, float txtCount) {
        int alpha;
        int correctIdx;
        int currentFrameCount;
        if (duration <= 0) {
            if (currentFrameIdx < startFrame + burstDuration) {
                // The sweep index climbs from 0 to totalWordCount+3. With 5 words, 9.6 frames in
                // it is (8·9.6/19.2) = 4.
                correctIdx = (int) ((scene.txtInfo.totalWordCount + 3) * (currentFrameIdx - startFrame) / burstDuration);
                if (correctIdx == oneWord.wordIndex) {
                    textPaint.setAlpha(255);
                    scene.drawWord(canvas, textPaint, oneWord, scene.style4, smallParam);
                } else if (oneWord.wordIndex < correctIdx - 3) {
                    textPaint.setAlpha(255);
                    scene.drawWordPlain(canvas, textPaint, oneWord, scene.style4);
                } else if (oneWord.wordIndex >= correctIdx - 3 && oneWord.wordIndex < correctIdx) {
                    scene.drawWordPlain(canvas, textPaint, oneWord, scene.style4);
                    alpha = 210 - 60 * (correctIdx - oneWord.wordIndex);
                    textPaint.setAlpha(alpha);
                    scene.drawWord(canvas, textPaint, oneWord, scene.style4, smallParam);
                } else if (oneWord.wordIndex > correctIdx && oneWord.wordIndex <= correctIdx + 3) {
                    alpha = 210 - 60 * (oneWord.wordIndex - correctIdx);
                    textPaint.setAlpha(alpha);
                    scene.drawWord(canvas, textPaint, oneWord, scene.style4, smallParam);
                }
            } else {
                scene.drawWordPlain(canvas, textPaint, oneWord, scene.style4);
            }
        } else if (duration > 0) {
            alpha = 255;
            boolean display = false;
            float correctWrdIdx = 0.0f;
            float bigDivisor;
            float bigBorderSize;
            float currentFrame;
            // For short spans the copy lasts a fixed 30 frames; otherwise it lasts txtCount plus
            // 12 frames.
            if (txtCount < glowFrames) {
                if (currentFrameIdx < beginFrameIdx + glowFrames) {
                    display = true;
                    // The progress fraction drives both the fade and the scale. At 15 of 30
                    // frames, alpha is 127 and the scale is 1.18.
                    correctWrdIdx = (currentFrameIdx - beginFrameIdx) / glowFrames;
                    alpha = (int) (255 * (1.0f - correctWrdIdx));
                }
                // bigDivisor is the frame where the orb stops fading in at the centre and starts
                // moving.
                bigDivisor = beginFrameIdx + fadeWidth;
            } else {
                if (currentFrameIdx < beginFrameIdx + txtCount + fadeFrames) {
                    display = true;
                    correctWrdIdx = (currentFrameIdx - beginFrameIdx) / (txtCount + fadeFrames);
                    alpha = (int) (255 * (1.0f - correctWrdIdx));
                }
                bigDivisor = beginFrameIdx + (txtCount / 3);
            }

            if (display) {
                bigBorderSize = 1.0f + (scaleMax - 1.0f) * correctWrdIdx;
                textPaint.setAlpha(alpha);
                canvas.save();
                // Scaling about the word centre keeps the copy centred as it grows.
                canvas.scale(bigBorderSize, bigBorderSize, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                scene.drawWord(canvas, textPaint, oneWord, scene.style4, bigParam);
                canvas.restore();
            }

            // The orb lives from beginFrameIdx until trailFrames after bigDivisor.
            if (currentFrameIdx >= beginFrameIdx && currentFrameIdx < bigDivisor + trailFrames) {
                glowPaint.reset();
                SparkleParticle sparkle;
                sparkle = this.sparkCenters.get(oneWord.wordIndex);
                // The orb target is made once per word, so it stays fixed across frames.
                if (sparkle == null) {
                    sparkle = new SparkleParticle();
                    sparkle.x = oneWord.getWordShowRectF().centerX();
                    sparkle.y = oneWord.getWordShowRectF().centerY();
                    if (this.random.nextInt(2) == 0) {
                        sparkle.targetX = sparkle.x - this.sideSpread * 0.8f * this.random.nextFloat();
                    } else {
                        sparkle.targetX = sparkle.x + this.sideSpread * 0.8f * this.random.nextFloat();
                    }

                    // The target lies up to 0.8·sideSpread to either side and between a quarter
                    // and 1.25 of spread below.
                    sparkle.targetY = sparkle.y + 1.0f * this.spread / 4.0f + this.spread * this.random.nextFloat();
                    this.sparkCenters.put(oneWord.wordIndex, sparkle);
                }
                // bigBorderSize and currentFrame hold the orb's x and y from here on. The orb
                // fades in while staying at the centre.
                if (currentFrameIdx < bigDivisor) {
                    alpha = (int) (255 * (currentFrameIdx - beginFrameIdx) / (bigDivisor - beginFrameIdx));
                    bigBorderSize = sparkle.x;
                    currentFrame = sparkle.y;
                } else {
                    currentFrame = (currentFrameIdx - bigDivisor) / trailFrames;
                    bigBorderSize = sparkle.x + (sparkle.targetX - sparkle.x) * currentFrame;
                    currentFrame = sparkle.y + (sparkle.targetY - sparkle.y) * currentFrame;
                    alpha = 255;
                }

                // Fade-out over the last fadeWidth frames. Nine frames before the end, alpha is
                // 127.
                if (currentFrameIdx >= bigDivisor + trailFrames - fadeWidth) {
                    alpha = (int) (255 * (1.0f - (currentFrameIdx - bigDivisor - trailFrames + fadeWidth) / fadeWidth));
                }

                glowPaint.setAlpha(alpha);
                int[] glowColors = new int[]{
                        TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 160.0f),
                        TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 110.0f),
                        0x00000000
                };
                float[] glowStops = new float[]{0.0f, 0.08f, 1.0f};
                RadialGradient rg = new RadialGradient(bigBorderSize, currentFrame, glowRadius, glowColors, glowStops, Shader.TileMode.CLAMP);
                glowPaint.setShader(rg);
                canvas.drawCircle(bigBorderSize, currentFrame, glowRadius, glowPaint);
            }

            List<SparkleParticle> sparkles;
            sparkles = this.sparkTrails.get(oneWord.wordIndex);
            if (sparkles == null) {
                sparkles = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    SparkleParticle sparkle = new SparkleParticle();
                    // Even-numbered sparks sit left of centre and odd ones right, within 40% of
                    // the word width; all sit below centre.
                    if (i % 2 == 0) {
                        sparkle.x = oneWord.getWordShowRectF().centerX() - oneWord.getWordShowRectF().width() * this.random.nextFloat() * 0.4f;
                    } else {
                        sparkle.x = oneWord.getWordShowRectF().centerX() + oneWord.getWordShowRectF().width() * this.random.nextFloat() * 0.4f;
                    }

                    sparkle.y = oneWord.getWordShowRectF().centerY() + oneWord.getWordShowRectF().height() * this.random.nextFloat() * 0.4f;
                    if (this.random.nextInt(2) == 0) {
                        sparkle.targetX = sparkle.x - this.sideSpread * this.random.nextFloat();
                    } else {
                        sparkle.targetX = sparkle.x + this.sideSpread * this.random.nextFloat();
                    }

                    // Spark targets lie 0.75 to 1.25 of spread below the start.
                    sparkle.targetY = sparkle.y + 3.0f * this.spread / 4.0f + this.spread / 2.0f * this.random.nextFloat();
                    sparkle.startFrame = (beginFrameIdx + txtCount * 3.0f / 4.0f);
                    // When txtCount is 0 the start would equal beginFrameIdx, and the fade-in
                    // below would divide by zero.
                    if (sparkle.startFrame == beginFrameIdx) {
                        sparkle.startFrame = beginFrameIdx + 1;
                    }
                    sparkles.add(sparkle);
                }
                this.sparkTrails.put(oneWord.wordIndex, sparkles);
            }

            for (SparkleParticle p : sparkles) {
                if (currentFrameIdx < p.startFrame + driftFrames) {
                    currentFrameCount = 255;
                    if (currentFrameIdx < p.startFrame) {
                        // Before startFrame the spark fades in linearly at its start point.
                        currentFrameCount = (int) (255 * (currentFrameIdx - beginFrameIdx) / (p.startFrame - beginFrameIdx));
                        bigBorderSize = p.x;
                        currentFrame = p.y;
                    } else {
                        currentFrame = (currentFrameIdx - p.startFrame) / driftFrames;
                        bigBorderSize = p.x + (p.targetX - p.x) * currentFrame;
                        currentFrame = p.y + (p.targetY - p.y) * currentFrame;
                    }

                    // The last fadeWidth frames of the drift fade the spark to zero.
                    if (currentFrameIdx >= p.startFrame + driftFrames - fadeWidth) {
                        currentFrameCount = (int) (255 * (1.0f - (currentFrameIdx - p.startFrame - driftFrames + fadeWidth) / fadeWidth));
                    }

                    glowPaint.setAlpha(currentFrameCount);
                    int[] glowColors = new int[]{
                            TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 130.0f),
                            0x00000000
                    };
                    float[] glowStops = new float[]{0.0f, 1.0f};
                    RadialGradient rg = new RadialGradient(bigBorderSize, currentFrame, sparkRadius, glowColors, glowStops, Shader.TileMode.CLAMP);
                    glowPaint.setShader(rg);
                    canvas.drawCircle(bigBorderSize, currentFrame, sparkRadius, glowPaint);
                }
            }
        }
    }

    /**
     * A glow that moves linearly from (x, y) to (targetX, targetY); startFrame is used only by the
     * small sparks.
     */
    class SparkleParticle {
        public float startFrame;
        public float x;
        public float y;
        public float targetX;
        public float targetY;
    }
}
