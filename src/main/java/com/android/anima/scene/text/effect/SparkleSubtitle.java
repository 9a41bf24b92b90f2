/*
 * Animates each word in stages. Before its show time the word spins into place while a path drawn
 * with strokePaint slides down onto it. During its show time and a fade-out tail it is drawn
 * through a matrix built from three per-word angles that also scales, drifts and fades it. Small
 * star sparkles appear around it at random times. Per-word random values are built lazily in
 * drawWord as a SparkleWord keyed by word index and reused on later frames, so each word keeps the
 * same motion. prepare must run before drawWord, since it sets the sizes and path that drawing
 * reads. strokePaint is shared by both kinds of spark drawing and is reset before each use.
 */
package com.android.anima.scene.text.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ✨ 会发光的字
 */
public class SparkleSubtitle extends TextEffect {
    private Paint strokePaint;
    /**
     * Keyed by wordIndex and created on a word's first drawWord call.
     */
    private SparseArray<SparkleWord> wordStates;
    /**
     * Frame at which the spin-in starts: the style's delay frame minus its advance-show frames.
     */
    private float delayFrames;
    /**
     * Each sparkle particle lasts 48 frames.
     */
    private float lifeFrames;
    /**
     * The falling path runs for 43.2 frames and ends exactly at showBeginFrame.
     */
    private float pulseFrames;
    /**
     * Length of the alpha ramp during the spin-in, and the base length of the spin-in itself.
     */
    private float fadeInFrames;
    /**
     * Tail after the word's duration during which the body keeps animating and fades to 0.
     */
    private float fadeOutFrames;
    private float riseDistance;
    private float sizeScale;
    /**
     * Each higher word index makes the spin-in about 1.2 frames longer, so words settle one after
     * another.
     */
    private float staggerStep;
    private Path sparkPath;
    private float sparkSize;
    private Random random;
    float spreadX;
    float spreadY;
    private float sparkHalfSize;
    /**
     * Vertical offset subtracted from the path position; 0.28 of the path size.
     */
    private float sparkInset;
    ZigzagInterpolator zigzagInterpolator;
    DecelerateInterpolator decelerateInterpolator;
    int[] palette;
    PingPongInterpolator pingPongInterpolator;
    FixDrawTxtParam glowParam;
    String borderColor = "#CFCE34";
    /**
     * Gradient colours for the cross bars of a sparkle: border colour at the ends and brighter
     * white in the middle. Set B uses a dimmer white for the diagonal bars.
     */
    int[] gradientColorsA;
    int[] gradientColorsB;

    public SparkleSubtitle(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        // Can be negative if the advance exceeds the delay; the spin-in and alpha math then start
        // from that frame.
        this.delayFrames = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        this.lifeFrames = 48.0f;
        this.pulseFrames = 43.2f;
        this.fadeInFrames = 21.0f;
        this.fadeOutFrames = 32.4f;
        this.staggerStep = 1.1999999f;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.strokePaint = new Paint(1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(4.0f);
        this.wordStates = new SparseArray<>();
        this.random = new Random();
        this.zigzagInterpolator = new ZigzagInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        // White text with a solid-blurred border and a centred shadow in the border colour, used
        // for the word's main body.
        this.glowParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setFixedBorderColor(borderColor).setFixedBorderWidth(3f)
                .setBlurRadius(2f).setHasBlurMaskFilter(true).setBlurType(BlurMaskFilter.Blur.SOLID)
                .setShadowColor(borderColor).setShadowDx(0f).setShadowDy(0f).setShadowRadius(8f);
        this.palette = new int[]{Color.parseColor("#F0F407"), Color.parseColor("#F8442C"), Color.parseColor("#30F811"), Color.parseColor("#11ECF8"),
                Color.parseColor("#1150F8"), Color.parseColor("#F811F1")};
        this.pingPongInterpolator = new PingPongInterpolator();
        gradientColorsA = new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60.0f), TxtSpiltHelper.changeAlpha(Color.WHITE, 200.0f), TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60.0f)};
        gradientColorsB = new int[]{TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60.0f), TxtSpiltHelper.changeAlpha(Color.WHITE, 160.0f), TxtSpiltHelper.changeAlpha(Color.parseColor(borderColor), 60.0f)};
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.sizeScale = scene.getRealWidth(45.0f);
        this.sparkSize = scene.getRealWidth(32.0f);
        this.riseDistance = scene.getRealWidth(60.0f);
        this.sparkHalfSize = this.sparkSize / 2.0f;
        this.sparkInset = this.sparkSize * 0.28f;
        // The path spans sparkSize by sparkSize and is drawn with its origin translated to the
        // top-left of that box.
        this.sparkPath = createHeartPath(this.sparkSize, this.sparkSize);
        this.spreadX = scene.getRealWidth(40.0f);
        this.spreadY = scene.getRealHeight(40.0f);
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint fillPaint, int showBeginFrame, float progress, int timeFrame, float duration) {
        SparkleWord wordState = this.wordStates.get(word.wordIndex);
        // Random parameters are fixed on first sight of a word, so later frames reuse them instead
        // of re-rolling.
        if (wordState == null) {
            wordState = new SparkleWord();
            wordState.initFromWord(word, showBeginFrame, duration);
            this.wordStates.put(word.wordIndex, wordState);
        }
        // progress <= 0 means the word's show window has not begun; this branch draws only the
        // spin-in and the falling path.
        if (progress <= 0.0f) {
            if (timeFrame < wordState.delayEnd) {
                // 先进行整个字的入场旋转
                float delayProgress = (timeFrame - this.delayFrames) / (wordState.delayEnd - this.delayFrames);
                float alpha = (timeFrame - this.delayFrames) / this.fadeInFrames;
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                }
                fillPaint.setAlpha((int) (255.0f * alpha));
                canvas.save();
                // Rotation eases from startRotation to 0 with a decelerating curve; word 0 turns
                // from -90 degrees to 0.
                canvas.rotate(wordState.startRotation - (this.decelerateInterpolator.getInterpolation(delayProgress) * wordState.startRotation), word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            this.scene.drawWordPlain(canvas, fillPaint, word, this.scene.style4);
            // Restores only when the matching save above ran; both checks must use the same
            // condition.
            if (timeFrame < wordState.delayEnd) {
                canvas.restore();
            }
            if (timeFrame >= wordState.pulseStart && timeFrame < wordState.pulseEnd) {
                // 进行火花下落效果
                float sparkProgress = (timeFrame - wordState.pulseStart) / this.pulseFrames;
                this.strokePaint.reset();
                this.strokePaint.setStyle(Paint.Style.STROKE);
                this.strokePaint.setStrokeWidth(3.0f);
                this.strokePaint.setColor(Color.WHITE);
                this.strokePaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID));
                this.strokePaint.setShadowLayer(8f, 0f, 0f, wordState.color);
                // Alpha rises from 10 at 0 to 220 at 0.3 and then stays at 220, so there is no
                // jump.
                if (sparkProgress <= 0.3f) {
                    this.strokePaint.setAlpha((int) (700.0f * sparkProgress + 10.0f));
                } else {
                    this.strokePaint.setAlpha(220);
                }
                float sparkX = word.getWordShowRectF().centerX() - this.sparkHalfSize;
                // Y moves linearly from riseDistance above the word's top to its centre, shifted
                // up by sparkInset.
                float sparkY = (wordState.startY + ((wordState.endY - wordState.startY) * sparkProgress)) - this.sparkInset;
                canvas.save();
                canvas.translate(sparkX, sparkY);
                canvas.drawPath(this.sparkPath, this.strokePaint);
                canvas.restore();
            }
            // No body or particles are drawn before the show window.
            return;
        }
        // The body keeps animating through the fade-out tail after the duration ends.
        if (timeFrame <= showBeginFrame + duration + this.fadeOutFrames) {
            // 绘制字的主要部分
            float ftime = timeFrame - showBeginFrame;
            float rotateX = wordState.angleX;
            float rotateY = wordState.angleY;
            float rotateZ = wordState.angleZ;
            float cx = word.getWordShowRectF().centerX();
            float cy = word.getWordShowRectF().centerY();
            float totalTime = this.fadeOutFrames + duration;
            // Runs 0 to 1 over duration plus fadeOutFrames.
            float timeProgress = ftime / totalTime;
            Matrix matrix = buildMatrix(rotateX, rotateY, rotateZ, cx, cy);
            // The zigzag value first goes to -0.3, which pushes the scale past scaleStart, then
            // rises to 0.8. For scaleStart 1.3 and scaleEnd 0.7: 1.48 at timeProgress 0.1, ending
            // at 0.82.
            float factorScale = wordState.scaleStart + ((wordState.scaleEnd - wordState.scaleStart) * this.zigzagInterpolator.getInterpolation(timeProgress));
            matrix.postScale(factorScale, factorScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            matrix.postTranslate(wordState.driftX * timeProgress, wordState.driftY * timeProgress);
            // Appends the canvas's current transform after the word's own, so setMatrix below
            // keeps whatever transform the canvas already had.
            matrix.postConcat(canvas.getMatrix());
            if (timeFrame >= showBeginFrame + duration) {
                // Linear fade over the tail; 16.2 frames into it the alpha is 127.
                fillPaint.setAlpha((int) (255.0f * (1.0f - ((ftime - duration) / this.fadeOutFrames))));
            } else {
                fillPaint.setAlpha(255);
            }
            canvas.save();
            canvas.setMatrix(matrix);
            this.scene.drawWord(canvas, fillPaint, word, this.scene.style4, glowParam);
            canvas.restore();
        }
        // Particles are checked even after the body has finished, so a sparkle started late in the
        // duration can outlive the word.
        for (SparkPoint p : wordState.particles) {
            if (timeFrame >= p.startTime && timeFrame < p.endTime) {
                float frameTime = timeFrame;
                float sparkProgress = (frameTime - p.startTime) / (p.endTime - p.startTime);
                float currentX = p.startX + ((p.endX - p.startX) * sparkProgress);
                float currentY = p.startY + ((p.endY - p.startY) * sparkProgress);
                // Size and alpha rise and fall with the ping-pong curve: size from 0.2 to 1.0 of
                // sizeScale*p.size, alpha from about 38 to 255 at the midpoint.
                drawSparkle(canvas, this.sizeScale * p.size * (0.2f + (this.pingPongInterpolator.getInterpolation(sparkProgress) * 0.8f)), currentX, currentY, (int) (255.0f * (0.15f + (this.pingPongInterpolator.getInterpolation(sparkProgress) * 0.85f))));
            }
        }
    }

    /**
     * Draws one sparkle at (x, y) from a blurred centre dot, two full-length cross bars and two
     * shorter diagonal bars, then redraws the dot on top.
     */
    private void drawSparkle(Canvas canvas, float size, float x, float y, int alpha) {
        float r0 = size * 0.05f;
        // Bar thickness is 2% of size; diagonal bars are 75% as long and 1.5% thick.
        float verticalHalfWidth = (size * 0.02f) / 2.0f;
        float hig = size * 0.75f;
        float mid = size * 0.015f;
        // Reset is needed because the spark drawing in drawWord leaves a shadow layer and other
        // settings on this shared paint.
        this.strokePaint.reset();
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setAlpha(alpha);
        this.strokePaint.setMaskFilter(new BlurMaskFilter(3.0f, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(x, y, r0, this.strokePaint);
        float[] stops = {0.0f, 0.5f, 1.0f};
        // The gradient runs along the bar's length, brightest at the centre; rotating the canvas
        // below turns both the bar and its gradient.
        LinearGradient verticalGradient = new LinearGradient(x - (size / 2.0f), y - verticalHalfWidth, (size / 2.0f) + x, y - verticalHalfWidth, gradientColorsA, stops, Shader.TileMode.CLAMP);
        this.strokePaint.setShader(verticalGradient);
        RectF verticalRect = new RectF(x - (size / 2.0f), y - verticalHalfWidth, (size / 2.0f) + x, y + verticalHalfWidth);
        canvas.drawRoundRect(verticalRect, size, (size * 0.02f), this.strokePaint);
        canvas.save();
        // The same horizontal bar, turned 90 degrees, gives the vertical arm.
        canvas.rotate(90.0f, x, y);
        canvas.drawRoundRect(verticalRect, size, (size * 0.02f), this.strokePaint);
        canvas.restore();
        LinearGradient diagonalGradient = new LinearGradient(x - (hig / 2.0f), y - (mid / 2.0f), (hig / 2.0f) + x, y - (mid / 2.0f), gradientColorsB, stops, Shader.TileMode.CLAMP);
        this.strokePaint.setShader(diagonalGradient);
        RectF rect3 = new RectF(x - (hig / 2.0f), y - (mid / 2.0f), (hig / 2.0f) + x, (mid / 2.0f) + y);
        canvas.save();
        canvas.rotate(45.0f, x, y);
        canvas.drawRoundRect(rect3, hig, mid, this.strokePaint);
        canvas.restore();
        canvas.save();
        canvas.rotate(-45.0f, x, y);
        canvas.drawRoundRect(rect3, hig, mid, this.strokePaint);
        canvas.restore();
        // The shader is cleared so the final dot is plain white rather than gradient-tinted.
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setShader(null);
        this.strokePaint.setAlpha(alpha);
        this.strokePaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(x, y, r0, this.strokePaint);
    }

    /**
     * Random per-word parameters, fixed on creation; angles in degrees, times in frames, positions
     * in canvas units.
     */
    class SparkleWord {
        public float angleX;
        public float angleY;
        public float angleZ;
        public float scaleStart;
        public float scaleEnd;
        public float driftX;
        public float driftY;
        public List<SparkPoint> particles;
        public float pulseStart;
        public float pulseEnd;
        public float startY;
        public float endY;
        public int color;
        public float delayEnd;

        /**
         * Derives every per-word value from the word's rect, its index and the shared random
         * source; showBeginFrame and duration place the falling path and the sparkle times.
         */
        public void initFromWord(TxtSpiltHelper.OneWord word, int showBeginFrame, float duration) {
            word.getWordShowRectF().centerX();
            this.startY = word.getWordShowRectF().top - SparkleSubtitle.this.riseDistance;
            this.endY = word.getWordShowRectF().centerY();
            this.pulseStart = showBeginFrame - SparkleSubtitle.this.pulseFrames;
            this.pulseEnd = showBeginFrame;
            // 角度范围 - 60 ~ 60 或者 120~240
            if (SparkleSubtitle.this.random.nextInt(2) == 0) {
                this.angleX = -60.0f + (SparkleSubtitle.this.random.nextFloat() * 120.0f);
            } else {
                this.angleX = 120.0f + (SparkleSubtitle.this.random.nextFloat() * 120.0f);
            }
            if (SparkleSubtitle.this.random.nextInt(2) == 0) {
                this.angleY = -60.0f + (SparkleSubtitle.this.random.nextFloat() * 120.0f);
            } else {
                this.angleY = 120.0f + (SparkleSubtitle.this.random.nextFloat() * 120.0f);
            }
            this.angleZ = SparkleSubtitle.this.random.nextFloat() * 360.0f;
            // scaleStart falls in [1.25, 1.35) and scaleEnd in (0.6, 0.8], so the word shrinks
            // overall.
            this.scaleStart = SparkleSubtitle.this.random.nextFloat() * 0.1f + 1.25f;
            this.scaleEnd = 0.8f - ((SparkleSubtitle.this.random.nextFloat()) * 0.2f);
            // Drift is biased: horizontal in [-0.5, 0.3) of spreadX, vertical in [-0.2, 0.4) of
            // spreadY.
            this.driftX = (SparkleSubtitle.this.random.nextFloat() * 0.8f - 0.5f) * SparkleSubtitle.this.spreadX;
            this.driftY = (SparkleSubtitle.this.random.nextFloat() * 0.6f - 0.2f) * SparkleSubtitle.this.spreadY;
            this.color = SparkleSubtitle.this.palette[word.wordIndex % SparkleSubtitle.this.palette.length];
            // The spin-in end is staggered by word index; word 0 ends fadeInFrames after
            // delayFrames.
            this.delayEnd = SparkleSubtitle.this.delayFrames + SparkleSubtitle.this.fadeInFrames + (SparkleSubtitle.this.staggerStep * word.wordIndex);
            // Words start 3 degrees further back per index: word 0 at -90, word 10 at -120.
            this.startRotation = -90 - word.wordIndex * 3;
            this.particles = new ArrayList<>();
            RectF bounds = word.getWordShowRectF();
            // Four sparkles per word.
            for (int i = 0; i < 4; i++) {
                SparkPoint p = new SparkPoint();
                p.startX = bounds.centerX() + ((SparkleSubtitle.this.random.nextFloat() - 0.5f) * bounds.width());
                // Y starts anywhere within one word height above or below the centre, a band twice
                // the word's height.
                p.startY = bounds.centerY() + ((SparkleSubtitle.this.random.nextFloat() - 0.5f) * 2.0f * bounds.height());
                // Points right of centre mostly drift left (offset in [-0.8, 0.2) of half the
                // width) and points left of it mostly drift right, pulling sparkles toward the
                // middle; Y works the same way.
                if (p.startX > bounds.centerX()) {
                    p.endX = p.startX + (((SparkleSubtitle.this.random.nextFloat() - 0.8f) * bounds.width()) / 2.0f);
                } else {
                    p.endX = p.startX + (((SparkleSubtitle.this.random.nextFloat() - 0.2f) * bounds.width()) / 2.0f);
                }
                if (p.startY > bounds.centerY()) {
                    p.endY = p.startY + (((SparkleSubtitle.this.random.nextFloat() - 0.8f) * bounds.height()) / 2.0f);
                } else {
                    p.endY = p.startY + (((SparkleSubtitle.this.random.nextFloat() - 0.2f) * bounds.height()) / 2.0f);
                }
                // Start time is uniform within the show window, and each particle lasts
                // lifeFrames.
                p.startTime = (SparkleSubtitle.this.random.nextFloat() * duration) + showBeginFrame;
                p.endTime = p.startTime + SparkleSubtitle.this.lifeFrames;
                p.size = 0.7f + (SparkleSubtitle.this.random.nextFloat() * 0.3f);
                this.particles.add(p);
            }
        }

        public float startRotation;
    }

    /**
     * Piecewise curve for the scale blend: 0 to -0.3 over [0, 0.1], back to 0 by 0.2, up to 0.8 at
     * 0.7, then flat at 0.8. For example, v = 0.45 gives 0.25*1.6 = 0.4.
     */
    class ZigzagInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float v) {
            if (v <= 0.1f) {
                return (-v) * 3.0f;
            }
            if (v < 0.2f) {
                return ((v - 0.1f) * 3.0f) - 0.3f;
            }
            if (v <= 0.7f) {
                return (v - 0.2f) * 1.6f;
            }
            return 0.8f;
        }
    }

    /**
     * Linear path from start to end point between startTime and endTime; size is a factor in [0.7,
     * 1.0) applied to sizeScale.
     */
    class SparkPoint {
        public float endTime;
        public float endX;
        public float endY;
        public float size;
        public float startTime;
        public float startX;
        public float startY;
    }

    /**
     * Maps 0 to 1 onto an up-then-down curve peaking at 1 when v is 0.5, using the accelerator's
     * squared curve on each half: v = 0.25 gives 0.5 squared, 0.25.
     */
    class PingPongInterpolator implements Interpolator {
        AccelerateInterpolator accelerator;

        public PingPongInterpolator() {
            new DecelerateInterpolator();
            this.accelerator = new AccelerateInterpolator();
        }

        @Override
        public float getInterpolation(float v) {
            if (v <= 0.5f) {
                return this.accelerator.getInterpolation(v * 2.0f);
            }
            return this.accelerator.getInterpolation((1.0f - v) * 2.0f);
        }
    }
}
