/*
 * Schedules hearts across each word's writing time, releases each one at the pen tip when its time
 * comes, then flies it outward while it grows and fades. onWordStart builds a word's schedule
 * once, on the first call for that wordIndex. emitParticles and drawParticles read the group
 * without a null check, so onWordStart must come first. emitParticles starts only hearts whose
 * window is open, and drawParticles draws only started hearts. Hearts are never removed, and their
 * lifetimes of 1.12 to 1.6 units can run past the end of the word.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartEffect extends ParticleEffect {
    /**
     * Base heart lifetime; each heart lives 0.7 to 1.0 times this.
     */
    float baseSize = 1.6f;
    float heartSize;
    /**
     * Scale at birth, which grows linearly to the heart's size by its end.
     */
    float minScale = 0.2f;
    float maxScale = 2.5f;
    /**
     * Target time gap between hearts, used to choose how many hearts a word gets.
     */
    float spacing = 0.07f;
    /**
     * Time before endTime over which alpha falls from 255 to 0.
     */
    float fadeWindow = 0.35f;
    SparseArray<HeartGroup> hearts = new SparseArray<>();
    Paint paint;
    float spreadX, spreadY;
    Bitmap heartBitmap;

    public HeartEffect() {
        paint = new Paint();
        heartBitmap = ImageUtils.getBitmap(R.drawable.txt_ani_heart);
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress) {
        HeartGroup group = hearts.get(word.wordIndex);
        for (HeartParticle particle : group.particles) {
            if (currentProgress >= particle.startTime &&
                    currentProgress < particle.endTime && particle.started) {
                float x = particle.startX + particle.dx * (currentProgress - particle.startTime);
                float y = particle.startY + particle.dy * (currentProgress - particle.startTime);
                float duration = (currentProgress - particle.startTime) / particle.duration;
                // E.g. size 2.2 halfway through the life gives 0.2 + 2.0 * 0.5 = 1.2.
                float scale = minScale + (particle.size - minScale) * duration;
                // This local is the fade start time and shadows the field of the same name. E.g.
                // endTime 1.5 gives 1.15, and progress 1.325 then gives alpha 255 * 0.5, cast to
                // 127.
                float fadeWindow = particle.endTime - this.fadeWindow;
                if (currentProgress > fadeWindow) {
                    paint.setAlpha((int) (255 * (1.f - ((currentProgress - fadeWindow) / this.fadeWindow))));
                } else {
                    paint.setAlpha(255);
                }
                canvas.save();
                // Scaling about the heart's center enlarges the heartSize square in place.
                canvas.scale(scale, scale, x, y);
                canvas.drawBitmap(heartBitmap, null,
                        new RectF(x - heartSize / 2,
                                y - heartSize / 2,
                                 x + heartSize / 2,
                                y + heartSize / 2), paint);
                canvas.restore();
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float start, float duration) {
        super.onWordStart(canvas, word, start, duration);
        HeartGroup heartGroup = hearts.get(word.wordIndex);
        if (heartGroup == null) {
            heartGroup = new HeartGroup();
            // E.g. duration 1.0: 1.0 / 0.07 is about 14.3, above 10, so the count is (int)(1.0 /
            // 0.14) = 7. A duration of 0.2 gives about 2.9 and keeps one heart.
            int heartCount = 1;
            if (duration / spacing > 10) {
                heartCount = (int) (duration / (spacing * 2));
            } else if (duration / spacing > 5) {
                heartCount = (int) (duration / (spacing * 1.5f));
            } else if (duration / spacing > 3) {
                heartCount = (int) (duration / (spacing * 1.2f));
            }
            // Spreads the hearts evenly inside the window, away from both ends; 7 hearts over 1.0
            // start 0.125 apart.
            float spacing = 1.f * duration / (heartCount + 1);
            for (int i = 0; i < heartCount; i++) {
                HeartParticle heartParticle = new HeartParticle();
                heartParticle.startTime = start + (i + 1) * spacing;
                heartParticle.duration = baseSize * (0.7f + 0.3f * random.nextFloat());
                heartParticle.endTime = heartParticle.startTime + heartParticle.duration;
                heartGroup.particles.add(heartParticle);
            }
            hearts.put(word.wordIndex, heartGroup);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        spreadX = canvas.getWidth() * 0.12f;
        spreadY = canvas.getWidth() * 0.30f;
        // Heart size follows the canvas width; e.g. a width of 1000 gives a 30 px square before
        // scaling.
        heartSize = canvas.getWidth() * 0.03f;
    }

    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word,
                              float currentProgress, float[] pos) {
        // A heart whose window passes with no emit call here never starts and is never drawn.
        if (pos.length == 2 && pos[0] != 0 && pos[1] != 0) {
            HeartGroup group = hearts.get(word.wordIndex);
            for (HeartParticle particle : group.particles) {
                if (currentProgress >= particle.startTime &&
                        currentProgress < particle.endTime && !particle.started) {
                    particle.start(pos[0], pos[1]);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // After release heartBitmap is null, so the effect must not draw again.
        if (heartBitmap != null && !heartBitmap.isRecycled()) {
            heartBitmap.recycle();
            heartBitmap = null;
        }
    }

    class HeartGroup {
        List<HeartParticle> particles = new ArrayList<>();
    }

    class HeartParticle {
        float size;
        float startX, startY;
        float dx, dy;
        float duration;
        float startTime;
        float endTime;
        boolean started;

        /**
         * Only the first call counts, so a heart keeps the tip position it was released at.
         */
        public void start(float x, float y) {
            if (!started) {
                started = true;
                startX = x;
                startY = y;
                // dx starts in [-1, 1), and values within 0.2 of zero are pushed outward (e.g. 0.1
                // becomes 0.3), so no heart rises straight up. dy is always negative, between -1.0
                // and -0.45, so hearts move upward in canvas coordinates.
                dx = (random.nextFloat() - 0.5f) * 2;
                dy = -(0.45f + 0.55f * random.nextFloat());
                if (dx >= 0 && dx < 0.2f) {
                    dx += 0.2f;
                } else if (dx < 0 && dx > -0.2f) {
                    dx -= 0.2f;
                }
                dx *= spreadX;
                dy *= spreadY;
                // Final scale between 2.0 and 2.5.
                size = maxScale * (0.8f + 0.2f * random.nextFloat());
            }
        }
    }
}
