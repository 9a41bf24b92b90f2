/*
 * Animates each word from the frame passed as maxAlpha. The word first grows from 1x to 1.36x over
 * 18 frames while an outlined copy fades in, then shrinks toward 0.92x while only the outlined
 * copy fades out, ending 60 frames after the style duration. Alongside it, three white
 * five-pointed stars per word slide outward from near the word; each grows and briefly swells
 * through TwoPhaseInterpolator, which relies on PingPongInterpolator. Per-word trail data is built
 * lazily on the first drawAnimated call with positive progress, and prepare must run before
 * drawing to build the star path.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 字先放大再缩小淡出，周围飘出几颗星星
 */
public class StarWordEffect extends WordEffect {
    /**
     * The star is centred on the origin, with outer points at 18 + 72i degrees and inner points at
     * 54 + 72i degrees; y is negated because canvas y grows downward, so the 90° point is at the
     * top. Filling treats the open contour as closed.
     */
    public static Path createStarPath(float outerRadius, float innerRadius) {
        Path path = new Path();
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                double angle = (i * 72 + 18) * Math.PI / 180;
                path.moveTo((float) (outerRadius * Math.cos(angle)), (float) (-outerRadius * Math.sin(angle)));
            } else {
                double angle = (i * 72 + 18) * Math.PI / 180;
                path.lineTo((float) (outerRadius * Math.cos(angle)), (float) (-outerRadius * Math.sin(angle)));
            }
            double angle = (i * 72 + 54) * Math.PI / 180;
            path.lineTo((float) (innerRadius * Math.cos(angle)), (float) (-innerRadius * Math.sin(angle)));
        }
        return path;
    }

    private float scaleStart = 1.36f;
    private float scaleEnd = 0.92f;
    /**
     * Extra frames after the style duration during which the shrink-and-fade continues.
     */
    private float duration6 = 60;
    /**
     * Number of frames each star trail lasts.
     */
    private float travel = 43.2f;
    // 字进入时缩放的帧数
    private float enterDuration = 18f;

    private FixDrawTxtParam txtParam;
    private Paint trailPaint;
    private SparseArray<WordTrails> wordTrails = new SparseArray<>();
    private Random random;
    private PingPongInterpolator pingPong;
    private TwoPhaseInterpolator twoPhase;
    float starRadius;
    private Path starPath;

    class Trail {
        public float startTime;
        public float endTime;
        public float startX;
        public float startY;
        public float endX;
        public float endY;
    }

    class WordTrails {
        // 每个字3个拖尾
        public List<Trail> trails;

        public void fillTrails(TxtSpiltHelper.OneWord word, int maxAlpha, float duration) {
            trails = new ArrayList<>();

            RectF rectF = word.getWordShowRectF();
            int trailSize = random.nextInt(2);
            trailSize = 3;
            for (int i = 0; i < trailSize; i++) {
                Trail trail = new Trail();
                // Each start point lies within ±0.6 word heights of the word's centre on both
                // axes, using height for x as well.
                trail.startX = rectF.centerX() + (random.nextFloat() - 0.5f) * 1.2f * rectF.height();
                trail.startY = rectF.centerY() + (random.nextFloat() - 0.5f) * 1.2f * rectF.height();
                trail.endX = trail.startX + (random.nextFloat() - 0.5f) * 1.4f * rectF.height();
                // Stars move vertically away from the centre by 0.1 to 0.7 word heights, downward
                // when they start below it and upward otherwise.
                if (trail.startY > rectF.centerY()) {
                    trail.endY = trail.startY + (random.nextFloat() * 0.6f + 0.1f) * rectF.height();
                } else {
                    trail.endY = trail.startY - (random.nextFloat() * 0.6f + 0.1f) * rectF.height();
                }
                // Stars begin at random times within the style duration, each delayed by 0.2 *
                // 43.2 = 8.64 frames after maxAlpha.
                trail.startTime = maxAlpha + random.nextFloat() * duration + 0.2f * travel;
                trail.endTime = trail.startTime + travel;
                random.nextFloat();
                trails.add(trail);
            }
        }
    }

    class PingPongInterpolator implements Interpolator {
        AccelerateInterpolator accelerator = new AccelerateInterpolator();

        public PingPongInterpolator() {}

        @Override
        public float getInterpolation(float input) {
            // The curve rises as (2x)² to 1 at input 0.5, then mirrors back to 0 at input 1; input
            // 0.25 gives 0.25.
            if (input <= 0.5f) {
                return accelerator.getInterpolation(input * 2f);
            } else {
                return accelerator.getInterpolation((1f - input) * 2f);
            }
        }
    }

    class TwoPhaseInterpolator implements Interpolator {
        // 先从0.05线性增长到0.3，短暂停留后鼓起到1再回落，之后保持0.3
        @Override
        public float getInterpolation(float x) {
            // For x from 0 to 0.25 this returns 0.05 to 0.3; from 0.25 to 0.3 it holds 0.3.
            if (x <= 0.25f) {
                return 0.05f + x;
            }

            if (x < 0.3f) {
                return 0.3f;
            }

            if (x <= 0.55f) {
                // (x - 0.3) * 4 maps 0.3 to 0.55 onto 0 to 1, peaking at 1.0 when x = 0.425; x =
                // 0.3625 gives 0.3 + 0.7 * 0.25 = 0.475.
                float value = pingPong.getInterpolation((x - 0.3f) * 4f) * 0.7f;
                return 0.3f + value;
            }

            return 0.3f;
        }
    }

    public StarWordEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        random = new Random();
        pingPong = new PingPongInterpolator();
        twoPhase = new TwoPhaseInterpolator();
        txtParam = FixDrawTxtParam.builder();
        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        starRadius = host.getRealWidth(25f);
        starPath = createStarPath(starRadius, starRadius / 2f);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
            int maxAlpha, float progress, int frame, float duration) {
        if (progress <= 0) {
            return;
        }

        // Trails are created from the maxAlpha and duration of the first qualifying call, and
        // later calls reuse them.
        WordTrails trails = wordTrails.get(word.wordIndex);
        if (trails == null) {
            trails = new WordTrails();
            trails.fillTrails(word, maxAlpha, duration);
            wordTrails.put(word.wordIndex, trails);
        }

        // 缩放，以字为中心
        if (progress > 0 && frame < (maxAlpha + duration + duration6)) {
            if (frame < maxAlpha + enterDuration) {
                // The +1 makes the first frame at maxAlpha already scale by 1/18 of the growth
                // instead of zero.
                float animProgress = (frame - maxAlpha + 1f) / enterDuration;
                float scale = 1f + (scaleStart - 1f) * animProgress;

                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                paint.setAlpha(255);
                host.drawWord(canvas, paint, word);
                // The outlined copy fades in from alpha 50 to 205 on top of the fully opaque plain
                // word.
                paint.setAlpha((int) (50 + animProgress * 155f));
                host.drawWordWithParam(canvas, paint, word, txtParam);
                canvas.restore();
            } else {
                // Runs 0 to 1 from maxAlpha + 18 to maxAlpha + duration + 60; with a duration of
                // 60, frame maxAlpha + 69 gives 0.5, a scale of 1.14 and an alpha of 127.
                float animProgress = (frame - maxAlpha - enterDuration) / (duration + duration6 - enterDuration);
                float scale = scaleStart + (scaleEnd - scaleStart) * animProgress;

                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                paint.setAlpha((int) (255 * (1f - animProgress)));
                host.drawWordWithParam(canvas, paint, word, txtParam);
                canvas.restore();
            }
        }

        // 其他额外的拖尾
        if (progress > 0) {
            // 拖尾画笔准备
            for (Trail trail : trails.trails) {
                if (frame >= trail.startTime && frame < trail.endTime) {
                    // The paint is reset and rebuilt on every star draw, so no alpha or filter
                    // carries over from the previous star.
                    trailPaint.reset();
                    trailPaint.setStyle(Paint.Style.FILL);
                    trailPaint.setColor(Color.WHITE);
                    float extraSpace = 3f;
                    trailPaint.setMaskFilter(new BlurMaskFilter(extraSpace, BlurMaskFilter.Blur.SOLID));

                    float animProgress = (frame - trail.startTime) / (trail.endTime - trail.startTime);
                    float offsetX = trail.startX + (trail.endX - trail.startX) * animProgress;
                    float offsetY = trail.startY + (trail.endY - trail.startY) * animProgress;

                    float scale = twoPhase.getInterpolation(animProgress);
                    int timeAlpha = 255;
                    if (animProgress > 0.75f) {
                        // Past 75% of the trail the alpha drops by 880 per unit of progress,
                        // reaching 145 at 0.875 and 35 at the end.
                        timeAlpha = (int) (255f - (animProgress - 0.75f) * 4f * 220f);
                    }
                    trailPaint.setAlpha(timeAlpha);

                    canvas.save();
                    canvas.translate(offsetX, offsetY);
                    // Scaling about the origin keeps the star centred on the translated point,
                    // because the path is built around (0, 0).
                    canvas.scale(scale, scale, 0, 0);
                    canvas.drawPath(starPath, trailPaint);
                    canvas.restore();
                }
            }
        }
    }
}
