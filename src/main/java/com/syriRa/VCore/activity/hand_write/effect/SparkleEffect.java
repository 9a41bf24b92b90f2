/*
 * Sprays short-lived specks up and to the left from the pen point, kept in one list per word
 * index. The base onWordStart runs measure once to set spread speeds, and this onWordStart creates
 * the word's list, which emitParticles and drawParticles both need. Drawing moves each particle in
 * a straight line by elapsed time, tints it by its elapsed fraction and drops it once its time
 * window ends.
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

public class SparkleEffect extends ParticleEffect {


    class SparkleParticleList {
        List<SparkleParticle> particles = new ArrayList<>();
    }


    class SparkleParticle {
        float x, y;
        float startTime, endTime;
        float duration;
        float velocityX, velocityY;
        boolean isDot;
    }

    float lifeFactor = 0.4f;
    float[] lastPoint;
    SparseArray<SparkleParticleList> particleLists;
    Paint paint;

    float spreadX, spreadY;

    int colorStart = Color.WHITE;
    int colorEnd = ColorUtil.evaluate(0.3f, Color.WHITE, Color.YELLOW);

    public SparkleEffect() {
        particleLists = new SparseArray<>();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime) {
        SparkleParticleList particleList = particleLists.get(word.wordIndex);
        // Walks backwards so removing the current particle does not shift those still to visit.
        for (int i = particleList.particles.size() - 1; i >= 0; i--) {
            SparkleParticle particle = particleList.particles.get(i);
            if (currentTime >= particle.startTime && currentTime < particle.endTime) {
                float px = particle.x + particle.velocityX * (currentTime - particle.startTime);
                float py = particle.y + particle.velocityY * (currentTime - particle.startTime);
                // 0 at startTime and below 1 before endTime.
                float precent = (currentTime - particle.startTime) / particle.duration;

                int color = ColorUtil.evaluate(precent, colorStart, colorEnd);
                paint.setColor(color);
                // Dots are radius-1 circles; the rest are drawn with drawPoint.
                if (particle.isDot) {
                    canvas.drawCircle(px, py, 1, paint);
                } else {
                    canvas.drawPoint(px, py, paint);
                }
            } else {
                particleList.particles.remove(particle);
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float letterSpacing, float wordSpacing) {
        super.onWordStart(canvas, word, letterSpacing, wordSpacing);
        SparkleParticleList particleList = particleLists.get(word.wordIndex);
        if (particleList == null) {
            particleList = new SparkleParticleList();
            particleLists.put(word.wordIndex, particleList);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        // On a 1080 px wide canvas both are 216, so each axis speed falls between 108 and just
        // under 216 px per time unit.
        spreadX = canvas.getWidth() * 0.2f;
        spreadY = canvas.getWidth() * 0.2f;
    }


    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime, float[] currentPoint) {
        // Needs exactly two values; either coordinate exactly 0 counts as no point.
        if (currentPoint.length != 2) return;
        if (currentPoint[0] == 0 || currentPoint[1] == 0) return;
        SparkleParticleList particleList = particleLists.get(word.wordIndex);

        // The first usable point only primes lastPoint; emission starts on a later call.
        if (lastPoint == null || (lastPoint[0] == 0 && lastPoint[1] == 0)) {
            lastPoint = currentPoint;
            return;
        }

        // Sixty per call; i % 4 == 0 marks i = 0, 4, ..., 56, so 15 are dots and 45 are points.
        int count = 60;
        for (int i = 0; i < count; i++) {
            SparkleParticle particle = new SparkleParticle();
            particle.x = currentPoint[0];
            particle.y = currentPoint[1];
            particle.startTime = currentTime;
            int si = i % 4;
            particle.isDot = si == 0;
            // Duration is 0.32 up to just under 0.4 time units.
            float ntime = 0.8f + 0.2f * random.nextFloat();
            particle.duration = lifeFactor * ntime;
            particle.endTime = currentTime + particle.duration;
            // Both components are negative, so particles head up and to the left; separate random
            // draws for x and y vary the angle.
            particle.velocityX = -spreadX * (0.5f + 0.5f * random.nextFloat());
            particle.velocityY = -spreadY * (0.5f + 0.5f * random.nextFloat());

            particleList.particles.add(particle);
        }
    }
}
