/*
 * Animates each word of a text with a sparkle trail and a pop. A per-word Sparkle is created on
 * the first drawWord call for that word index and cached in particles. It fixes when a trail of
 * glowing dots, led by a white heart, flies in an arc from the text's horizontal center to the
 * word, with the head arriving at the word's start frame. prepare must run before drawWord,
 * because it sizes the heart, the glow radii and the arc height, and it captures the text center
 * that both the trail and Sparkle.initialize read. While subProgress is 0 the word swings; from 0
 * to 1 it scales up and back with a white overlay; after that it is drawn plain.
 */
package com.android.anima.scene.text.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

public class SparkleWordEffect2 extends TextEffect {

    /**
     * Number of trail segments; index 0 is the heart and the rest are glow dots.
     */
    private int trailCount = 20;
    /**
     * Peak swing rotation in degrees, reached a quarter of the way through each cycleLength-frame
     * cycle.
     */
    private float swingAngle = 10;
    /**
     * The pop scales from minScale to maxScale over the first 40% of subProgress, then back down
     * to 1.
     */
    private float minScale = 1.2f;
    private float maxScale = 1.3f;
    /**
     * trailLength is the default flight time in frames of each segment; fadeDuration is the number
     * of frames over which paint alpha ramps up after delayFrame.
     */
    private float centerX, trailLength = 120f, fadeDuration = 18f;
    private float cycleLength = 72;
    /**
     * spacing is the frame stagger between consecutive segments; baseRadius and radiusStep size
     * the glow dots.
     */
    private float starWidth, spacing = 2.3999999f, baseRadius, radiusStep;
    private float starHeight, delayFrame;
    private float riseDistance;
    private float glowStep;
    private Paint glowPaint, starPaint;
    private Path starPath;
    /**
     * One Sparkle per word index, built once and never rebuilt, so the start frame seen on the
     * first call fixes that word's trail.
     */
    private SparseArray<Sparkle> particles = new SparseArray<>();


    public SparkleWordEffect2(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
        // First frame at which anything shows; trails are moved to start here when their default
        // start would fall earlier.
        delayFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;


        starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPaint.setStyle(Paint.Style.FILL);
        starPaint.setColor(0xffffffff);
        starPaint.setStrokeWidth(4);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        random = new Random();
        cycleInterpolator = new CycleInterpolator(1);
        int red = Color.parseColor("#FF1511");
        int purple = Color.parseColor("#9D00F4");
        int orange = Color.parseColor("#F8A823");
        int blue = Color.parseColor("#2348F8");
        int green = Color.parseColor("#00F455");
        int pink = Color.parseColor("#FC25BB");
        int yellow = Color.parseColor("#FEE910");
        // Each row feeds one RadialGradient from center outward: two white stops, then the hue at
        // a stronger and a fainter alpha; words take rows in turn by index modulo 7.
        palette = new int[][]{
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(red, 150), TxtSpiltHelper.changeAlpha(red, 30),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(purple, 200), TxtSpiltHelper.changeAlpha(purple, 60),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(orange, 200), TxtSpiltHelper.changeAlpha(orange, 60),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(blue, 200), TxtSpiltHelper.changeAlpha(blue, 100),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(green, 160), TxtSpiltHelper.changeAlpha(green, 50),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(pink, 200), TxtSpiltHelper.changeAlpha(pink, 50),},
                {TxtSpiltHelper.changeAlpha(Color.WHITE, 220), TxtSpiltHelper.changeAlpha(Color.WHITE, 180), TxtSpiltHelper.changeAlpha(yellow, 200), TxtSpiltHelper.changeAlpha(yellow, 50),},
        };


    }

    private Random random;
    private CycleInterpolator cycleInterpolator;
    private int[][] palette;
    private FixDrawTxtParam drawParam;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        glowStep = scene.getRealWidth(1.8f);
        baseRadius = scene.getRealWidth(2.2f);
        radiusStep = scene.getRealWidth(0.14f);
        starWidth = scene.getRealWidth(30);
        starHeight = scene.getRealWidth(45);
        starPath = TextEffect.createHeartPath(starWidth, starHeight);
        riseDistance = scene.getRealWidth(180);
        // Shared start x for every trail; Sparkle.initialize reads it, so it must be set before
        // the first drawWord.
        centerX = txtInfo.getTxtShowRectF().centerX();
        drawParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setDrawType(1);
    }


    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float subProgress, int progress, float diff) {
        int alpha;
        float scale;
        Sparkle sparkle = particles.get(word.wordIndex);
        if (sparkle == null) {
            sparkle = new Sparkle();
            sparkle.initialize(word, start, diff);
            particles.put(word.wordIndex, sparkle);
        }
        if (progress < delayFrame + fadeDuration) {
            // Alpha ramps from 30 at delayFrame toward 255 at delayFrame + fadeDuration; nine
            // frames in, it is 9 * 225 / 18 + 30 = 142.
            paint.setAlpha((int) ((progress - delayFrame) * 225f / fadeDuration + 30));
        }
        if (subProgress == 0) {
            // Phase within the swing cycle, shifted per word by randomOffset so words do not swing
            // in step; CycleInterpolator(1) maps it to sin(2πt), so a phase of 0.25 gives the full
            // 10 degrees and 0.75 gives -10.
            float subFlp = (progress - sparkle.randomOffset) % cycleLength / cycleLength;
            float angle = swingAngle * cycleInterpolator.getInterpolation(subFlp);
            canvas.save();
            canvas.rotate(angle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            canvas.restore();
        } else {
            if (subProgress < 1) {
                if (subProgress < 0.4f) {
                    alpha = 255;
                    // At subProgress 0.2 the scale is 1.2 + 0.1 * 0.5 = 1.25.
                    scale = minScale + (maxScale - minScale) * subProgress / 0.4f;
                } else {
                    // From 0.4 to 1, alpha falls from 255 to 55 and scale from 1.3 to 1; at 0.7
                    // that is 155 and 1.15.
                    alpha = (int) ((1 - (subProgress - 0.4f) / 0.6f) * 200 + 55);
                    scale = maxScale - (maxScale - 1f) * (subProgress - 0.4f) / 0.6f;
                }
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                // The plain word goes down first, then the white overlay at the fading alpha on
                // top of it, under the same scale.
                paint.setAlpha(alpha);
                scene.drawWord(canvas, paint, word, scene.style4, drawParam);
                canvas.restore();
            } else {
                scene.drawWordPlain(canvas, paint, word, scene.style4);
            }
        }
        // Trail flies from the text center to the word; segment 0 is the heart at its head
        if (progress >= sparkle.startTime && progress < sparkle.endTime) {
            // Looping from the tail down draws the heart last, so it sits above the dots.
            for (int i = trailCount - 1; i >= 0; i--) {
                if (progress >= sparkle.segmentStarts[i] && progress < sparkle.segmentEnds[i]) {
                    // Dot 1 is the largest, at baseRadius + 18 * radiusStep, and the last dot has
                    // just baseRadius.
                    float radius = baseRadius + (trailCount - 1 - i) * radiusStep;
                    // Fraction of this segment's own window, so every segment travels the full
                    // path, each at its own times.
                    float f2 = (progress - sparkle.segmentStarts[i]) / (sparkle.segmentEnds[i] - sparkle.segmentStarts[i]);
                    float sx = centerX + (sparkle.centerX - centerX) * f2;
                    // sin(π f2) lifts the point into an arc that peaks riseDistance above the
                    // word's center at f2 = 0.5 and comes back to it at f2 = 1.
                    float sy = sparkle.centerY - cycleInterpolator.getInterpolation(f2 / 2) * riseDistance;
                    if (i == 0) {
                        starPaint.reset();
                        starPaint.setStyle(Paint.Style.FILL);
                        starPaint.setColor(0xffffffff);
                        starPaint.setAlpha(220);
                        canvas.save();
                        // Centers the heart horizontally on the point and puts its top 0.28 of its
                        // height above it.
                        canvas.translate(sx - starWidth / 2f, sy - starHeight * 0.28f);
                        canvas.drawPath(starPath, starPaint);
                        canvas.restore();
                    } else {
                        // Stops at 0, glowStep/radius/2, glowStep/radius and 1 give a white core
                        // about glowStep wide that fades into the word's hue; glowStep must stay
                        // below radius for the stops to ascend.
                        RadialGradient shader = new RadialGradient(sx, sy, radius, sparkle.colors, new float[]{0F, glowStep / radius / 2, glowStep / radius, 1f}, Shader.TileMode.CLAMP);
                        glowPaint.setShader(shader);
                        glowPaint.setMaskFilter(new BlurMaskFilter(3.0f, BlurMaskFilter.Blur.NORMAL));
                        canvas.drawCircle(sx, sy, radius, glowPaint);
                    }
                }
            }
        }
    }

    // Per-word trail timing and colors
    class Sparkle {
        /**
         * Lies in [0, cycleLength) and offsets this word's swing phase.
         */
        public float randomOffset;
        public float centerX, centerY, startTime, endTime;
        public float[] segmentEnds, segmentStarts;
        public int[] colors;

        public void initialize(TxtSpiltHelper.OneWord word, int start, float diff) {
            colors = palette[word.wordIndex % palette.length];
            centerX = word.getWordShowRectF().centerX();
            centerY = word.getWordShowRectF().centerY();
            float targetX = SparkleWordEffect2.this.centerX;
            // By default the trail starts a full trailLength before the word's start frame, with
            // segments staggered by spacing.
            startTime = start - trailLength;
            float current = spacing;
            // If that start falls before delayFrame, the window is cut to begin at delayFrame, but
            // never to less than trailLength / 3 frames, and the stagger shrinks to spacing *
            // (start - startTime) / trailLength; with start 100 and delayFrame 30 that gives
            // startTime 30, a window of 70 and a stagger of 2.4 * 70 / 120 = 1.4.
            if (startTime < delayFrame) {
                startTime = delayFrame;
                if ((start - startTime) < trailLength / 3) {
                    startTime = start - trailLength / 3;
                }
                current = spacing * trailCount / trailLength * (start - startTime) / trailCount;
            }
            // Covers the last segment, which ends at start + 19 * spacing.
            endTime = start + trailCount * spacing;
            segmentEnds = new float[trailCount];
            segmentStarts = new float[trailCount];
            for (int i = 0; i < trailCount; i++) {
                // Segment 0 reaches the word exactly at start and each later one spacing frames
                // after; with start 200 and no clamping, segment i runs from 80 + 2.4i to 200 +
                // 2.4i.
                segmentEnds[i] = start + i * spacing;
                segmentStarts[i] = startTime + i * current;

            }
            randomOffset = cycleLength * random.nextFloat();

        }
    }
}
