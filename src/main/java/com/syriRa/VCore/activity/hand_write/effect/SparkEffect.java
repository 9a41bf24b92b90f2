/*
 * Trails red blurred dots from the pen tip, at most one per distinct progress value, each drifting
 * toward negative x and y until its 1.8-unit life ends. onWordStart creates the word's group,
 * which emitParticles and drawParticles read without a null check. The first emit call with a
 * nonzero tip only records lastPos and emits nothing; lastPos does not change after that.
 * drawParticles moves each dot in a straight line and drops those outside their time window.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;

public class SparkEffect extends ParticleEffect {
    float lifeSpan = 1.8f;
    SparseArray<SparkGroup> groups = new SparseArray<>();
    Paint paint;
    float spreadX, spreadY;
    float[] lastPos;
    /**
     * Progress of the last emit, shared across all words, so a repeated call at the same progress,
     * such as a redrawn frame, adds no second dot.
     */
    float lastTime = -1;

    public SparkEffect() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress) {
        SparkGroup group = groups.get(word.wordIndex);
        // The backward walk keeps removal from skipping dots.
        for (int i = group.particles.size() - 1; i >= 0; i--) {
            SparkParticle particle = group.particles.get(i);
            if (currentProgress < particle.startTime
                    || currentProgress >= particle.endTime) {
                group.particles.remove(particle);
            } else {
                float x = particle.x + particle.velocityX * (currentProgress - particle.startTime);
                float y = particle.y + particle.velocityY * (currentProgress - particle.startTime);
                canvas.drawCircle(x, y, 2.5f, paint);
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float start, float end) {
        super.onWordStart(canvas, word, start, end);
        SparkGroup group = groups.get(word.wordIndex);
        if (group == null) {
            group = new SparkGroup();
            groups.put(word.wordIndex, group);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        // E.g. a canvas width of 1000 gives spreadX 250, so velocityX lies in (-250, -75] and a
        // dot drifts up to 450 px left over its life.
        spreadX = canvas.getWidth() * 0.25f;
        spreadY = canvas.getWidth() * 0.30f;
    }

    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress, float[] pos) {
        // A tip at x 0 or y 0 means no position, and nothing is emitted.
        if (pos.length == 2 && pos[0] != 0 && pos[1] != 0) {
            if (lastTime == currentProgress) {
                return;
            }
            lastTime = currentProgress;
            SparkGroup group = groups.get(word.wordIndex);
            if (lastPos != null && (lastPos[0] != 0 || lastPos[1] != 0)) {
                int spitCount = 1;
                for (int i = 0; i < spitCount; i++) {
                    SparkParticle particle = new SparkParticle();
                    particle.x = pos[0];
                    particle.y = pos[1];
                    particle.startTime = currentProgress;
                    // the drawn value is not used, it only advances the random sequence
                    random.nextFloat();
                    particle.endTime = currentProgress + lifeSpan;
                    // The factor 0.3 + 0.7 * r keeps each speed between 30 and 100 percent of its
                    // spread, never zero.
                    particle.velocityX = -spreadX * (0.3f + 0.7f * random.nextFloat());
                    particle.velocityY = -spreadY * (0.3f + 0.7f * random.nextFloat());
                    group.particles.add(particle);
                }
            } else {
                lastPos = pos;
            }
        }
    }

    class SparkGroup {
        List<SparkParticle> particles = new ArrayList<>();
    }

    class SparkParticle {
        float x, y;
        float velocityX;
        float velocityY;
        float startTime;
        float endTime;
    }
}
