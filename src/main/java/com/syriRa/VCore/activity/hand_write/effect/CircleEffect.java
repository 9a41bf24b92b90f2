/*
 * Spawns small circles that fly outward from the pen point and shrink as they age, kept in one
 * list per word index. The base onWordStart runs measure once to set spread speeds, and this
 * onWordStart creates the word's list, which emitParticles and drawParticles both need. Drawing
 * moves each particle in a straight line by elapsed time and drops it once its time window ends.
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

public class CircleEffect extends ParticleEffect {

    class CircleParticleList {
        List<CircleParticle> particles = new ArrayList<>();
    }

    class CircleParticle {
        float x, y;
        float startTime, endTime;
        float duration;
        float velocityX, velocityY;
    }

    float lifeFactor = 0.3f;
    float[] lastPoint;
    SparseArray<CircleParticleList> particleLists;
    Paint paint;

    float spreadX, spreadY;

    int colorStart = Color.WHITE;
    int colorEnd = ColorUtil.evaluate(0.5f, Color.WHITE, Color.YELLOW);

    public CircleEffect() {
        particleLists = new SparseArray<>();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime) {
        CircleParticleList particleList = particleLists.get(word.wordIndex);
        // Walks backwards so removing the current particle does not shift those still to visit.
        for (int i = particleList.particles.size() - 1; i >= 0; i--) {
            CircleParticle particle = particleList.particles.get(i);
            if (currentTime >= particle.startTime && currentTime < particle.endTime) {
                float px = particle.x + particle.velocityX * (currentTime - particle.startTime);
                float py = particle.y + particle.velocityY * (currentTime - particle.startTime);
                // 0 at startTime and below 1 before endTime, since endTime is startTime plus
                // duration.
                float precent = (currentTime - particle.startTime) / particle.duration;
                paint.setColor(ColorUtil.evaluate(precent, colorStart, colorEnd));
                // Radius shrinks from 2.5 toward 1.5, e.g. 2.0 halfway through.
                canvas.drawCircle(px, py, 2.5f - precent, paint);
            } else {
                particleList.particles.remove(particle);
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float letterSpacing, float wordSpacing) {
        super.onWordStart(canvas, word, letterSpacing, wordSpacing);
        CircleParticleList particleList = particleLists.get(word.wordIndex);
        if (particleList == null) {
            particleList = new CircleParticleList();
            particleLists.put(word.wordIndex, particleList);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        // A 1080 px wide canvas gives 324 px per time unit for both.
        spreadX = canvas.getWidth() * 0.3f;
        spreadY = canvas.getWidth() * 0.3f;
    }

    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime, float[] currentPoint) {
        // Needs exactly two values; either coordinate exactly 0 counts as no point.
        if (currentPoint.length != 2) return;
        if (currentPoint[0] == 0 || currentPoint[1] == 0) return;
        CircleParticleList particleList = particleLists.get(word.wordIndex);

        // The first usable point only primes lastPoint; emission starts on a later call.
        if (lastPoint == null || (lastPoint[0] == 0 && lastPoint[1] == 0)) {
            lastPoint = currentPoint;
            return;
        }

        // Four per call; with i below 4, integer i / 4 is 0, so the speed factor is 1.
        int count = 4;
        for (int i = 0; i < count; i++) {
            CircleParticle particle = new CircleParticle();
            particle.x = currentPoint[0];
            particle.y = currentPoint[1];
            particle.startTime = currentTime;
            // Duration is lifeFactor times 0.8 to just under 1.0, i.e. 0.24 up to just under 0.3.
            float ntime = 0.8f + 0.2f * random.nextFloat();
            particle.duration = lifeFactor * ntime;
            particle.endTime = currentTime + particle.duration;
            // si 0 goes left, 1 right, 2 up (negative y), 3 down; the other component stays 0, so
            // each moves along one axis.
            int si = i % 4;
            if (si == 0) {
                particle.velocityX = -spreadX * (1 + i / 4 * 0.1f);
            } else if (si == 1) {
                particle.velocityX = spreadX * (1 + i / 4 * 0.1f);
            } else if (si == 2) {
                particle.velocityY = -spreadY * (1 + i / 4 * 0.1f);
            } else {
                particle.velocityY = spreadY * (1 + i / 4 * 0.1f);
            }
            particleList.particles.add(particle);
        }
    }
}
