/*
 * Spawns bursts of tiny fading dots at the pen tip for each word and animates them until they
 * expire. Dots live in per-word groups keyed by wordIndex. onWordStart must create a word's group
 * before emitParticles or drawParticles touch it, since both read the group without a null check.
 * After the first valid tip position, each emit call adds 30 dots. Each draw call moves the dots
 * in a straight line, tints them from fromColor toward toColor and drops the expired ones.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.android.anima.model.ColorUtil;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;

public class BubbleEffect extends ParticleEffect {
    /**
     * Life of one dot in progress units. With spreadX at 80 px per unit (canvas width 1000), a dot
     * drifts at most 80 * 0.15 = 12 px horizontally.
     */
    float lifeSpan = 0.15f;
    SparseArray<BubbleGroup> groups = new SparseArray<>();
    Paint paint;
    float spreadX, spreadY;
    /**
     * Set by the first emit call with a nonzero tip and not changed after that, so that call emits
     * nothing and every later call emits.
     */
    float[] lastPos;
    int fromColor = Color.WHITE, toColor;

    public BubbleEffect() {
        // toColor is ColorUtil.evaluate at fraction 0.5 between white and yellow.
        toColor = ColorUtil.evaluate(0.5f, Color.WHITE, Color.YELLOW);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress) {
        BubbleGroup group = groups.get(word.wordIndex);
        // Walks backwards so that removing the current dot does not shift the dots still to be
        // visited.
        for (int i = group.particles.size() - 1; i >= 0; i--) {
            BubbleParticle particle = group.particles.get(i);
            // Dots outside [startTime, endTime) are dropped, including when progress moves back
            // before their start.
            if (currentProgress < particle.startTime
                    || currentProgress >= particle.endTime) {
                group.particles.remove(particle);
            } else {
                float x = particle.x + particle.velocityX * (currentProgress - particle.startTime);
                float y = particle.y + particle.velocityY * (currentProgress - particle.startTime);
                // Fraction of the dot's life already spent, from 0 at birth toward 1 at expiry;
                // e.g. 0.075 into a 0.15 life gives 0.5.
                float duration = (currentProgress - particle.startTime) / particle.duration;
                int color = ColorUtil.evaluate(duration, fromColor, toColor);
                paint.setColor(color);
                canvas.drawCircle(x, y,
                        1, paint);
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float start, float duration) {
        super.onWordStart(canvas, word, start, duration);
        BubbleGroup group = groups.get(word.wordIndex);
        if (group == null) {
            group = new BubbleGroup();
            groups.put(word.wordIndex, group);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        // Both spreads scale with the canvas width, spreadY included, so dot speed is the same
        // fraction of the frame width at any resolution.
        spreadX = canvas.getWidth() * 0.08f;
        spreadY = canvas.getWidth() * 0.08f;
    }

    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress, float[] pos) {
        // A tip at x 0 or y 0 is treated as no position and emits nothing.
        if (pos.length == 2 && pos[0] != 0 && pos[1] != 0) {
            BubbleGroup group = groups.get(word.wordIndex);
            if (lastPos != null && (lastPos[0] != 0 || lastPos[1] != 0)) {
                int spitCount = 30;
                for (int i = 0; i < spitCount; i++) {
                    BubbleParticle particle = new BubbleParticle();
                    particle.x = pos[0];
                    particle.y = pos[1];
                    particle.startTime = currentProgress;
                    particle.endTime = currentProgress + lifeSpan;
                    particle.duration = lifeSpan;
                    // Each velocity component is uniform in [-spread, spread), so dots scatter in
                    // all directions.
                    particle.velocityX = spreadX * (-1 + 2 * random.nextFloat());
                    particle.velocityY = spreadY * (-1 + 2 * random.nextFloat());
                    group.particles.add(particle);
                }
            } else {
                lastPos = pos;
            }
        }
    }

    class BubbleGroup {
        List<BubbleParticle> particles = new ArrayList<>();
    }

    class BubbleParticle {
        float x, y;
        float velocityX;
        float velocityY;
        float startTime;
        float endTime;
        float duration;
    }
}
