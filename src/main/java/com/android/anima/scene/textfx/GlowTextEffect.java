/*
 * Reveals words with a glowing sweep that passes over them in order. On exit, each word grows and
 * fades while a soft halo and three light particles drift out of it. drawAnimated picks the phase
 * from interpolatedTime: zero or less is the reveal, timed from startFrame, and a positive value
 * is the exit, timed from startFramefInt and backDuration. The constructor builds the outline and
 * shadow styles once, and prepare scales the sizes to the host. The random halo and particle paths
 * are made on a word's first exit frame and cached by wordIndex, so they stay the same across
 * frames.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 字出现消失弹动-特效
 * <p>
 * 出现时：发光描边依次扫过每个字，扫过后显示原来的字
 * 消失时：字放大并渐变消失，同时从字中心飘出光晕和光点粒子
 */

public class GlowTextEffect extends WordEffect {

    /**
     * Global frame at which the reveal sweep starts.
     */
    private float startFrame;
    /**
     * Scale a word reaches at the end of its exit fade.
     */
    private float maxScale = 1.36f;

    private float tailFrames;
    private float fadeWindow;  // 动画快结束时的过渡帧数
    /**
     * Frames the sweep takes to pass over all words plus three extra positions.
     */
    private float appearDuration;
    /**
     * Backdrop length that selects the long exit form; it is also the fixed fade length of the
     * short form.
     */
    private float fadeInDuration;
    /**
     * Frames the halo travels from the word centre to its target after its delay.
     */
    private float glowDuration;
    /**
     * Frames each particle travels from its start to its target after its delay.
     */
    private float sparkDuration;

    /**
     * Three particles per word, keyed by wordIndex and created on the word's first exit frame.
     */
    private SparseArray<List<Spark>> sparkCache;
    /**
     * One halo per word, keyed by wordIndex.
     */
    private SparseArray<Spark> glowCache;

    private FixDrawTxtParam outlineParam;
    private FixDrawTxtParam shadowParam;

    private float glowRadius;
    private float sparkRadius;

    private float spreadHeight;
    private float spreadWidth;

    private Paint paint;

    public GlowTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        startFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;

        tailFrames = 12f;
        fadeWindow = 18f;
        appearDuration = 19.199999f;
        fadeInDuration = 30f;
        glowDuration = 60f;
        sparkDuration = 90f;

        sparkCache = new SparseArray<>();
        glowCache = new SparseArray<>();

        // Exit style: white text with an unoffset white glow.
        shadowParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setShadowColor("#FFFFFF")
                .setShadowDx(0)
                .setShadowDy(0)
                .setShadowRadius(8f);

        // Reveal style: white text with a blurred 3px white border and a wider glow.
        outlineParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor("#FFFFFF")
                .setFixedBorderWidth(3f)
                .setHasBlurMaskFilter(true)
                .setBlurRadius(3f)
                .setShadowColor("#FFFFFF")
                .setShadowDx(0)
                .setShadowDy(0)
                .setShadowRadius(8f + 4f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Sizes go through the host, so the halo, the particles and their travel distances follow
        // the host's scale.
        glowRadius = host.getRealWidth(25f);
        sparkRadius = host.getRealWidth(8f);
        spreadHeight = host.getRealHeight(50f);
        spreadWidth = host.getRealWidth(30f);
    }

    Random random;

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int startFramefInt, float interpolatedTime, int nowFrame, float backDuration) {
        boolean bool = false;
        int alpha = 255;
        float scale = 1.0f;
        // Reveal phase: interpolatedTime stays at or below zero until the exit begins.
        if (interpolatedTime <= 0.0f) {
            if (((float) nowFrame) < this.startFrame + this.appearDuration) {
                float process = ((float) nowFrame) - this.startFrame;
                // The sweep head runs from 0 to totalWordCount+3 over appearDuration; the extra 3
                // let the trailing glow finish past the last word. For example, with 5 words and
                // 9.6 frames elapsed, 8*9.6/19.2 = 4.
                float textProcess = (((float) (this.host.txtInfo.totalWordCount + 3)) * process) / this.appearDuration;
                // The word under the head gets the outline at full strength.
                if (((float) ((int) textProcess)) == ((float) word.wordIndex)) {
                    textPaint.setAlpha(255);
                    this.host.drawWordWithParam(canvas, textPaint, word, this.outlineParam);
                } else {
                    int i = word.wordIndex;
                    // i2 marks where the glow trail ends; words before it are fully revealed and
                    // drawn plain.
                    int i2 = ((int) textProcess) - 3;
                    if (i < i2) {
                        textPaint.setAlpha(255);
                        this.host.drawWord(canvas, textPaint, word);
                    } else if (word.wordIndex < i2 || word.wordIndex >= ((int) textProcess)) {
                        // Up to three words ahead of the head show a faint outline at alpha 150,
                        // 90 and 30; words further ahead are not drawn yet.
                        if (word.wordIndex > ((int) textProcess) && word.wordIndex <= ((int) textProcess) + 3) {
                            alpha = 210 - ((word.wordIndex - ((int) textProcess)) * 60);
                            textPaint.setAlpha(alpha);
                            this.host.drawWordWithParam(canvas, textPaint, word, this.outlineParam);
                        }
                    } else {
                        // Words 1 to 3 behind the head are drawn plain with a fading outline on
                        // top, at alpha 150, 90 and 30 by distance, so the glow tails off behind
                        // the sweep.
                        this.host.drawWord(canvas, textPaint, word);
                        alpha = 210 - ((((int) textProcess) - word.wordIndex) * 60);
                        textPaint.setAlpha(alpha);
                        this.host.drawWordWithParam(canvas, textPaint, word, this.outlineParam);
                    }
                }
            } else {
                // After the sweep, every word is drawn plain.
                this.host.drawWord(canvas, textPaint, word);
            }
        } else if (interpolatedTime > 0.0f) {
            float starDelayFrame;
            // Long exits scale the timing to backDuration; shorter ones use fixed values of 18 and
            // 30 frames.
            if (backDuration >= this.fadeInDuration) {
                // Example: a backDuration of 36 starts the halo move 12 frames in and fades the
                // text over 48 frames; at 24 frames in, interp is 0.5, alpha 127 and scale 1.18.
                starDelayFrame = ((float) startFramefInt) + (backDuration / 3f);
                // This local glowDuration is the text fade length and hides the field of the same
                // name; the halo code below uses the field.
                float glowDuration = backDuration + this.tailFrames;
                if (((float) nowFrame) < ((float) startFramefInt) + glowDuration) {
                    interpolatedTime = ((float) (nowFrame - startFramefInt)) / glowDuration;
                    alpha = (int) ((1.0f - interpolatedTime) * 255.0f);
                    bool = true;
                } else {
                    // After the fade, bool stays false, so the text is no longer drawn.
                    interpolatedTime = 1.0f;
                }
                scale = 1.0f + ((this.maxScale - 1.0f) * interpolatedTime);
            } else {
                starDelayFrame = ((float) startFramefInt) + this.fadeWindow;
                float glowDuration = this.fadeInDuration;
                if (((float) nowFrame) < ((float) startFramefInt) + glowDuration) {
                    interpolatedTime = ((float) (nowFrame - startFramefInt)) / glowDuration;
                    alpha = (int) ((1.0f - interpolatedTime) * 255.0f);
                    bool = true;
                } else {
                    interpolatedTime = 1.0f;
                }
                scale = 1.0f + ((this.maxScale - 1.0f) * interpolatedTime);
            }
            if (bool) {
                textPaint.setAlpha(alpha);
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                this.host.drawWordWithParam(canvas, textPaint, word, this.shadowParam);
                canvas.restore();
            }
            // The halo lives from the exit start until glowDuration frames after its delay.
            if (nowFrame >= startFramefInt && ((float) nowFrame) < this.glowDuration + starDelayFrame) {
                // reset clears the previous frame's shader and alpha before the new gradient is
                // set.
                this.paint.reset();
                Spark spark = this.glowCache.get(word.wordIndex);
                if (spark == null) {
                    spark = new Spark();
                    spark.originX = word.getWordShowRectF().centerX();
                    spark.originY = word.getWordShowRectF().centerY();
                    // The target is a random point up to 0.8 spreadWidth left or right, and a
                    // quarter to one and a quarter spreadHeight below the centre, since canvas y
                    // grows downward.
                    if (this.random.nextInt(2) == 0) {
                        spark.targetX = spark.originX - (this.spreadWidth * 0.8f) * this.random.nextFloat();
                    } else {
                        spark.targetX = spark.originX + (this.spreadWidth * 0.8f) * this.random.nextFloat();
                    }
                    spark.targetY = spark.originY + (this.spreadHeight / 4.0f) + (this.spreadHeight * this.random.nextFloat());
                    this.glowCache.put(word.wordIndex, spark);
                }
                float x = spark.originX;
                float y = spark.originY;
                // alpha is reset here because it may still hold the text fade value.
                alpha = 255;
                // Before the delay, the halo stays at the word centre and fades in linearly.
                if (((float) nowFrame) < starDelayFrame) {
                    alpha = (int) ((255 * (((float) nowFrame) - ((float) startFramefInt))) / (starDelayFrame - ((float) startFramefInt)));
                } else {
                    float moveProcess = (((float) nowFrame) - starDelayFrame) / this.glowDuration;
                    x = spark.originX + (moveProcess * (spark.targetX - spark.originX));
                    y = spark.originY + (moveProcess * (spark.targetY - spark.originY));
                }
                // The last fadeWindow frames of travel fade out linearly; 9 frames before the end,
                // alpha is half, 127.
                if (((float) nowFrame) >= (starDelayFrame + this.glowDuration) - this.fadeWindow) {
                    alpha = (int) ((1.0f - (((((float) nowFrame) - starDelayFrame) - this.glowDuration) + this.fadeWindow) / this.fadeWindow) * 255.0f);
                }
                this.paint.setAlpha(alpha);
                // The gradient is bright at the centre, still strong at 8% of the radius and
                // transparent at the edge; the paint alpha then scales the whole disc.
                int[] colorl = new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 160.0f), TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 110.0f), 0};
                float[] radiusn = new float[]{0.0f, 0.08f, 1.0f};
                this.paint.setShader(new RadialGradient(x, y, this.glowRadius, colorl, radiusn, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, this.glowRadius, this.paint);
            }

            // Particles are created once per word and keep the backDuration of that first call in
            // their delay.
            List<Spark> sparkList = this.sparkCache.get(word.wordIndex);
            if (sparkList == null) {
                sparkList = new ArrayList<>();
                for (int i3 = 0; i3 < 3; i3++) {
                    Spark spark2 = new Spark();
                    // Even-index particles start left of the centre and odd ones right, each up to
                    // 0.4 word widths away; all start at or below the centre line.
                    if (i3 % 2 == 0) {
                        spark2.originX = word.getWordShowRectF().centerX() - (word.getWordShowRectF().width() * this.random.nextFloat()) * 0.4f;
                    } else {
                        spark2.originX = word.getWordShowRectF().centerX() + (word.getWordShowRectF().width() * this.random.nextFloat()) * 0.4f;
                    }
                    spark2.originY = word.getWordShowRectF().centerY() + (word.getWordShowRectF().height() * this.random.nextFloat()) * 0.4f;
                    if (this.random.nextInt(2) == 0) {
                        spark2.targetX = spark2.originX - (this.spreadWidth * this.random.nextFloat());
                    } else {
                        spark2.targetX = spark2.originX + (this.spreadWidth * this.random.nextFloat());
                    }
                    // Particles fall farther than the halo: 0.75 to 1.25 spreadHeight below their
                    // start.
                    spark2.targetY = (spark2.originY + ((this.spreadHeight * 3.0f) / 4.0f)) + ((this.spreadHeight / 2.0f) * this.random.nextFloat());
                    spark2.delayFrame = ((float) startFramefInt) + ((backDuration * 3.0f) / 4.0f);
                    // With a backDuration of 0, the delay would equal the exit start and the
                    // fade-in below would divide by zero, so the delay is pushed one frame later.
                    if (spark2.delayFrame == ((float) startFramefInt)) {
                        spark2.delayFrame = ((float) startFramefInt) + 1.0f;
                    }
                    sparkList.add(spark2);
                }
                this.sparkCache.put(word.wordIndex, sparkList);
            }
            for (Spark spark3 : sparkList) {
                // Each particle is drawn until sparkDuration frames after its delay, apart from
                // the halo's window.
                if (((float) nowFrame) < this.sparkDuration + spark3.delayFrame) {
                    float x1;
                    float y1 = 0.0f;
                    if (((float) nowFrame) < spark3.delayFrame) {
                        x1 = spark3.originX;
                        y1 = spark3.originY;
                        alpha = (int) ((255 * (((float) nowFrame) - ((float) startFramefInt))) / (spark3.delayFrame - ((float) startFramefInt)));
                    } else {
                        alpha = 255;
                        // Travel is linear over sparkDuration, and the fade-out covers the last
                        // fadeWindow frames, as it does for the halo.
                        float moveProcess = ((((float) nowFrame) - spark3.delayFrame) / this.sparkDuration);
                        x1 = spark3.originX + (moveProcess * (spark3.targetX - spark3.originX));
                        y1 = spark3.originY + (moveProcess * (spark3.targetY - spark3.originY));
                    }
                    if (((float) nowFrame) >= (spark3.delayFrame + this.sparkDuration) - this.fadeWindow) {
                        alpha = (int) ((1.0f - (((((float) nowFrame) - spark3.delayFrame) - this.sparkDuration) + this.fadeWindow) / this.fadeWindow) * 255.0f);
                    }
                    this.paint.setAlpha(alpha);
                    // A single-step gradient runs from the centre colour to transparent at
                    // sparkRadius.
                    int[] color2 = new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor("#FFFFFF"), 130.0f), 0};
                    float[] rnd21 = new float[]{0.0f, 1.0f};
                    this.paint.setShader(new RadialGradient(x1, y1, this.sparkRadius, color2, rnd21, Shader.TileMode.CLAMP));
                    canvas.drawCircle(x1, y1, this.sparkRadius, this.paint);
                }
            }
        }
    }

    /**
     * 电光粒子结构class
     */
    class Spark {
        /**
         * Used only by particles; the halo's delay comes from starDelayFrame instead.
         */
        public float delayFrame;
        public float originX;
        public float originY;
        public float targetX;
        public float targetY;
    }
}
